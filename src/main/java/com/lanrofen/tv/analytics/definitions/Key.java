/*
 * Maps each named analytics constant to the literal string that is sent as an event key or value,
 * and tag() returns that string. The constants fall into groups: field names, fixed field values,
 * media tracking names, and page or action labels. The enum itself does not record which group a
 * constant belongs to. Tags are not unique and some are empty, so a tag cannot be mapped back to a
 * single constant, and valueOf accepts only constant names, never tag strings.
 */
package com.lanrofen.tv.analytics.definitions;

/**
 * Definition for analytics keys and values.
 *
 */
public  enum Key {

    //Analytics key definitions
    DOWNLOAD_PAGE_EVENT("Download"),
    /**
     * Some tags join two labels with a pipe, such as Pause|Resume, and tag() returns the whole
     * string, so any splitting into parts happens outside this enum.
     */
    DOWNLOAD_PAUSE_RESULT("Pause|Resume"),
    DOWNLOAD_QUEUE_RESULT("Open|Close"),
    ADD_TO_QUEUE("AddToQueue"),
    DOWNLOAD_START("DownloadStart"),
    DOWNLOAD_COMPLETE("DownloadComplete"),
    ASSET_QUALITY_TYPE("AssetQualityType"),
    LOGIN_ATTEMPT("attempt"),
    LOGIN_RESULT("result"),
    EVENT_NAME("Event Name"),
    FOX_CHANNEL_STREAM("Fox Channel Stream"),
    SOURCE("Source"),
    CONTEXT_DATA("Context Data"),
    USER_NAME("AppUsername"),
    USER_MKT_IDN("AppUserMarketingIdentifier"),
    DEVICE_DETAIL_OS_VERSION("AppDetailedSystemVersion"),
    DEVICE_DETAIL_DEVICE_NAME("AppDetailedDeviceName"),
    APP_ENVIRONMENT("AppEnvironment"),
    DEVICE_MACHINE("AppMachine"),
    APP_BUILD("AppBuild"),
    APP_VERSION("AppVersion"),
    PAGE_EVENT_PAGE("AppEventPage"),
    CONNECTION_TYPE("AppConnectionType"),
    APP_RESOLUTION("Resolution"),
    DEVICE_NAME("DeviceName"),
    APP_ID("AppID"),
    ADOBE_PE("pe"),
    ADOBE_PEV2("pev2"),
    ADOBE_NDH("ndh"),
    ADOBE_AID("aid"),
    ADOBE_T("t"),
    ADOBE_TS("ts"),
    ADOBE_CE("ce"),
    USER_ACCOUNT_NUM("AppAccountNumber"),
    CONNECTION_NETWORK_CONTEXT("AppNetworkContext"),
    API_RESPONSE_TIME("ApiResponseTimeInMs"),
    API_RESPONSE_CODE("ApiResponseCode"),
    API_EXCEPTION("ApiException"),
    API_NAME("ApiName"),
    APP_CONTENT_ID("AppContentID"),
    APP_CONTENT_NAME("AppContentName"),
    APP_DELIVERY_ID("AppDeliveryID"),
    APP_CHANNEL_ID("AppChannelID"),
    APP_PROVIDER_ID("AppVodProviderID"),
    APP_CHANNEL_NUMBER("AppChannelNumber"),
    APP_ACTION("AppAction"),
    APP_CHANNEL_NAME("AppChannelName"),
    CAST_CREW_NAME("CastCrewName"),
    TITLE_GENRE_NAMES("TitleGenreNames"),
    VIEW_ALL_CATEGORY("ViewAllCategory"),
    GAME_THUZ_RATING("GameThuuzRating"),
    TUNE_TIME_MS("tuneTime"),
    GAME_LEAGUE_TYPE("GameLeagueType"),

    //Constant values used for Key fields
    PLAYBACK("Playback"),
    LOGIN("Login"),
    ERROR_TYPE("ErrorType"),
    ERROR_NAME("ErrorName"),
    ERROR_CODE("ErrorCode"),
    ERROR_DESCRIPTION("ErrorDescription"),
    ASSET_RATING_TYPE("AssetRatingType"),
    ASSET_PLAYBACK_TYPE("AssetPlaybackType"),
    ASSET_PURCHASE_TYPE("AssetPurchaseType"),
    ASSET_DEFINITION_TYPE("AssetDefinitionType"),
    ASSET_RENTAL_WINDOW("AssetRentalWindow"),
    ASSET_EPISODE_NAME("AssetEpisodeName"),
    ASSET_EPISODE_NUMBER("AssetEpisodeNumber"),
    ASSET_POSITION("AssetPosition"),
    TITLE_CATEGORY_NAME("TitleCategoryName"),
    VIDEO_FORMAT("VideoFormat"),
    ASSET_VIDEO_FORMAT("long form"),
    ASSET_TOTAL_LENGTH("AssetTotalLength"),
    PROVIDER_NAME("AppProvider"),
    FOX_DMP_VERSION_NAME("1.0.0"),
    ASSET_PROGRAMMER_ID("AssetProgrammerID"),
    TIME_SINCE_LAUNCH("TimeSinceLaunch"),
    CARRIER_NAME("CarrierName"),
    ASSET_SEASON_NUMBER("AssetSeasonNumber"),
    APP_SERIES_ID("AppSeriesID"),
    SERIES_DETAIL("SeriesDetail"),
    PLAYLOAD_FAILURE("PlayloadFailure"),

    ONLY_CONNECTION_TYPE_REQUIRED("Required"),
    ONLY_CONNECTION_TYPE_NOT_REQUIRED("NotRequired"),
    /**
     * CONNECTION_DATA_REQUIRED, PLAYBACK_STREAMING and APP_ACTION_ASSET_DETAIL all carry an empty
     * tag, so their tag() results compare equal to each other.
     */
    CONNECTION_DATA_REQUIRED(""),

    /**
     * DOWNLOAD repeats the Download tag of DOWNLOAD_PAGE_EVENT, so code that compares tags cannot
     * tell these two constants apart.
     */
    DOWNLOAD("Download"),
    LIVETV("Linear"),
    VOD("Streaming"),
    SUBSCRIPTION("Subscription"),
    FREE("Free"),

    /**
     * The Launch Player tags use the same pipe form, with a second label after the separator.
     */
    PLAYBACK_LIVETV("Launch Player|Live TV"),
    PLAYBACK_ASSET_DETAIL("Launch Player|Asset Play"),
    PLAYBACK_STREAMING(""),

    APP_ACTION_SUCCESS("Play Load Success"),
    APP_ACTION_VIDEO_STOP("Video Stopped"),
    APP_ACTION_LIVETV("LiveTv"),
    APP_ACTION_ASSET_DETAIL(""),
    APP_ACTION_FULL_SCREEN("Full Screen"),
    APP_ACTION_NORMAL_VIEW("Normal View"),
    APP_ACTION_GAME_DETAIL("Game detail"),

    APP_NETWORK_CONTEXT_ON_NET("OnNet"),
    APP_NETWORK_CONTEXT_OFF_NET("OffNet"),
    APP_CONNECTION_TYPE_OFFLINE("Offline"), //No connection is available
    APP_CONNECTION_TYPE_WIFI("WiFi"),
    APP_CONNECTION_TYPE_CELLULAR("Cellular"),
    UUID("d_uuid"),
    APP_CONNECTION_TYPE_FAILED("Failed"),
    APP_PLAYLOAD_ERROR("Play Load Failure"),
    ADD_FOX_DATA("Fox Data"),
    NO_FOX_DATA("No Fox Data"),
    APP_NETWORK_TYPE("Network Type"),
    /**
     * APP_ACTION_FAILURE shares the Play Load Failure tag with APP_PLAYLOAD_ERROR, so either
     * constant produces the same output.
     */
    APP_ACTION_FAILURE("Play Load Failure"),
    OBSOLETE("Obsolete"),

    DEVICE_OS_VERSION("OSVersion"),
    VIDEO_PLAYER_ID("VideoPlayerID"),
    VIDEO_MVPD("VideoMVPD"),
    VIDEO_EMBEDDED_HOST("VideoEmbeddedHost"),
    VIDEO_PLAYDER_ID("PlayerPlayerID"),

    // Media tracking
    MEDIA_TIME_PLAYED("a. media. timePlayed"),
    MEDIA_VIEW("a. media. view"),
    MEDIA_COMPLETE("a. media. complete"),
    MEDIA_SEGMENT("a. media. segment"),
    MEDIA_SEGMENT_NUM("a. media. segmentNum"),
    MEDIA_NAME("a. media. name"),
    MEDIA_TYPE_VALUE("video"),
    MEDIA_SEGMENT_VIEW("a. media. segmentView"),
    MEDIA_MILESTONE("a. media. milestones"),
    MEDIA_CONTENT_TYPE("a. media. contentType"),

    MINI_PLAYER("MiniPlayer"),
    ADD_TO_WATCHLIST("Add To Watchlist"),

    APP_FEEDBACK_SCREEN("AppFeedbackScreen"),
    APP_FEEDBACK_ORIGIN("AppFeedbackOrigin"),
    APP_FEEDBACK_PRESENTED("Presented"),
    FEEDBACK_MODAL("Feedback Modal"),
    FEEDBACK_REQUEST_MODAL("Feedback Request Modal"),
    FEEDBACK_NO_SEND_FEEDBACK("Feedback No Send Feedback"),
    FEEDBACK_REMIND_ME_LATER("Feedback Remind Me Later"),
    FEEDBACK_YES("Feedback Yes"),
    FEEDBACK_PROMPT_MODAL("Feedback Prompt Modal"),
    FEEDBACK_YES_RATE("Feedback Yes Rate"),
    FEEDBACK_NO_THANKS("Feedback No Thanks"),
    FEEDBACK_RECOMMENDATION_MODAL("Feedback Recommendation Modal"),
    LEAVE_FEEDBACK_MODAL("Leave Feedback Modal"),
    /**
     * tag() returns the braces of {category} as written, because this enum does no substitution.
     */
    FEEDBACK_CATEGORY("Feedback Category|{category}"),
    FEEDBACK_FORM_SUBMIT("Feedback Form Submit"),
    FEEDBACK_CONFIRMATION_MODAL("Feedback Confirmation Modal"),

    CONTENT_TYPE("ContentType"),
    /**
     * TIME_PLAYED has the same tag as FOX_MEDIA_TIME_PLAYED, a_media_timePlayed.
     */
    TIME_PLAYED("a_media_timePlayed"),

    APP_LOCK_STATUS("AppLockStatus"),
    SEARCH_ICON("Search Icon"),
    SEARCH("Search"),
    SEARCH_RESULTS("Search Results"),
    APP_SIG("AppSig"),
    SERIES_ASSET_DETAIL("Series Asset Detail"),
    NETWORK_ASSET_DETAIL("Network Asset Detail"),
    BROWSE_ALL("Browse All"),
    VIEW_ALL_NAME("View All Name"),
    ON_DEMAND("On Demand"),
    MY_LIBRARY("My Library"),
    KID_ZONE("Kid Zone"),

    //Fox pipeline events
    FOX_MEDIA_VIEW("a_media_view"),
    FOX_MEDIA_COMPLETE("a_media_complete"),
    FOX_MEDIA_TIME_PLAYED("a_media_timePlayed"),
    //end fox specific events
    PAGE_LOAD("PageLoadStatus"),
    PAGE_LOAD_TIME("PageLoadTimeMS"),
    SEQUENCE_NUMBER("sequenceNumber"),
    TIME_STAMP("timestamp"),
    APP_SECTION("AppSection"),
    VIEW_ID ("ViewID") ;

    /**
     * Holds the tag text for the constant, assigned once in the constructor and changed by no
     * member of this enum.
     */
    private String value;

    /**
     * Runs once per constant when the enum class initializes, storing the literal given in that
     * constant's declaration.
     */
    Key(String value){
        this.value = value;
    }

    /**
     * Returns the stored tag unchanged, so ADD_TO_QUEUE.tag() gives AddToQueue, and it is empty
     * for the three constants noted above.
     */
    public String tag(){
        return value;
    }
};
