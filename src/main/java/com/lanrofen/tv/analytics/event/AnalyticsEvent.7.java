package com.lanrofen.tv.analytics.event;

import com.torlelor.asset.pipeline.constants.Events;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.ChannelUtils;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Context data for events tagged within the App.
 */
public class AnalyticsEvent {
    private Map<String, Object> mData = new HashMap<>();
    private Map<String, Object> mFoxData = new HashMap<>();
    private static final String ERROR_ASSET_RATING_TYPE = "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
    private static final String ERROR_ASSET_EPISODE_NAME = "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag();
    /**
     * Replaced wholesale by PipelineManager results for matching live playback events.
     */
    private HashMap<String, Object> mPipelineData = new HashMap<>();
    private boolean isFoxChannelStream;
    /**
     * Fixed values combined into the Fox player id and embedded host strings.
     */
    private String FOX_MVPD_VALUE = "Charter";
    private String FOX_APP_OS_ID = "Android";
    private String FOX_PLAYER_ID_VALUE_EXTRA = "1.0.0";

    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    /**
     * Adds the live TV video playback details
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */

    public AnalyticsEvent withLiveTvVideoPlaybackData(String onlyConType, String appAction, float mediaPlayedDuration,
                                                      Channel channel, Title title, int percentCompleted) {
        Events event = null;

        if (appAction != null) {
            if (appAction.equals(EventName.LINEAR_PLAY_LOAD_ATTEMPT.tag())) {
                event = PipelineManager.getInstance().getEvent(EventName.LINEAR_PLAY_LOAD_ATTEMPT);
                // mPipelineData is replaced only when the pipeline maps the action to the expected
                // event; otherwise the earlier map receives the "event" key.
                if (event == Events.TUNE)
                    mPipelineData = PipelineManager.getInstance().withTune(title);
            } else if (appAction.equals(EventName.LINEAR_PLAY_LOAD_SUCCESS.tag())) {
                event = PipelineManager.getInstance().getEvent(EventName.LINEAR_PLAY_LOAD_SUCCESS);
                if (event == Events.VIDEO_START) {
                    Double bitrate = (double) PipelineManager.getInstance().getCurrentBitrate();
                    mPipelineData = PipelineManager.getInstance().withVideoStart(bitrate, title);
                }
            }

            // The "event" key is written whenever appAction is non-null, so it can be null when
            // the action matches neither load tag.
            mPipelineData.put("event", event);
        }

        // Fox data is built only for a Fox channel with a known title.
        if (channel != null && ChannelUtils.isFoxChannel(channel) && title != null) {
            // A completion event only marks completion; every other event is reported as a video
            // start with the embedded host.
            if (EventName.VIDEO_COMPLETE.tag().equals(getEventName())) {
                mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_COMPLETE.tag());
                mFoxData.put(Key.MEDIA_COMPLETE.tag(), "TRUE");
            } else {
                mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_START.tag());
                mFoxData.put(Key.FOX_MEDIA_VIEW.tag(), "TRUE");

                // Format "<title>|<os>|<version>", e.g. "News|Android|1.0.0".
                String foxVideoEmbeddedHost = title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA;
                mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), foxVideoEmbeddedHost);
            }

            withFoxAssetDetails(channel, title, mediaPlayedDuration);

            // Returning to the normal view clears the Fox stream flag set by the heartbeat
            // methods.
            if (getEventEnum() == EventName.TOGGLE_PLAYER_VIEW) {
                withFoxAppActionData(appAction);
                if (Key.APP_ACTION_NORMAL_VIEW.tag().equals(appAction)) {
                    isFoxChannelStream = false;
                }
            }

        }

        // Completion events carry no live asset details.
        if (!EventName.VIDEO_COMPLETE.tag().equals(getEventName()) && title != null) {
            withLiveTvAssetDetails(title, channel, appAction, mediaPlayedDuration, percentCompleted);
        }

        videoPlayerSize();

        // Mini player launch also records the event name as the app action.
        if(getEventEnum() == EventName.LAUNCH_MINI_PLAYER_LIVETV) {
            mData.put(Key.APP_ACTION.tag(), getEventName());
        }

        return this;
    }

    /**
     * Adds the Fox Live Tv details for heartbeat tracking
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withFoxHeartbeatTracking(Channel channel, Title title, String trackSeconds) {
        // Heartbeat data always marks this event as a Fox stream.
        isFoxChannelStream = true;

        // Episode Name
        String episodeName;
        episodeName = title.getEpisodeName();
        if (episodeName == null) episodeName = "";

        // trackSeconds must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException before any Fox data is written.
        int minutesPlayed = Integer.parseInt(trackSeconds);

        // duration
        int duration = title.getDurationMinutes();

        Delivery delivery = getValidDelivery(title);

        if(delivery != null) {
            long currentTIme = (new Date()).getTime();

            Date startDate = delivery.getStartDate();
            Date endDate = delivery.getEndDate();

            if(startDate != null && endDate != null) {
                // When the delivery has both dates, its window replaces the title's duration, e.g.
                // a 1,800,000 ms window / 60,000 gives 30 minutes.
                int playedMins = (int)(currentTIme - startDate.getTime()) / (60 * 1000);
                duration = (int)(endDate.getTime() - startDate.getTime()) / (60 * 1000);
            }
        }

        // Built as "<episode>|<content type>|<season>|<episode number>"; an empty episode name
        // leaves a leading "|".
        mFoxData.put(Key.SERIES_DETAIL.tag(), episodeName + "|" + title.getContentType().name() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber());
        // An empty episode name is reported as an error string here, while the VOD methods send it
        // empty.
        mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName.isEmpty() ? ERROR_ASSET_EPISODE_NAME: episodeName);
        mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());
        mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), String.valueOf(title.getSeasonNumber()));
        mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), String.valueOf(title.getEpisodeNumber()));
        mFoxData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating() == null ? ERROR_ASSET_RATING_TYPE : title.getTVRating());
        mFoxData.put(Key.APP_CHANNEL_ID.tag(), String.valueOf(channel.getId()));
        mFoxData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
        mFoxData.put(Key.APP_CONTENT_ID.tag(), String.valueOf(title.getTitleId()));

        // Reported as "<episode>|<minutes>:00", e.g. "Pilot|30:00"; the VOD methods below send the
        // minutes without ":00".
        mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), episodeName + "|" + duration + ":00");

        mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), trackSeconds);
        mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
        // Player id "<mvpd>-<os>-<version>", here "Charter-Android-1.0.0".
        mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.CONTENT_TYPE.tag(), title.getContentType().name());

        // The value sent is the tag text of ASSET_VIDEO_FORMAT.
        mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());
        return this;
    }

    /**
     * Adds the Fox VOD details for heartbeat tracking
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withVODFoxHeartbeatTracking(Title title, String trackSeconds) {
        isFoxChannelStream = true;

        // Episode Name
        String episodeName;
        episodeName = title.getEpisodeName();
        if (episodeName == null) episodeName = "";

        // Provider
        Provider provider = getProvider(title);

        // Season Number
        String seasonNumber = "" + title.getSeasonNumber();

        // Episode Number
        String episodeNumber = "" + title.getEpisodeNumber();

        mFoxData.put(Key.SERIES_DETAIL.tag(), episodeName + "|" + title.getContentType().name() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber());
        mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName);
        mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());
        mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), seasonNumber);
        mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), episodeNumber);
        mFoxData.put(Key.APP_CHANNEL_ID.tag(),""+title.getId());
        mFoxData.put(Key.APP_CHANNEL_NAME.tag(), provider!=null?provider.getName():"");
        mFoxData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());

        mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), episodeName + "|" + title.getDurationMinutes());

        mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), trackSeconds);
        mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
        mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA);

        // Falls back to the raw provider id as text when the Fox provider map has no entry for it.
        String providerId = AnalyticsManager.getInstance().getFoxProviderMap().containsKey(Integer.valueOf(title.getProviderId()))?
                (String) AnalyticsManager.getInstance().getFoxProviderMap().get(Integer.valueOf(title.getProviderId())) : String.valueOf(title.getProviderId());

        mFoxData.put(Key.APP_PROVIDER_ID.tag(), providerId);

        String titleRating = title.getTVRating();
        titleRating = titleRating != null ? titleRating : "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();

        mFoxData.put(Key.ASSET_RATING_TYPE.tag(), titleRating);

        String contentType = title.getContentType().name();
        contentType = contentType != null ? contentType : "";
        mFoxData.put(Key.CONTENT_TYPE.tag(), contentType);

        mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());
        return this;
    }

    /**
     * Adds the Fox VOD details
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withFoxVideoPlaybackData(Title title, String percentage) {
        // The Fox stream flag follows the asset, so a non-Fox title clears it.
        if (isFoxAsset(title)) {
            isFoxChannelStream = true;
        } else {
            isFoxChannelStream = false;
        }

        // Episode Name
        String episodeName;
        episodeName = title.getEpisodeName();
        if (episodeName == null) episodeName = "";

        // Season Number
        String seasonNumber = "" + title.getSeasonNumber();

        // Episode Number
        String episodeNumber = "" + title.getEpisodeNumber();

        mFoxData.put(Key.SERIES_DETAIL.tag(), episodeName + "|" + title.getContentType().name() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber());
        mFoxData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName);
        mFoxData.put(Key.ASSET_SEASON_NUMBER.tag(), seasonNumber);
        mFoxData.put(Key.ASSET_EPISODE_NUMBER.tag(), episodeNumber);
        mFoxData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());

        // Player ID <mvpd>-<dev>-<app>
        mFoxData.put(Key.VIDEO_PLAYER_ID.tag(), FOX_MVPD_VALUE + "-" + FOX_APP_OS_ID + "-" + FOX_PLAYER_ID_VALUE_EXTRA);
        mFoxData.put(Key.VIDEO_MVPD.tag(), FOX_MVPD_VALUE);
        mFoxData.put(Key.CONTENT_TYPE.tag(), title.getContentType().name());
        mFoxData.put(Key.ASSET_TOTAL_LENGTH.tag(), episodeName + "|" + title.getDurationMinutes());
        mFoxData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());


        mFoxData.put(Key.VIDEO_FORMAT.tag(), Key.ASSET_VIDEO_FORMAT.tag());

        // Same provider lookup as the heartbeat method, with the same fallback to the raw id.
        String providerId = AnalyticsManager.getInstance().getFoxProviderMap().containsKey(title.getProviderId())?
                (String) AnalyticsManager.getInstance().getFoxProviderMap().get(title.getProviderId()) : String.valueOf(title.getProviderId());

        mFoxData.put(Key.APP_PROVIDER_ID.tag(), providerId);

        String tvRating = title.getTVRating();
        tvRating = tvRating != null ? tvRating : "Error Retrieving " + Key.ASSET_RATING_TYPE.tag();
        mFoxData.put(Key.ASSET_RATING_TYPE.tag(), tvRating);

        mFoxData.put(Key.APP_CHANNEL_ID.tag(),""+title.getId());

        String providerName = "";
        Provider provider = getProvider(title);
        if(provider != null){
            providerName = provider.getName();
        }
        mFoxData.put(Key.APP_CHANNEL_NAME.tag(), providerName);


        // Load success marks a view with zero time played; milestone stop marks completion with
        // the VOD heartbeat count as time played.
        if (getEventEnum() == EventName.VOD_PLAY_LOAD_SUCCESS) {
            mFoxData.put(Key.MEDIA_VIEW.tag(), String.valueOf(true));
            mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), "0");

            String foxVideoEmbeddedHost = title.getName() + "|" + FOX_APP_OS_ID + "|" + FOX_PLAYER_ID_VALUE_EXTRA;
            mFoxData.put(Key.VIDEO_EMBEDDED_HOST.tag(), foxVideoEmbeddedHost);
        } else if (getEventEnum() == EventName.VOD_MILESTONE_STOP) {
            mFoxData.put(Key.MEDIA_COMPLETE.tag(), String.valueOf(true));
            mFoxData.put(Key.FOX_MEDIA_TIME_PLAYED.tag(), String.valueOf(mAnalyticsManager.getVODHeartbeatCounter()));
        }

        if (mAnalyticsManager.isAny(getEventEnum(), EventName.CLOSED_CAPTIONING_OFF, EventName.CLOSED_CAPTIONING_ON)) {
            mFoxData.put(Key.APP_ACTION.tag(), getEventName());
        }

        return this;
    }

    /**
     * Adds the VOD details
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withFoxVideoPlaybackData(String onlyConType, Channel channel, Title title, String appAction) {
        // Asset details are written on every call; for Fox channels they are written again after
        // the event name is set.
        withFoxAssetDetails(channel, title, 0);

        if (channel != null) {
            if (ChannelUtils.isFoxChannel(channel)) {
                if (EventName.VIDEO_COMPLETE.tag().equals(getEventName())) {
                    mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_COMPLETE.tag());
                } else {
                    mFoxData.put(Key.EVENT_NAME.tag(), EventName.VIDEO_START.tag());
                }
                withFoxAssetDetails(channel, title, 0);
            }

            // Generic asset details and player size are added only when a channel is given.
            if (!EventName.VIDEO_COMPLETE.tag().equals(getEventName()) && title != null) {
                withAssetDetails(title, appAction, 0);
            }

            videoPlayerSize();
        }

        return this;
    }

    /**
     * Adds values for the VOD/OnDemand milestone metric.
     * @param title - the user-tuned asset
     * @param percentage  Percentage of the asset watched.
     * @param timePlayed  Time Played.
     * @return the entire {@link AnalyticsEvent} for chaining purpose
     */
    public AnalyticsEvent withVODMilestoneData(Title title, int percentage, int timePlayed) {
        mData.put(Key.APP_CONTENT_ID.tag(), title.getSymphonyContentId());
        mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
        // The provider id is stored as returned, not converted to text.
        mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());

        // Non-positive positions are replaced by an error string, so this key holds either an
        // Integer or a String.
        if (timePlayed > 0) {
            mData.put(Key.ASSET_POSITION.tag(), timePlayed);
        } else {
            mData.put(Key.ASSET_POSITION.tag(), "Error Retrieving " + Key.ASSET_POSITION.tag());
        }

        // Episode Name
        String episodeNameTwo = null;
        episodeNameTwo = title.getEpisodeName();
        String episodeName;
        String seasonNumber;
        String episodeNumber;
        episodeName = title.getEpisodeName();
        seasonNumber = "" + title.getSeasonNumber();
        episodeNumber = "" + title.getEpisodeNumber();

        if (episodeNameTwo == null) episodeNameTwo = "";
        if (episodeName == null) episodeName = "";

        // Built as "<episode>|<title>|<season>|<episode number>|<provider id>".
        mData.put(Key.MEDIA_NAME.tag(), episodeNameTwo + "|" + title.getName() + "|" + title.getSeasonNumber() + "|" + title.getEpisodeNumber() + "|" + title.getProviderId());
        mData.put(Key.ASSET_EPISODE_NAME.tag(), episodeName);
        mData.put(Key.ASSET_SEASON_NUMBER.tag(), seasonNumber);
        mData.put(Key.ASSET_EPISODE_NUMBER.tag(), episodeNumber);

        String seriesId;
        seriesId = title.getSeriesId();
        if (seriesId == null) seriesId = "";
        mData.put(Key.APP_SERIES_ID.tag(), seriesId);

        mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
        mData.put(Key.MEDIA_TIME_PLAYED.tag(), "0");
        mData.put(Key.MEDIA_CONTENT_TYPE.tag(), Key.MEDIA_TYPE_VALUE.tag());
        // Playback type is VOD or DOWNLOAD depending on the manager's current asset state.
        mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), mAnalyticsManager.isVodAsset() ? Key.VOD.tag() : Key.DOWNLOAD.tag());

        // Percentage 0 marks a view; it still records milestone 0 below unless this is the initial
        // event.
        if (percentage == 0) {
            mData.put(Key.MEDIA_VIEW.tag(), "true");
        }

        // 99 is treated as completion and records no milestone; any other value records a
        // milestone unless the event is the initial one.
        if (percentage == 99) {
            mData.put(Key.MEDIA_COMPLETE.tag(), "true");
            mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentage));
        }
        else if (!getEventName().equals(EventName.VOD_VIDEO_INITIAL.tag())) {
            mData.put(Key.MEDIA_MILESTONE.tag(), percentage);
            mData.put(Key.MEDIA_SEGMENT_VIEW.tag(), "true");
        }

        String cleanTitleCategories = formattedCategoryName(title);
        mData.put(Key.TITLE_CATEGORY_NAME.tag(), cleanTitleCategories);

        String titleGenreName = title.getGenreForTracking();
        titleGenreName = titleGenreName != null ? titleGenreName : "Error Retrieving " + Key.TITLE_GENRE_NAMES.tag();
        mData.put(Key.TITLE_GENRE_NAMES.tag(), titleGenreName);

        mData.put(Key.APP_ACTION.tag(), getEventName());

        // Uses the first delivery's id, falling back to an error string when the list is null,
        // empty or starts with null.
        if(title.getDeliveries() != null && title.getDeliveries().size() > 0 && title.getDeliveries().get(0) != null)
            mData.put(Key.APP_DELIVERY_ID.tag(), ((Delivery) title.getDeliveries().get(0)).getDeliveryId());
        else
            mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");

        return this;
    }
}
