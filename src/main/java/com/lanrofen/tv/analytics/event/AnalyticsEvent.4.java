package com.lanrofen.tv.analytics.event;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds one analytics payload in a map. Each with* method adds keys to the same map and returns
 * this so calls can chain, and a later put for a key replaces the earlier value.
 */
public class AnalyticsEvent {
    /**
     * Values mix Strings and Integers, since some fields are numbers when known and error text
     * otherwise.
     */
    private Map<String, Object> mData = new HashMap<>();

    /**
     * The manager instance is fetched once, when the event is created.
     */
    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    /**
     * Creates Analytics Event for the asset detail page for a content item --> movies, game, user generated content, season, episode
     * @param content - the content item
     * @param appAction - the action the user just did
     * @param timePlayed - the position the user is at in the asset
     * @return the Analytics Event
     */
    public AnalyticsEvent withAssetDetailsContent(Content content, String appAction, int timePlayed) {
        // content must not be null, and getEventName() and getSourcePageName() must return
        // non-null here, since methods are called on them below.
        mData.put(Key.APP_CONTENT_ID.tag(), content.getSymphonyContentId());
        if (content.getName() != null) {
            mData.put(Key.APP_CONTENT_NAME.tag(), content.getName());
        } else {
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
        }
        /**
         * Title Category Name =
         The category name(s) the asset is associated with within the content metadata.
         Game assets do not need category name/sub name
         */
        if (!mAnalyticsManager.isAny(getEventEnum(), EventName.GAME_DETAIL_CLICK)) {
            // Game detail clicks carry no category name.
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(content));
        }
        /*
        Mini Player
         */
        if (!mAnalyticsManager.isAny(appAction, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.REWIND, EventName.VOD_MILESTONE_STOP, EventName.FAST_FORWARD,
                EventName.PAUSE, EventName.RESUME, EventName.PAGE_VIEW, EventName.RESTART) &&
                !mAnalyticsManager.isAny(getEventEnum(), EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.VOD_PLAY_LOAD_SUCCESS,
                        EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL, EventName.GAME_DETAIL_CLICK) &&
                !mAnalyticsManager.isAny(getSourcePageName(), Source.MOVIE_ASSET_DETAIL_PAGE_VIEW, Source.SERIES_ASSET_DETAIL_PAGE_VIEW)
                && !mAnalyticsManager.isAny(getEventEnum(), EventName.ADD_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST, EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
            // Sent as the strings "true" or "false", not as a boolean.
            if (mAnalyticsManager.isMiniPlayer()) {
                mData.put(Key.MINI_PLAYER.tag(), "true");
            } else {
                mData.put(Key.MINI_PLAYER.tag(), "false");
            }
        }
        /*
        Asset Position
        is the position the user is in the asset in the player
         */
        if (mAnalyticsManager.isAny(getEventName(), EventName.VOD_MILESTONE_STOP, EventName.REWIND, EventName.FAST_FORWARD, EventName.PAUSE,
                EventName.RESUME, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON, EventName.SEND_TO_TV)) {
            // Zero counts as missing, so a position of 0 is sent as error text. The value is an
            // Integer when positive and a String otherwise.
            if (timePlayed > 0) {
                mData.put(Key.ASSET_POSITION.tag(), timePlayed);
            } else {
                mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
            }
        }
        // Stop events skip the delivery, channel, playback, purchase and programmer fields
        // entirely. The name match ignores case.
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            /*
            App_Delivery_Id
              is the Interactive  Delivery Identifier associated with the asset being consumed
             */
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");
            // Channel placeholders are put only outside the asset detail and playback pages.
            if (!Source.AssetDetail.tag().equals(getSourcePageName()) &&
                    !Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) &&
                    !Source.SERIES_ASSET_DETAIL_PAGE_VIEW.tag().equals(getSourcePageName()) &&
                    !Source.VideoPlayback.tag().equals(getSourcePageName())) {
                /*
                AppChannelID
                 */
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
            }
            if (!getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) &&
                    !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) && !getEventName().equals(EventName.ADD_WATCHLIST.tag()) &&
                    !getEventName().equals(EventName.WATCHLIST_SUCCESS.tag()) && !getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) &&
                    !getEventName().equals(EventName.REMOVE_WATCHLIST.tag()) && !getEventName().equals(EventName.REMOVE_WATCHLIST_SUCCESS.tag()) &&
                    !getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag()) && !getEventName().equals(EventName.GAME_DETAIL_CLICK.tag())) {
                /*
                AppChannelName
                 */
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.REWIND,
                        EventName.FAST_FORWARD, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.VOD_MILESTONE_STOP, EventName.VOD_PLAY_LOAD_FAILURE,
                        EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.PAUSE, EventName.RESUME,
                        EventName.RESTART, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL)) {
                    // Playback and load events carry no channel name.
                    mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                }
                /*
                Asset Playback Type
               is the distributor of delivery of the content item to the customer.
                 */
                mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), mAnalyticsManager.isDownloadAsset() ? Key.DOWNLOAD.tag() : "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag());
                /*
                Asset Purchase Type
                 */
                if (getEventEnum() != EventName.VOD_MILESTONE_STOP) {
                    // Every event reaching this point except milestone stops gets the purchase
                    // type placeholder.
                    mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
                }
                /*
                Asset Programmer Id
                 */
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.REWIND, EventName.FAST_FORWARD, EventName.VOD_PLAY_LOAD_SUCCESS,
                        EventName.VOD_MILESTONE_STOP, EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.PAUSE, EventName.RESUME,
                        EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.RESTART, EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL)) {
                    // Playback and load events carry no programmer id.
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                }
            }

        }
        // Movie and series asset detail page views carry no app action.
        if (!mAnalyticsManager.isAny(getSourcePageName(), Source.MOVIE_ASSET_DETAIL_PAGE_VIEW, Source.SERIES_ASSET_DETAIL_PAGE_VIEW)) {
            mData.put(Key.APP_ACTION.tag(), appAction);
        }
        // The originating page is recorded only for tune and play-load events.
        if (getEventName().equals(EventName.LINEAR_TUNE_LOAD_ATTEMPT.tag()) || getEventEnum() == EventName.LINEAR_TUNE_SUCCESS
                || getEventName().equals(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) || getEventEnum() == EventName.VOD_PLAY_LOAD_ATTEMPT
                || getEventEnum() == EventName.VOD_PLAY_LOAD_SUCCESS || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE
                || getEventEnum() == EventName.VOD_PLAY_LOAD_CANCEL || getEventEnum() == EventName.LINEAR_PLAY_LOAD_CANCEL) {
            mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        }
        /*Asset Episode Number
        is the episode number of the media item if this content item is part of a TV Series and this content item is an episode. It should be as a String.
        Asset Episode Name
        is the episode name of the media item if this content item is part of a TV Series and this content item is an episode.
        Asset Season Number
        is the season number of the media item if this content item is part of a TV Series
        App Series Id
        is the series identifier of the media item if this content item is part of a TV Series.
         */
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag()) &&
                !getSourcePageName().equals(Source.SERIES_ASSET_DETAIL_PAGE_VIEW.tag()) &&
                !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) &&
                !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction) &&
                !getEventName().equals(EventName.GAME_DETAIL_CLICK.tag())) {
            if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag()) && !getEventName().equals(EventName.GAME_DETAIL_CLICK.tag())) {
                // Series fields are sent as empty strings rather than error text. Episode number
                // is left out for the video quality modal.
                mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
            }
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
            mData.put(Key.APP_SERIES_ID.tag(), "");
        }
        if (EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) || EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
            // Closed captioning actions skip the block above but still send an empty series id.
            mData.put(Key.APP_SERIES_ID.tag(), "");
        }
        /*
        Asset Definition Type, sent on send to TV
         */
        if (EventName.SEND_TO_TV.tag().equals(appAction)) {
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(), content.getContentType());
        }
        /*
        Api fields for watchlist failures
         */
        if (getEventName().equals(EventName.WATCHLIST_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_WATCHLIST_FAILURE.tag())) {
            mData.put(Key.API_RESPONSE_TIME.tag(), "");
            // Watchlist failures reuse the play-load failure error type, and API_NAME holds the
            // app action.
            mData.put(Key.ERROR_TYPE.tag(), Key.PLAYLOAD_FAILURE.tag());
            mData.put(Key.API_NAME.tag(), appAction);
            mData.put(Key.API_EXCEPTION.tag(), "");
            mData.put(Key.API_RESPONSE_CODE.tag(), "");
        }
        /*
        Error Type
         */
        if (getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE) {
            mData.put(Key.ERROR_TYPE.tag(), Key.PLAYLOAD_FAILURE.tag());
        }
        return this;
    }


    /**
     * Creates Analytics Event for the asset detail page for a series content item (season + episode)
     * @param series - the series content item
     * @param appAction - the action the user just did
     * @param timePlayed - the position the user is at in the asset
     * @return the Analytics Event
     */

    public AnalyticsEvent withAssetDetailsSeries(Series series, String appAction, int timePlayed) {
        //do same logic as for content
        withAssetDetailsContent(series, appAction, timePlayed);
        // Runs after the shared content logic, so any key it puts replaces the value set there.
        errorAppDeliveryID(appAction);
        /*
        TitleGenreNames
        The genre name most relevant to the content item.

        ASSET_RATING_TYPE
        the tv rating of the series
         */
        if (!getEventName().equalsIgnoreCase(EventName.STOP.tag())) {
            // A null genre becomes error text rather than being left out.
            String titleGenreName = series.getGenreForTracking();
            if (titleGenreName == null) {
                titleGenreName = "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
            }
            mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);
            // Milestone stops and closed captioning actions carry no rating.
            if (!EventName.VOD_MILESTONE_STOP.tag().equals(getEventName()) && !EventName.CLOSED_CAPTIONING_OFF.tag().equals(appAction) &&
                    !EventName.CLOSED_CAPTIONING_ON.tag().equals(appAction)) {
                String tvRating = series.getTVRating();
                if (tvRating == null) {
                    tvRating = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
                }
                mData.put(Key.ASSET_RATING_TYPE.tag(), tvRating);
            }
            /*
            asset definition type
             */
            if (!mAnalyticsManager.isAny(getEventEnum(), EventName.PAGE_VIEW, EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON, EventName.LAUNCH_PLAYER_ASSETPLAY, EventName.SEND_TO_TV,
                    EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.FAST_FORWARD, EventName.REWIND, EventName.VOD_MILESTONE_STOP,
                    EventName.ADD_WATCHLIST, EventName.REMOVE_WATCHLIST, EventName.WATCHLIST_SUCCESS, EventName.WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST,
                    EventName.REMOVE_WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE)) {
                mData.put(Key.ASSET_DEFINITION_TYPE.tag(), series.getContentType());
                if (EventName.VOD_PLAY_LOAD_SUCCESS == getEventEnum() || getEventEnum() == EventName.VOD_PLAY_LOAD_FAILURE ||
                        getEventName().equals(EventName.PAUSE.tag()) || getEventName().equals(EventName.RESUME.tag()) ||
                        getEventEnum() == EventName.VOD_PLAY_LOAD_CANCEL) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), series.getContentType());

                }
            } else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.SERIES_ASSET_DETAIL.tag().equals(appAction)) {
                if (!getEventName().equalsIgnoreCase(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) || !getEventName().equals(EventName.ADD_WATCHLIST.tag()) || !getEventName().equals(EventName.REMOVE_WATCHLIST.tag())) {
                    mData.put(Key.ASSET_DEFINITION_TYPE.tag(), series.getContentType());
                }
            }else if (getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && Key.NETWORK_ASSET_DETAIL.tag().equals(appAction)) {
                // On a network asset detail page view the rating is put again, falling back to
                // error text when the series has none.
                if (series.getTVRating() != null) {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), series.getTVRating());
                } else {
                    mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
                }
            }

            if (getEventEnum() == EventName.ADD_WATCHLIST || getEventEnum() == EventName.REMOVE_WATCHLIST || getEventEnum() == EventName.WATCHLIST_SUCCESS ||
                    getEventEnum() == EventName.REMOVE_WATCHLIST_SUCCESS || getEventEnum() == EventName.WATCHLIST_FAILURE || getEventEnum() == EventName.REMOVE_WATCHLIST_FAILURE) {
                /*
                Asset Programmer Id not found
                 */
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                // Add and remove requests carry no channel id or number; only their success and
                // failure results do. The same rule repeats below when the real values are put.
                if (!mAnalyticsManager.isAny(getEventEnum(), EventName.ADD_WATCHLIST, EventName.REMOVE_WATCHLIST)) {
                    mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
                    mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                }
                // Channel data is taken only from the first episode of the first season. Empty
                // seasons or episodes leave the error placeholders put just above.
                if (series != null && !Utils.isEmpty(series.getSeasons())) {
                    Season season = series.getSeasons().get(0);
                    if (season != null && !Utils.isEmpty(season.getEpisodes())) {
                        Title episode = season.getEpisodes().get(0);
                        Delivery delivery = getValidDelivery(episode);
                        if (delivery != null && delivery.getChannel() != null) {
                            Channel channel = delivery.getChannel();
                            if (channel.getCallSignDisplayLabel() != null) {
                                // Replaces the programmer id placeholder only when a call sign
                                // exists.
                                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
                            }
                            if (!mAnalyticsManager.isAny(getEventEnum(),EventName.ADD_WATCHLIST, EventName.REMOVE_WATCHLIST)) {
                                mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                            }
                        }
                    }
                }
                /*
                Asset Total Length in minutes
                 */
                if (series.getEndDate() != null && series.getStartDate() != null) {
                        // Whole minutes between the series start and end. Integer division drops
                        // any remainder, so a span of 5,430,000 ms gives 90, not 90.5.
                        int duration = (int) ((series.getEndDate().getTime() - series.getStartDate().getTime()) / 60000);
                        mData.put(Key.ASSET_TOTAL_LENGTH.tag(), String.valueOf(duration));
                } else {
                    mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
                }

            }
        }
        return this;
    }

    /**
     * Sets if the tracked video size was the mini player
     */
    private void videoPlayerSize() {
        /*
        Mini Player
        not for movie asset detail pages, watchlist results or player view toggles
         */
        if (!getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())
                && !mAnalyticsManager.isAny(getEventEnum(), EventName.WATCHLIST_FAILURE, EventName.WATCHLIST_SUCCESS, EventName.REMOVE_WATCHLIST_FAILURE,
                EventName.REMOVE_WATCHLIST_SUCCESS, EventName.TOGGLE_PLAYER_VIEW)) {
            if (mAnalyticsManager.isMiniPlayer()) {
                mData.put(Key.MINI_PLAYER.tag(), "true");
            } else {
                mData.put(Key.MINI_PLAYER.tag(), "false");
            }
        }
    }

    /**
     * Attaches live tv heartbeat data to the analytics event object
     *
     * @param title
     * @param trackedTime
     * @param percentage
     * @param channel
     * @param timePlayed
     * @return the Analytics Event
     */

    public AnalyticsEvent withLiveTvHeartbeatTracking(Title title, String trackedTime, int percentage, Channel channel, int timePlayed) {
        // With a null title every content field is skipped, but the media, page and action fields
        // below are still put.
        if (title != null) {
            mData.put(Key.APP_DELIVERY_ID.tag(), getValidDeliveryID(title));
            /*
             Type: string
             */
            mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
            /*
            Type: string
            Example: “Show Name”
             */
            mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
            /*
            TitleGenreNames
                The genre name most relevant to the content item.
                Type: string
             */
            mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
            /*
            Asset Position
            is the position the user is in the asset in the player
             */
            if (getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())) {
                // The initial live event always reports position 0 as a number. Without this
                // branch a timePlayed of 0 would fall into the error text below.
                mData.put(Key.ASSET_POSITION.tag(), 0);
            } else if (timePlayed > 0) {
                mData.put(Key.ASSET_POSITION.tag(), timePlayed);
            } else {
                mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
            }
            /*
            Asset Playback Type
            Type: string
             */
            if (title.getDeliveries() != null && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null) {
                // Playback type and all channel fields are set only when the title has a non-null
                // first delivery. Otherwise none of these keys are put, not even placeholders.
                mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
                // A channel id of 0 or less is treated as no channel.
                if (channel != null && channel.getId() > 0){
                    mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel() == null ?
                            "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag() : channel.getCallSignDisplayLabel());
                    mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                    mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
                }else{
                    mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving AppChannelID");
                    mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
                    mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
                    mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving AppChannelName");
                }
            }
            /*
            Asset Episode Number
        is the episode number of the media item if this content item is part of a TV Series and this content item is an episode. It should be as a String.
        Asset Episode Name
        is the episode name of the media item if this content item is part of a TV Series and this content item is an episode.
        Asset Season Number
        is the season number of the media item if this content item is part of a TV Series
        App Series Id
        is the series identifier of the media item if this content item is part of a TV Series.
             */

            if (title.isPartOfSeries()) {
                if (title.getEpisodeName() != null) {
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
                } else {
                    mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving AssetEpisodeName");
                }
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    // Episode number is left out for the video quality modal, both here and in the
                    // non-series fallback below.
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
                }
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
                mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
            } else {
                if (!getEventName().equals(EventName.VIDEO_QUALITY_MODAL.tag())) {
                    mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
                }
                mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
                mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
                mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
            }

            /*
            media_name
             */
            mData.put(Key.MEDIA_NAME.tag(), formatName(title));
        }
        /*
        Media content type
         */
        mData.put(Key.MEDIA_CONTENT_TYPE.tag(), "video");
        /*
        Media_Time_Played for all heartbeats
         */
        mData.put(Key.MEDIA_TIME_PLAYED.tag(), trackedTime);
        /*
        Media Segment from the played percentage
         */
        mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
        // The page is recorded on every heartbeat, with or without a title.
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        /*
        App Action
        initial, heartbeat
         */
        if (!getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())) {
            // Any event other than the initial one is reported as a heartbeat action.
            mData.put(Key.APP_ACTION.tag(), EventName.LIVETV_VIDEO_HEARTBEAT.tag());
        } else {
            mData.put(Key.APP_ACTION.tag(), EventName.LIVETV_VIDEO_INITIAL.tag());
            // The media view flag is sent only with the initial event.
            mData.put(Key.MEDIA_VIEW.tag(), "true");
        }
        // Mini player state is read last, as the event is built.
        videoPlayerSize();
        return this;
    }

}
