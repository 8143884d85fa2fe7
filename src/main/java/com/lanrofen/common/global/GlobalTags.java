/*
 * Collects public string constants that name saved settings, mostly shared preference keys as the
 * class's own doc comment says, so every reader and writer of a setting uses the same literal.
 * Nothing here touches storage itself. Once a caller passes a string to a store, the stored value
 * identifies the entry, not the constant name. Editing a value therefore leaves anything saved
 * under the old value out of reach through this constant.
 */
package com.lanrofen.common.global;

/**
 * Every field is a static final String set from a literal, so each is a compile-time constant that
 * Java copies into the code of its callers; a changed value reaches a caller only when that caller
 * is recompiled.
 */
public class GlobalTags {

    /**
     * These first two constants lack the SHARED_PREF prefix but are ordinary strings like the
     * rest; the prefix is a naming habit only, and nothing in the class checks it.
     */
    public static final String SHARED_PREFERENCES_REMINDER_SERVICE_KEY = "ReminderServicePrefKey";
    public static final String ENDPOINT_SHARED_PREF_KEY = "EndpointSharedPrefs";
    /**
     * Shared Preferences Keys
     */
    public static final String SHARED_PREF_FIRST_TIME_LOGGING_IN = "FirstTimeLogin";
    /**
     * Stored strings are case-sensitive, so "FirstTimeKidzone" and, for example,
     * "FirstTimeKidZone" would name two unrelated entries.
     */
    public static final String SHARED_PREF_FIRST_TIME_KIDZONE = "FirstTimeKidzone";
    /**
     * From here to the feedback refresh key, each constant stores its own name as its value, as do
     * the limited programming and sport filter keys below; most other constants store a shorter
     * CamelCase string, so look up saved data by the value.
     */
    public static final String SHARED_PREF_APP_LAUNCH_COUNT_AFTER_FEEDBACK = "SHARED_PREF_APP_LAUNCH_COUNT_AFTER_FEEDBACK";
    public static final String SHARED_PREF_DO_NOT_ASK_FEEDBACK = "SHARED_PREF_DO_NOT_ASK_FEEDBACK";
    public static final String SHARED_PREF_FEEDBACK_ASK_AFTER = "SHARED_PREF_FEEDBACK_ASK_AFTER";
    public static final String SHARED_PREF_FEEDBACK_CATEGORIES = "SHARED_PREF_FEEDBACK_CATEGORIES";
    public static final String SHARED_PREF_FEEDBACK_DISPLAY_RULE = "SHARED_PREF_FEEDBACK_DISPLAY_RULE";
    public static final String SHARED_PREF_FEEDBACK_LAST_DATA_REFRESH = "SHARED_PREF_FEEDBACK_LAST_DATA_REFRESH";

    /**
     * The stored string uses different words from the constant name, so searching saved data for
     * the constant name would find nothing.
     */
    public static final String SHARED_PREF_ENTITLED_TO_D2G = "AllowDownloadToGo";

    public static final String SHARED_PREF_HAVE_SHOWN_FIRST_TIME_DOWNLOAD_MODAL = "HaveShownFirstTimeDownloadingModal";
    public static final String SHARED_PREF_HAVE_SHOWN_FIRST_TIME_WIFI_DOWNLOAD_MODAL = "HaveShownFirstTimeDownloadingModal";
    public static final String HAVE_SHOWN_CELLULAR_DOWNLOAD_MODAL = "HaveShownCellularDownloadModal";
    public static final String SHARED_PREF_SHOULD_SHOW_CELLULAR_QUEUE_MODAL = "ShouldShowAfterCellularQueueModal";

    public static final String SHARED_PREF_SHOULD_SHOW_ON_DEMAND_INFO_DIALOG = "ShowOnDemandInfoDialog";
    public static final String SHARED_PREF_SHOULD_SHOW_ON_DEMAND_INFO_VERSION = "ShowOnDemandInfoVersion";
    public static final String SHARED_PREF_SHOULD_SHOW_SEND_TO_TV_LIVE_DIALOG = "ShowSendToTVInfoDialog";
    public static final String SHARED_PREF_SHOULD_SHOW_SEND_TO_TV_ON_DEMAND_DIALOG = "ShowSendToTVOnDemandDialog";
    public static final String SHARED_PREF_SHOULD_SHOW_SEND_TO_RECORD_INFO_DIALOG = "ShowSendToRecordInfoDialog";

    /**
     * These two reminder keys, like "isDrawerUsed" further down, begin with a lowercase letter
     * unlike their neighbours, and that casing must be kept exactly when reading existing data.
     */
    public static final String SHARED_PREF_KEY_REMINDER_ID_INDEX = "reminderIdIndex";
    public static final String SHARED_PREF_KEY_REMINDER_LIST = "reminderList";

    public static final String SHARED_PREF_SHOULD_SHOW_FIRST_REMINDER_MODAL = "ShouldShowFirstReminderModal";

    public static final String SHARED_PREF_KEY_VERSION = "Version";
    public static final String SHARED_PREF_KEY_TOKEN = "Token";
    public static final String SHARED_PREF_KEY_EXPIRATION_TIME_INTERVAL = "ExpirationTimeInterval";
    public static final String SHARED_PREF_KEY_EXPIRATION_COOKIE = "ExpirationCookie";
    public static final String SHARED_PREF_KEY_ACCOUNT_LOCKED = "AccountLock";
    public static final String SHARED_PREF_KEY_KID_ZONE_LOCKED = "KidZoneLock";
    public static final String SHARED_PREF_KEY_ON_DEMAND_DOWNLOAD = "OnDemandDownloadOnly";
    public static final String SHARED_PREF_KEY_ON_DEMAND_DEVICE = "OnDemandDeviceOnly";
    public static final String SHARED_PREF_KEY_ON_DEMAND_ROOT_FOLDER_ID_WATCH_ON_TV = "OnDemandRootFolderIdWatchOnTv";
    public static final String SHARED_PREF_KEY_ON_DEMAND_ROOT_FOLDER_ID_WATCH_ON_DEVICE = "OnDemandRootFolderIdWatchOnDevice";
    public static final String SHARED_PREF_KEY_FAVORITE_CHANNELS = "FavoriteChannels";
    /**
     * The three guide metadata constants say EPOCH, but their stored strings end in StartTime,
     * EndTime and Ingestion; only the values matter for lookups.
     */
    public static final String SHARED_PREF_KEY_GUIDE_METADATA_START_EPOCH = "GuideMetadataStartTime";
    public static final String SHARED_PREF_KEY_GUIDE_METADATA_END_EPOCH = "GuideMetadataEndTime";
    public static final String SHARED_PREF_KEY_GUIDE_METADATA_INGESTION_EPOCH = "GuideMetadataIngestion";
    public static final String SHARED_PREF_KEY_ACCOUNT_NUMBER = "AccountNumber";
    public static final String SHARED_PREF_KEY_USERNAME = "Username";
    public static final String SHARED_PREF_KEY_TIMEZONE = "TimeZone";
    public static final String SHARED_PREF_KEY_WRITING_DATA = "WritingData";
    public static final String SHARED_PREF_KEY_DATA_CLEARED = "DataCleared";
    public static final String SHARED_PREF_KEY_IS_DRAWER_USED = "isDrawerUsed";
    public static final String SHARED_PREF_KEY_DEFAULT_STB_MAC_ADDRESS = "DefaultMac";
    public static final String SHARED_PREF_KEY_DEFAULT_STB_CAN_RECORD = "DefaultStbCanRecord";
    public static final String SHARED_PREF_KEY_HOME_FEATURES_FOLDER_ID = "HomeFeaturesFolderId";
    public static final String SHARED_PREF_KEY_STREAMABLE_CHANNELS_FOLDER_ID = "StreamableChannelsFolderId";
    public static final String SHARED_PREF_KEY_GUIDE_WATCH_DEVICE = "GuideWatchDevice";
    public static final String SHARED_PREF_KEY_GUEST = "Guest";
    public static final String SHARED_PREF_KEY_ACCEPTED_AUTO_AUTH_EULA = "AcceptedAutoAuthEula";
    public static final String SHARED_PREF_KEY_DEBUG_CURRENT_ENVIRONMENT_URL = "DebugCurrentEnvironmentUrl";

    public static final String ONE_APP_DEPRECATE_TIME_KEY = "OneAppDeprecateTimeKey";

    public static final String SHARED_PREF_LAST_TIME_LRM_CHECKED = "LastTimeLrmChecked";
    public static final String SHARED_PREF_LAST_TIME_EXPIRATION_CHECKED = "LastTimeExpirationChecked";

    public static final String SHARED_PREF_PREVIOUS_ACCOUNT_NUMBER = "PreviousAccountNumber";

    // Last Watchlist Expiration Modal Saved For Showing Logic
    public static final String SHARED_PREF_KEY_LAST_WATCHLIST_EXPIRATION_MODAL = "LastWatchlistExpirationModal";

    public static final String SHARED_PREF_SHOW_LIMITED_PROGRAMMING = "SHARED_PREF_SHOW_LIMITED_PROGRAMMING";

    public static final String SHARED_PREF_USER_PAUSED_DOWNLOAD = "UserPausedDownload";

    //Downloads settings
    public static final String SHARED_USE_CELLAR_DATA = "UseCellularData";

    //Closed Captioning settings
    public static final String SHARED_CC_FONT_COLOR = "SharedClosedCaptioningFontColor";
    /**
     * The four closed-captioning keys share the SharedClosedCaptioning start in their stored
     * strings, so a prefix match on that text finds all of them; the colour captioning switch at
     * the end of the class does not use that prefix.
     */
    public static final String SHARED_CC_FONT_SIZE = "SharedClosedCaptioningFontSize";
    public static final String SHARED_CC_FONT_STYLE = "SharedClosedCaptioningFontStyle";
    public static final String SHARED_CC_BACKGROUND_COLOR = "SharedClosedCaptioningBackgroundColor";

    public static final String SPORTZONE_PROGRAM_WATCH_ON_FILTER = "SPORTZONE_PROGRAM_WATCH_ON_FILTER";

    public static final String SHARED_USE_COLOR_CAPTIONING = "UseColorCaptioning";
}
