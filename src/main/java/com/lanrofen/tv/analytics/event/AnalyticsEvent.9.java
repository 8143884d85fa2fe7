package com.lanrofen.tv.analytics.event;

import android.net.Uri;
import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.ApiData;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the key/value data for one analytics event. Each with method adds entries to the same map
 * and returns this so calls can be chained. Values that cannot be read are stored as "Error
 * Retrieving " plus the key's tag, and a later put for the same key replaces an earlier one.
 */
public class AnalyticsEvent {

    private static final String LOG_TAG = AnalyticsEvent.class.getSimpleName();
    /**
     * Uses the same wording as the inline error values, but keyed to the channel name tag.
     */
    private static final String ERROR_PROVIDER_NAME = "Error Retrieving " + Key.APP_CHANNEL_NAME.tag();

    private Map<String, Object> mData = new HashMap<>();
    private HashMap<String, Object> mPipelineData = new HashMap<>();
    /**
     * The manager singleton is captured when the event is created and supplies the event type,
     * search state and play timestamp.
     */
    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    public AnalyticsEvent withErrorData() {
        mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
        mData.put(Key.TITLE_CATEGORY_NAME.tag(), "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
        mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
        mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
        // Linear play load events do not get the provider id placeholder. Instead they get
        // purchase and definition type placeholders further down.
        if (!mAnalyticsManager.isAny(getEventEnum(), EventName.LINEAR_PLAY_LOAD_SUCCESS,
                EventName.LINEAR_PLAY_LOAD_FAILURE)) {
            mData.put(Key.APP_PROVIDER_ID.tag(), "Error Retrieving " + Key.APP_PROVIDER_ID.tag());
        }
        if (getSourcePageName().equals(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW.tag())) {
            mData.put(Key.APP_CONTENT_ID.tag(), "Error Retrieving " + Key.APP_CONTENT_ID.tag());
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag());
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
        } else {
            mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
        }
        // The definition type may already have been put by the detail-page branch above. Both
        // writes use the same text, so the order does not change the result.
        if (mAnalyticsManager.isAny(getEventEnum(), EventName.LINEAR_PLAY_LOAD_SUCCESS,
                EventName.LINEAR_PLAY_LOAD_FAILURE)) {
            mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving " + Key.ASSET_PURCHASE_TYPE.tag());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag());
        }

        return this;
    }

    public AnalyticsEvent withFilterSortAction(Object action, boolean on) {
        // This produces "eventName|action|On" or "...|Off" from the action's toString, so action
        // must not be null.
        String filterSortAction = new StringBuilder(getEventName()).append("|")
                .append(action.toString()).append("|").append(on ? "On" : "Off").toString();
        mData.put(Key.APP_ACTION.tag(), filterSortAction);
        return this;
    }


    public AnalyticsEvent withSendTVData(
            Title playingTitle, Integer playbackType, int tuningTime) {
        if (playingTitle == null) {
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag());
            mData.put(Key.ASSET_QUALITY_TYPE.tag(), "Error Retrieving " + Key.ASSET_QUALITY_TYPE.tag());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
            mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
            mData.put(Key.MINI_PLAYER.tag(), "Error Retrieving " + Key.MINI_PLAYER.tag());
            mData.put(Key.APP_CONTENT_ID.tag(), "Error Retrieving " + Key.APP_CONTENT_ID.tag());
            mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(),
                    "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
        } else {
            // Titles available via VOD report their MPAA rating, and others report their TV
            // rating. A null from either getter becomes the error string.
            String rating = playingTitle.getIsAvailableViaVod() ? playingTitle.getMpaaRating() : playingTitle.getTVRating();
            mData.put(Key.ASSET_RATING_TYPE.tag(), rating == null ? "Error Retrieving " + Key.ASSET_RATING_TYPE.tag() : rating);
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(playingTitle));
            mData.put(Key.APP_CONTENT_ID.tag(),
                    playingTitle.getSymphonyContentId() == null ? "Error Retrieving " + Key.APP_CONTENT_ID.tag() : playingTitle.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(),
                    playingTitle.getName() == null ? "Error Retrieving " + Key.APP_CONTENT_NAME.tag() : playingTitle.getName());
            mData.put(Key.TITLE_GENRE_NAMES.tag(),
                    playingTitle.getGenreForTracking() == null ? "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag() : playingTitle.getGenreForTracking());
            mData.put(Key.ASSET_DEFINITION_TYPE.tag(),
                    playingTitle.getContentType() == null ? "Error Retrieving " + Key.ASSET_DEFINITION_TYPE.tag() : playingTitle.getContentType());
            mData.put(Key.ASSET_EPISODE_NAME.tag(),
                    playingTitle.getEpisodeName() == null ? "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag() : playingTitle.getEpisodeName());
            // An episode or season number of zero is treated as missing and replaced by the error
            // string, as are a zero channel number and channel id below.
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    playingTitle.getEpisodeNumber() == 0 ? "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag() : playingTitle.getEpisodeNumber());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(),
                    playingTitle.getSeasonNumber() == 0 ? "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag() : playingTitle.getSeasonNumber());
            mData.put(Key.APP_SERIES_ID.tag(),
                    playingTitle.getSeriesId() == null ? "Error Retrieving " + Key.APP_SERIES_ID.tag() : playingTitle.getSeriesId());
            Delivery delivery = getValidDelivery(playingTitle);
            Channel channel = null;
            int duration = playingTitle.getDurationMinutes();
            if (delivery != null) {
                mData.put(Key.ASSET_QUALITY_TYPE.tag(), getPlaybackQuality(delivery));
                mData.put(Key.APP_DELIVERY_ID.tag(), delivery.getDeliveryId());
                if (duration == 0) {
                    // The start-to-end span of the delivery is in milliseconds, so dividing by
                    // 60000 gives minutes, e.g. a 1,800,000 ms slot gives 30. This is used only
                    // when the title itself reports zero minutes.
                    duration = (int)(delivery.getEndDate().getTime() - delivery.getStartDate().getTime()) / 60000;
                }
                channel = delivery.getChannel();
            } else {
                mData.put(Key.ASSET_QUALITY_TYPE.tag(), "Error Retrieving " + Key.ASSET_QUALITY_TYPE.tag());
                mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            }
            // The length is stored as an int here, and stays 0 when neither the title nor a
            // delivery supplies it. The guide launch path stores it as a String instead.
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), duration);
            if (channel != null) {
                mData.put(Key.APP_CHANNEL_NUMBER.tag(),
                        channel.getLowestChannelNumber() == 0 ?
                                "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag() : channel.getLowestChannelNumber());
                mData.put(Key.APP_CHANNEL_ID.tag(),
                        channel.getId() == 0 ? "Error Retrieving " + Key.APP_CHANNEL_ID.tag() : channel.getId());
            } else {
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
            }
        }
        String typeOfPlayback = "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag();
        // Playback type codes 0 and 1 map to VOD and 2 maps to live TV. Null or any other code
        // leaves the error string.
        if (playbackType != null && (playbackType == 1 || playbackType == 0)) {
            typeOfPlayback = Key.VOD.tag();
        } else if (playbackType != null && playbackType == 2) {
            typeOfPlayback = Key.LIVETV.tag();
        }
        mData.put(Key.ASSET_POSITION.tag(), tuningTime);
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        // This runs after both branches, so it replaces the error value put for the mini player
        // when the title is null. The key therefore always ends up as "false".
        mData.put(Key.MINI_PLAYER.tag(), "false");
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), typeOfPlayback);
        return this;
    }

    public AnalyticsEvent withSearchSelectedData() {
        // Search fields are added only while the manager flags search data for inclusion.
        // "SelectedResult" is a literal key, not a Key tag.
        if (mAnalyticsManager.isIncludeSearchData()) {
            mData.put(Key.SEARCH_RESULTS.tag(), mAnalyticsManager.getSearchResults());
            mData.put(Key.SEARCH.tag(), mAnalyticsManager.getQuery());
            mData.put("SelectedResult", mAnalyticsManager.getSelectedResultId());
        }
        return this;
    }

    public AnalyticsEvent withLaunchPlayerGuideData(Title selectedTitle) {
        if (selectedTitle == null) {
            mData.put(Key.APP_CONTENT_ID.tag(), "Error Retrieving " + Key.APP_CONTENT_ID.tag());
            mData.put(Key.APP_CONTENT_NAME.tag(), "Error Retrieving " + Key.APP_CONTENT_NAME.tag());
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
            mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
            mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
            mData.put(Key.APP_ACTION.tag(), getEventName());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(),
                    "Error Retrieving " + Key.TITLE_CATEGORY_NAME.tag());
            mData.put(Key.TITLE_GENRE_NAMES.tag(), "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
            mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
            mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
            mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
            mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());
            mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
            mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
        } else {
            Delivery delivery = getValidDelivery(selectedTitle);
            Channel channel = null;
            int duration = selectedTitle.getDurationMinutes();
            if (delivery != null) {
                channel = delivery.getChannel();
                mData.put(Key.APP_DELIVERY_ID.tag(), delivery.getDeliveryId() == null ?
                        "Error Retrieving " + Key.APP_DELIVERY_ID.tag() : delivery.getDeliveryId());
                if (duration == 0 && delivery.getEndDate() != null
                        && delivery.getStartDate() != null) {
                    duration = (int)(delivery.getEndDate().getTime() - delivery.getStartDate().getTime()) / 60000;
                }
                // The length is stored as a String here; the play path stores it as an int.
                // Without both dates, the title's own minutes are kept, possibly 0.
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), String.valueOf(duration));
            } else {
                mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving " + Key.APP_DELIVERY_ID.tag());
                mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "Error Retrieving " + Key.ASSET_TOTAL_LENGTH.tag());
            }
            if (channel != null) {
                mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(),
                        channel.getCallSignDisplayLabel() == null ?
                                "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag() : channel.getCallSignDisplayLabel());
                mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName() == null ?
                        ERROR_PROVIDER_NAME : channel.getNetworkName());
            } else {
                mData.put(Key.APP_CHANNEL_ID.tag(), "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
                mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
                mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving " + Key.ASSET_PROGRAMMER_ID.tag());
                mData.put(Key.APP_CHANNEL_NAME.tag(), "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());
            }
            // Content id and name have no error fallback in this branch, so a null from the title
            // is stored as null.
            mData.put(Key.APP_CONTENT_ID.tag(), selectedTitle.getSymphonyContentId());
            mData.put(Key.APP_CONTENT_NAME.tag(), selectedTitle.getName());
            // The action is the event name in both branches, so it is present whether or not a
            // title was given.
            mData.put(Key.APP_ACTION.tag(), getEventName());
            mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(selectedTitle));
            mData.put(Key.TITLE_GENRE_NAMES.tag(),
                    selectedTitle.getGenreForTracking() == null ?
                            "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag() :
                            selectedTitle.getGenreForTracking());
            mData.put(Key.ASSET_EPISODE_NAME.tag(),
                    selectedTitle.getEpisodeName() == null ?
                            "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag() :
                            selectedTitle.getEpisodeName());
            mData.put(Key.ASSET_EPISODE_NUMBER.tag(),
                    selectedTitle.getEpisodeNumber() == 0 ?
                            "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag() :
                            selectedTitle.getEpisodeNumber());
            mData.put(Key.ASSET_SEASON_NUMBER.tag(),
                    selectedTitle.getSeasonNumber() == 0 ?
                            "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag() :
                            selectedTitle.getSeasonNumber());
            mData.put(Key.APP_SERIES_ID.tag(),
                    selectedTitle.getSeriesId() == null ? "Error Retrieving " +
                            Key.APP_SERIES_ID.tag() : selectedTitle.getSeriesId());
            mData.put(Key.ASSET_RATING_TYPE.tag(), selectedTitle.getTVRating() == null ?
                    "Error Retrieving " + Key.ASSET_RATING_TYPE.tag() : selectedTitle.getTVRating());
        }
        // These three keys are set for both the null and non-null title paths.
        mData.put(Key.MINI_PLAYER.tag(), "false");
        mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
        // for this event playback type is linear if player has launched through TV guide
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());

        return this;
    }

    /**
     * A null type is stored as the error string instead of null.
     */
    public AnalyticsEvent withAssetPlayBackType(String playbackType) {
        String type = playbackType == null ?
                "Error Retrieving " + Key.ASSET_PLAYBACK_TYPE.tag() : playbackType;
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), type);
        return this;
    }

    public AnalyticsEvent withGameData(Title selectedGame) {
        if (selectedGame != null) {
            mData.put(Key.TITLE_GENRE_NAMES.tag(),
                    selectedGame.getGenreForTracking() != null ?
                            selectedGame.getGenreForTracking() :
                            "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag());
            mData.put(Key.GAME_THUZ_RATING.tag(), selectedGame.getTVRating() != null ?
                    selectedGame.getTVRating() : "Error Retrieving " + Key.GAME_THUZ_RATING.tag());
            // The league type is always the error string, since no title field supplies it.
            mData.put(Key.GAME_LEAGUE_TYPE.tag(), "Error Retrieving " + Key.GAME_LEAGUE_TYPE.tag());
            // This replaces any page set earlier, but only when a game is given. With a null game
            // nothing is added.
            mData.put(Key.PAGE_EVENT_PAGE.tag(), Source.SPORT_ZONE_PAGE_VIEW.tag());
        }

        return this;
    }

    public AnalyticsEvent withTuneTime() {
        long timeInMs = System.currentTimeMillis() - mAnalyticsManager.getPlayLoadAttemptTimeStamp();
        // The elapsed time is clamped to 0..60000 ms: a negative result (timestamp later than now)
        // becomes 0, and e.g. 75,000 ms becomes 60,000.
        if (timeInMs < 0) {
            timeInMs = 0;
        } else if (timeInMs > 60000) {
            timeInMs = 60000;
        }
        mData.put(Key.TUNE_TIME_MS.tag(), timeInMs);
        return this;
    }

    /**
     * Returns the live map, so changes made by the caller show up in this event.
     */
    public HashMap<String, Object> getPipelineData() {
        return mPipelineData;
    }

    public void addApiDataToPipeline(ApiData apiData) {
        // Only the listed watchlist, login and device events receive API data, so for every other
        // event the pipeline map stays empty.
        if (apiData != null && mAnalyticsManager.isAny(getEventEnum(),
                EventName.WATCHLIST_FAILURE, EventName.WATCHLIST_SUCCESS,
                EventName.REMOVE_WATCHLIST_FAILURE, EventName.REMOVE_WATCHLIST_SUCCESS,
                EventName.LOGIN_RESUME, EventName.AUTO_AUTH_LOGIN_FAILURE, EventName.REMOVE_DEVICE_FAILURE,
                EventName.REMOVE_DEVICE_SUCCESS, EventName.REGISTER_DEVICE_FAILURE,
                EventName.REGISTER_DEVICE_SUCCESS)) {
            mPipelineData.put("responseCode", String.valueOf(apiData.getApiResponseCode()));
            mPipelineData.put("responseText", apiData.getApiException());
            // If the response time cannot be converted, that key is left out and only a warning is
            // logged. Code and text are already stored by then.
            try {
                mPipelineData.put("responseTimeInMs", Long.valueOf(apiData.getApiResponseTimeMS()));
            } catch (NumberFormatException e) {
                Log.w(LOG_TAG, e.getMessage());
            }
            // The name is parsed as a URI only when present. The full name is kept, and host and
            // query are split out of it; either can be null for a name without those parts.
            if (apiData.getApiName() != null) {
                Uri apiNameUri = Uri.parse(apiData.getApiName());
                if (apiNameUri != null) {
                    mPipelineData.put("apiName", apiData.getApiName());
                    mPipelineData.put("host", apiNameUri.getHost());
                    mPipelineData.put("queryParameters", apiNameUri.getQuery());
                }
            }
        }
    }
}
