package com.lanrofen.tv.analytics.event;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.message.Operation;
import com.torlelor.asset.pipeline.message.PipelineContext;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder for one analytics event. Each with method adds keys to mData and returns this, so calls
 * can be chained. A pipeline call replaces mPipelineData, so a later call drops pipeline data set
 * by an earlier one.
 */
public class AnalyticsEvent {

	private Map<String, Object> mData = new HashMap<>();
	/**
	 * Kept apart from mData and filled only for Fox channel streams.
	 */
	private Map<String, Object> mFoxData = new HashMap<>();
	private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();
	private HashMap<String, Object> mPipelineData = new HashMap<>();
	private boolean isFoxChannelStream;

	/** Set Feedback Data */
	public AnalyticsEvent withFeedbackData() {
		mData.put(Key.APP_ACTION.tag(), getEventName());
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
		mData.put(Key.APP_FEEDBACK_SCREEN.tag(), getEventName());
		mData.put(Key.APP_FEEDBACK_ORIGIN.tag(), Key.APP_FEEDBACK_PRESENTED.tag());

		// pipeline selection data
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.SELECT) {
				// Among SELECT events, only the feedback category and submit events produce
				// selection data.
				if (getEventEnum() == EventName.LEAVE_FEEDBACK_MODAL_CATEGORY || getEventEnum() == EventName.LEAVE_FEEDBACK_MODAL_SUBMIT) {
					mPipelineData = PipelineManager.getInstance().selectionCall("feedback", "user", getEventName());
					mPipelineData.put("event", pipelineEvent);
				}
			}
		}

		return this;
	}

	/** Set Error Type Data */
	public AnalyticsEvent withErrorTypeData(String errorTitle, String errorCode, String errorDescription) {
		mData.put(Key.APP_ACTION.tag(), getEventName());
		withErrorData(errorTitle, errorCode, errorDescription);
		return this;
	}

	public AnalyticsEvent withBTMData() {
		mData.put(Key.APP_ACTION.tag(), getEventName());

		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.API_CALL) {
				// Only BTM_SUCCESS counts as success. Every other API_CALL event is reported as a
				// failure.
				mPipelineData = PipelineManager.getInstance().withBTMData(getEventEnum() == EventName.BTM_SUCCESS);
				mPipelineData.put("event", pipelineEvent);
			}
		}
		
		return this;
	}

	/** Set Data for Device Registration */
	public AnalyticsEvent withDeviceRegistration() {
		mData.put(Key.APP_ACTION.tag(), getEventName());
		// Failure events carry the API fields as empty strings.
		if (getEventName().equals(EventName.REGISTER_DEVICE_FAILURE.tag()) || getEventName().equals(EventName.REMOVE_DEVICE_FAILURE.tag())) {
			mData.put(Key.API_RESPONSE_TIME.tag(), "");
			mData.put(Key.ERROR_TYPE.tag(), "");
			mData.put(Key.API_NAME.tag(), "");
			mData.put(Key.API_EXCEPTION.tag(), "");
			mData.put(Key.API_RESPONSE_CODE.tag(), "");
		}

		// The pipeline manager must be initialized before this is called.
		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
		if (pipelineEvent == Events.SELECT) {
			if (EventName.REGISTER_DEVICE_SUBMIT.tag().equals(getEventName())) {
				PipelineContext context = new PipelineContext("registerDevice", 1, 2);
				Operation operation = new Operation();
				operation.setType("registerDeviceSubmit");
				mPipelineData = PipelineManager.getInstance().selectRegisterRemoveDevice(context, operation);
				mPipelineData.put("event", pipelineEvent);
			} else if (EventName.REMOVE_DEVICE_SUBMIT.tag().equals(getEventName())) {
				PipelineContext context = new PipelineContext("removeDevice", 1, 2);
				Operation operation = new Operation();
				operation.setType("removeDeviceSubmit");
				mPipelineData = PipelineManager.getInstance().selectRegisterRemoveDevice(context, operation);
				mPipelineData.put("event", pipelineEvent);
			}
		} else if (pipelineEvent == Events.API_CALL) {
			// Remove events are checked before register events, and each picks its own operation
			// name.
			if (mAnalyticsManager.isAny(getEventEnum(), EventName.REMOVE_DEVICE_SUCCESS, EventName.REMOVE_DEVICE_FAILURE)) {
				String operation = "removeDevice";
				mPipelineData = PipelineManager.getInstance().apiRegisterUnregisterDevice(getEventEnum(), operation);
				mPipelineData.put("event", pipelineEvent);
			} else if (mAnalyticsManager.isAny(getEventEnum(), EventName.REGISTER_DEVICE_SUCCESS, EventName.REGISTER_DEVICE_FAILURE)) {
				String operation = "registerDevice";
				mPipelineData = PipelineManager.getInstance().apiRegisterUnregisterDevice(getEventEnum(), operation);
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/** Set Data for Kid Zone Lock */
	public AnalyticsEvent withLockData(String lockStatus) {
		mData.put(Key.APP_ACTION.tag(), getEventName());
		mData.put(Key.APP_LOCK_STATUS.tag(), lockStatus);

		Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());

		if (pipelineEvent == Events.SELECT) {
			if (getEventEnum() == EventName.LOCK_ENABLE) {
				mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "kidZoneLock", "lockEnable");
			} else if (getEventEnum() == EventName.LOCK_DISABLE) {
				mPipelineData = PipelineManager.getInstance().selectionCall("navigation", "user", "kidZoneLock", "lockDisable");
			}

			// mPipelineData starts as an empty map. For a SELECT event other than lock enable or
			// disable, this keeps the "event" key from being added to a map that no call filled.
			if (mPipelineData.size() > 0) {
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/** Set App Action Data */
	public AnalyticsEvent withAppActionData(String action) {
		// Stores the given action and makes no pipeline call.
		mData.put(Key.APP_ACTION.tag(), action);
		return this;
	}

	/**
	 * Uses the event name as the action, and may start the login pipeline call.
	 */
	public AnalyticsEvent withAppActionData() {
		mData.put(Key.APP_ACTION.tag(), getEventName());

		// login start data
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.LOGIN_START) {
				// execute call to login start
				mPipelineData = PipelineManager.getInstance().loginStartCall();
				mPipelineData.put("event", pipelineEvent);
			}
		}
		
		return this;
	}

	/** Set App Action Data for a Fox channel stream */
	public AnalyticsEvent withFoxAppActionData(String action) {
		// Marks this event as a Fox stream, so its action goes to mFoxData instead of mData.
		this.isFoxChannelStream = true;
		mFoxData.put(Key.APP_ACTION.tag(), action);
		return this;
	}

	/** Set Login Data */
	public AnalyticsEvent withLoginData() {
		mData.put(Key.APP_ACTION.tag(), getEventName());

		// login start/stop
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			// Login start is also handled in withAppActionData, so either method triggers it.
			if (pipelineEvent == Events.LOGIN_START) {
				mPipelineData = PipelineManager.getInstance().loginStartCall();
				mPipelineData.put("event", pipelineEvent);
			} else if (pipelineEvent == Events.LOGIN_STOP) {
				mPipelineData = PipelineManager.getInstance().loginStopCall();
				mPipelineData.put("event", pipelineEvent);
			}
		}
		
		return this;
	}

	/** Set Video Data */
	public AnalyticsEvent withVideoPlaybackData(String onlyConType, String appAction, Title title, int timePlayed) {
		if (PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(getEventEnum());
			if (pipelineEvent == Events.PAUSE) {
				mPipelineData = PipelineManager.getInstance().withPause();
			} else if (pipelineEvent == Events.UNPAUSE) {
				mPipelineData = PipelineManager.getInstance().withUnPause();
			} else if (pipelineEvent == Events.VIDEO_START) {
				// The current bitrate is widened to a Double for the video start call.
				Double bitrate = (double) PipelineManager.getInstance().getCurrentBitrate();
				mPipelineData = PipelineManager.getInstance().withVideoStart(bitrate, title);
			} else if (pipelineEvent == Events.VIDEO_STOP) {
				mPipelineData = PipelineManager.getInstance().withVideoStop();
			}

			// Any non-null pipeline event is recorded, even one not matched above. In that case it
			// is added to whatever mPipelineData already holds.
			if (pipelineEvent != null) {
				mPipelineData.put("event", pipelineEvent);
			}

			// Asset details are added only when a pipeline manager exists and the title is
			// non-null.
			if (title != null) {
				withAssetDetails(title, appAction, timePlayed);
			}
		}

		return this;
	}

	/** Set Video Data */
	public AnalyticsEvent withVideoPlaybackData(String onlyConType, String appAction, Title title) {
		// Time played is passed as 0.
		withVideoPlaybackData(onlyConType, appAction, title, 0);

		// appAction must not be null, because equals is called on it.
		if (appAction.equals(EventName.LAUNCH_PLAYER_ASSETPLAY.tag()) && PipelineManager.getInstance() != null) {
			Events pipelineEvent = PipelineManager.getInstance().getEvent(EventName.LAUNCH_PLAYER_ASSETPLAY);
			if (pipelineEvent != null && pipelineEvent == Events.TUNE) {
				// This replaces the pipeline data set by the four-argument overload above. For a
				// tune, only the tune data and its event are kept.
				mPipelineData = PipelineManager.getInstance().withTune(title);
				mPipelineData.put("event", pipelineEvent);
			}
		}

		return this;
	}

	/** Set Live Tv Stream */
	public AnalyticsEvent withLiveTvStreamChange(Channel channel, Title title) {
		if (PipelineManager.getInstance() != null) {
			// The current video is stopped in the pipeline before the new channel's data is
			// recorded. Title and channel must both be non-null.
			PipelineManager.getInstance().videoStopCall("channelChange");
		}

		mData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());
		// The content name is the content type's enum name, not the title's name.
		mData.put(Key.APP_CONTENT_NAME.tag(), title.getContentType().name());
		mData.put(Key.APP_CHANNEL_ID.tag(), channel.getId());
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
		mData.put(Key.APP_DELIVERY_ID.tag(), getValidDeliveryID(title));
		mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
		mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
		mData.put(Key.ASSET_POSITION.tag(), "0");
		videoPlayerSize();
		if (title.getTVRating() != null)
			mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
		else
			mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving " + Key.ASSET_RATING_TYPE.tag());
		mData.put(Key.APP_CHANNEL_NAME.tag(), channel.getNetworkName());
		// A channel id of zero or below is treated as no channel, so placeholder strings are
		// reported.
		if (channel.getId() > 0) {
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel.getLowestChannelNumber());
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), channel.getCallSignDisplayLabel());
		} else {
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), "Error Retrieving AppChannelNumber");
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "Error Retrieving AssetProgrammerID");
		}
		mData.put(Key.APP_ACTION.tag(), EventName.STREAM_CHANGE.tag());
		mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());

		if (title.isPartOfSeries()) {
			mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName());
			mData.put(Key.ASSET_EPISODE_NUMBER.tag(), title.getEpisodeNumber());
			mData.put(Key.ASSET_SEASON_NUMBER.tag(), title.getSeasonNumber());
			mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId());
		} else {
			mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
			mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
			mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
			mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
		}

		return this;
	}

	/** Set No Data for analytics */
	public AnalyticsEvent withNoData(String appAction) {
		// The content fields are blanked so the event carries the keys with empty values.
		mData.put(Key.APP_CONTENT_ID.tag(), "");
		// On the mini detail page, or for the mini player live TV launch, the app action is left
		// as it was.
		if (!(getSourcePageName().equals(Source.MINI_DETAIL.tag()) || (getEventEnum() == EventName.LAUNCH_MINI_PLAYER_LIVETV)))
			mData.put(Key.APP_ACTION.tag(), appAction);
		mData.put(Key.APP_CONTENT_NAME.tag(), "");
		mData.put(Key.APP_DELIVERY_ID.tag(), "");
		// A VOD load attempt keeps any channel id and number already set.
		if (EventName.VOD_PLAY_LOAD_ATTEMPT != getEventEnum()){
			mData.put(Key.APP_CHANNEL_ID.tag(), "");
			mData.put(Key.APP_CHANNEL_NUMBER.tag(), "");

		}
		mData.put(Key.APP_CHANNEL_NAME.tag(), "");
		mData.put(Key.TITLE_CATEGORY_NAME.tag(), "");
		mData.put(Key.TITLE_GENRE_NAMES.tag(), "");
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());
		// A linear stop keeps any rating and total length already set.
		if (getEventEnum() != EventName.LINEAR_STOP) {
			mData.put(Key.ASSET_RATING_TYPE.tag(), "");
			mData.put(Key.ASSET_TOTAL_LENGTH.tag(), "");
		}
		mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
		mData.put(Key.ASSET_EPISODE_NAME.tag(), "");
		mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "");
		mData.put(Key.ASSET_PROGRAMMER_ID.tag(), "");
		mData.put(Key.ASSET_SEASON_NUMBER.tag(), "");
		mData.put(Key.APP_SERIES_ID.tag(), "");

		return this;
	}

	/**
	 * Set Data for LiveTV asset playback
	 * @param title title object
	 * @param channel channel object
	 * @param appAction app action
	 * @param mediaPlayedDuration mediatimePlayed
	 * @param percentCompleted mediaPercentCompleted
	 */
	
	public AnalyticsEvent withLiveTvAssetDetails(Title title,Channel channel, String appAction, float mediaPlayedDuration, int percentCompleted) {
		// The title must be non-null. The channel may be null, and then placeholders are used.
		mData.put(Key.APP_CONTENT_ID.tag(), title.getTitleId());
		mData.put(Key.APP_CONTENT_NAME.tag(), title.getName());
		mData.put(Key.APP_ACTION.tag(), appAction);
		videoPlayerSize();
		// Set data for VOD and LiveTV player load actions.
		if (mAnalyticsManager.isAny(getEventEnum(), EventName.VOD_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_SUCCESS,
				EventName.VOD_PLAY_LOAD_CANCEL, EventName.LINEAR_PLAY_LOAD_CANCEL, EventName.TOGGLE_PLAYER_VIEW))
			mData.put(Key.ASSET_DEFINITION_TYPE.tag(), title.getContentType());

		// Delivery id of the first delivery, if any.
		if (title.getDeliveries() != null && title.getDeliveries().size() > 0
				&& title.getDeliveries().get(0) != null)
			mData.put(Key.APP_DELIVERY_ID.tag(), title.getDeliveries().get(0).getDeliveryId());
		else
			mData.put(Key.APP_DELIVERY_ID.tag(), "Error Retrieving AppDeliveryID");

		// Provider id is left out for player load and stop events.
		if (!mAnalyticsManager.isAny(getEventEnum(), EventName.VOD_PLAY_LOAD_ATTEMPT, EventName.LINEAR_STOP,
				EventName.VOD_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_ATTEMPT,
				EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_CANCEL,
				EventName.LINEAR_PLAY_LOAD_CANCEL))
			mData.put(Key.APP_PROVIDER_ID.tag(), title.getProviderId());

		// Programmer id is left out for milestone and initial video events.
		if (!getEventName().equals(EventName.MILESTONE.tag()) && !getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())){
			// A null channel and a null call sign label both report an empty string.
			String value = channel != null ? channel.getCallSignDisplayLabel() : "";
			value = value == null ? "" : value;
			mData.put(Key.ASSET_PROGRAMMER_ID.tag(), value);
		}
		// Values in mData are mixed types. Here the id is stored as is, or a placeholder string is
		// stored when there is no channel.
		mData.put(Key.APP_CHANNEL_ID.tag(), channel != null ? channel.getId() :  "Error Retrieving " + Key.APP_CHANNEL_ID.tag());
		mData.put(Key.APP_CHANNEL_NUMBER.tag(), channel != null ? channel.getLowestChannelNumber() : "Error Retrieving " + Key.APP_CHANNEL_NUMBER.tag());
		mData.put(Key.APP_CHANNEL_NAME.tag(), channel != null ? channel.getNetworkName() : "Error Retrieving " + Key.APP_CHANNEL_NAME.tag());

		mData.put(Key.TITLE_CATEGORY_NAME.tag(), formattedCategoryName(title));
		mData.put(Key.TITLE_GENRE_NAMES.tag(), title.getGenreForTracking() == null ? "" : title.getGenreForTracking());
		mData.put(Key.PAGE_EVENT_PAGE.tag(), getSourcePageName());

		float duration = title.getDurationMinutes();
		// When the title has no duration, the first delivery's time span is used instead. For
		// example, 20:00 to 20:30 is 1,800,000 ms / 60,000 = 30 minutes. The float cast before
		// dividing keeps fractions (90,000 ms gives 1.5). With no deliveries, or a null first
		// delivery, the duration stays 0. A delivery that is used must have non-null start and end
		// dates.
		if (duration == 0) {
			// Fall back to the first delivery's time span, in minutes.
			Delivery delivery = null;
			if (title.getDeliveries() != null && title.getDeliveries().size() > 0)
				delivery = title.getDeliveries().get(0);
			if (delivery != null)
				duration = (float) (delivery.getEndDate().getTime() - delivery.getStartDate().getTime()) / (60 * 1000);
		}

		if (EventName.LINEAR_STOP != getEventEnum()) {
			// The cast truncates, so 1.5 minutes is reported as 1.
			mData.put(Key.ASSET_TOTAL_LENGTH.tag(), (int) duration);
			if (title.getTVRating() != null) {
				mData.put(Key.ASSET_RATING_TYPE.tag(), title.getTVRating());
			} else
				mData.put(Key.ASSET_RATING_TYPE.tag(), "Error Retrieving AssetRatingType");
		}

		if (mAnalyticsManager.isAny(getEventEnum(), EventName.LINEAR_STOP, EventName.LINEAR_PLAY_LOAD_ATTEMPT,
				EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.LINEAR_PLAY_LOAD_CANCEL,
				EventName.TOGGLE_PLAYER_VIEW)) {
			mData.put(Key.ASSET_PLAYBACK_TYPE.tag(), Key.LIVETV.tag());
			// Within this block, stops, load attempts and the mini player launch get no purchase
			// type.
			if (!EventName.LAUNCH_MINI_PLAYER_LIVETV.tag().equals(getEventName())
					&& EventName.VOD_PLAY_LOAD_ATTEMPT != getEventEnum()
					&& !EventName.LINEAR_STOP.tag().equals(getEventName())
					&& EventName.VOD_PLAY_LOAD_FAILURE != getEventEnum()
					&& EventName.LINEAR_PLAY_LOAD_ATTEMPT != getEventEnum()
					&& EventName.VOD_PLAY_LOAD_CANCEL != getEventEnum()) {
				// The first delivery's purchase type is reported only when it is non-null.
				if (title.getDeliveries() != null && title.getDeliveries().size() > 0
						&& getAssetPurchaseType(title.getDeliveries().get(0)) != null)
					mData.put(Key.ASSET_PURCHASE_TYPE.tag(), getAssetPurchaseType(title.getDeliveries().get(0)));
				else {
					// A linear load failure with no purchase type gets no placeholder. The key is
					// simply left out.
					if (getEventEnum() != EventName.LINEAR_PLAY_LOAD_FAILURE)
						mData.put(Key.ASSET_PURCHASE_TYPE.tag(), "Error Retrieving AssetPurchaseType");
				}
			}

			if (getEventEnum() == EventName.LINEAR_PLAY_LOAD_FAILURE)
				mData.put(Key.ERROR_TYPE.tag(), Key.APP_PLAYLOAD_ERROR.tag());

			// Only a linear stop gets the media completion fields. Its position is the time
			// played.
			if (getEventName().equals(EventName.LINEAR_STOP.tag())) {
				mData.put(Key.MEDIA_COMPLETE.tag(), "true");
				mData.put(Key.MEDIA_TIME_PLAYED.tag(), mediaPlayedDuration);
				mData.put(Key.MEDIA_NAME.tag(), formatName(title));
				mData.put(Key.MEDIA_CONTENT_TYPE.tag(), "video");
				mData.put(Key.MEDIA_SEGMENT.tag(), getSegment(percentCompleted));
				mData.put(Key.ASSET_POSITION.tag(), mediaPlayedDuration);
			}

			// A player view toggle reports the time played as its position.
			if (getEventEnum() == EventName.TOGGLE_PLAYER_VIEW) {
				mData.put(Key.ASSET_POSITION.tag(), mediaPlayedDuration);
			}

			if (title.isPartOfSeries()) {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), title.getEpisodeName() == null ? "Error Retrieving AssetEpisodeName" :
						title.getEpisodeName());
				// The episode and season numbers are sent as strings.
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), String.valueOf(title.getEpisodeNumber()));
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), String.valueOf(title.getSeasonNumber()));
				mData.put(Key.APP_SERIES_ID.tag(), title.getSeriesId() == null ? "Error Retrieving " + Key.APP_SERIES_ID.tag() :
						title.getSeriesId());
			} else {
				mData.put(Key.ASSET_EPISODE_NAME.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NAME.tag());
				mData.put(Key.ASSET_EPISODE_NUMBER.tag(), "Error Retrieving " + Key.ASSET_EPISODE_NUMBER.tag());
				mData.put(Key.ASSET_SEASON_NUMBER.tag(), "Error Retrieving " + Key.ASSET_SEASON_NUMBER.tag());
				mData.put(Key.APP_SERIES_ID.tag(), "Error Retrieving " + Key.APP_SERIES_ID.tag());
			}
		}

		return this;
	}

}
