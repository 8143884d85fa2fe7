package com.lanrofen.common.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.AudienceManager;
import com.adobe.mobile.Config;
import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.lanrofen.common.Log;
import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.common.util.MemoryUtil;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.CurrentVideoType;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A common class wrapper to record tracking events to Omniture
 * The implementation will initialize the tracking library and call the appropriate methods
 * to append data to the tracking report.
 */
public class AnalyticsTracking
{
	private static final String LOGGING_TAG = "AnalyticsTracking";
	
	// The tracking common fields
	public static final String		APP_NAME 					= "AppName";
	public static final String		DEVICE_AVAILABLE_STORAGE	= "DeviceAvailableStorage";
	public static final String		APP_VERSION 				= "AppVersion";
	public static final String		APP_BUILD 					= "AppBuild";
	public static final String		APP_ENVIRONMENT 			= "AppEnvironment";
	public static final String		APP_MACHINE 				= "AppMachine";
	public static final String		APP_ROOT_SIGNATURE 			= "AppSig";
	public static final String		APP_USERNAME 				= "AppUsername";
	public static final String		APP_ACTION 					= "AppAction";
	public static final String		APP_EVENT_PAGE 				= "AppEventPage";
	public static final String		APP_SECTION 				= "AppSection";
	public static final String		APP_CHANNEL_ID 				= "AppChannelID";
	public static final String		APP_CHANNEL_NAME 			= "AppChannelName";
	public static final String		APP_CHANNEL_NUMBER 			= "AppChannelNumber";
	public static final String		APP_SYSTEM_VERSION 			= "AppDetailedSystemVersion";
	public static final String		APP_DEVICE_NAME 			= "AppDetailedDeviceName";
	public static final String		APP_SERIES_ID 				= "AppSeriesID";
	public static final String		APP_CONTENT_ID 				= "AppContentID";
	public static final String		APP_CONTENT_NAME 			= "AppContentName";
	public static final String		APP_DELIVERY_ID 			= "AppDeliveryID";
	public static final String		APP_NETWORK_CONTEXT 		= "AppNetworkContext";
	public static final String		APP_TIME_WATCHED 			= "AppTimeWatched";
	public static final String		APP_USER_MARKETING_IDENTIFIER = "AppUserMarketingIdentifier";
	public static final String		APP_ACCOUNT_NUMBER 			= "AppAccountNumber";
	
	
	
	public static final String		APP_FEEDBACK_ORIGIN			= "AppFeedbackOrigin";
	public static final String		APP_FEEDBACK_SCREEN			= "AppFeedbackScreen";
	
	public static final String 		APP_CONNECTION_TYPE			= "AppConnectionType";

	
	/** Tracking recommendation section printed value */
	public static final String	APP_SECTION_WEARABLES		= "Wearables";

	/** App tracking connect type network context on values */
	public static final String APP_NETWORK_CONTEXT_ON_NET	= "OnNet";
	public static final String APP_NETWORK_CONTEXT_OFF_NET	= "OffNet";
	
	/** fox app tracking strings */
	public static final String FOX_APP_OS_ID				= "Android";
	public static final String	FOX_PLAYER_ID				= "VideoPlayerID";
	public static final String	FOX_PLAYER_ID_VALUE			= "android";
	public static final String	FOX_PLAYER_ID_VALUE_EXTRA	= "1.0.0";
	public static final String	FOX_DMP_VERSION_NAME		= "1.0.0";
	public static final String	FOX_MVPD					= "VideoMVPD";
	public static final String	FOX_MVPD_VALUE				= "Charter";
	public static final String	FOX_EMBEDDED_HOST			= "VideoEmbeddedHost";
	
	/**
	 * While null, AppConnectionType is left out of events.
	 */
	private static AppConnectionType mNetworkType			= null;
	
	/**
	 * name() of these constants is the reported value, so renaming a constant changes what
	 * analytics receives.
	 */
	public enum AppConnectionType {
		Offline,
		Wifi,
		Cellular;
	}
	
	/** App tracking page link -analytics values */
	public static final String PROVIDER_ID 					= "AppVodProviderID";
	public static final String PROVIDER_NAME 				= "AppProvider";
	public static final String CONTENT_TYPE 				= "Content Type";
	public static final String TITLE_CATEGORY_NAME 			= "TitleCategoryName";
	public static final String TITLE_GENRE_NAME 			= "TitleGenreNames";
	public static final String VIDEO_FORMAT					= "Video Format";
	public static final String ASSET_MPAA_RATING 			= "AssetMPAARating";
	public static final String ASSET_RATING_TYPE 			= "AssetRatingType";
	public static final String API_EXCEPTION 				= "ApiException";
	public static final String API_RESPONSE_TIME_IN_MS		= "ApiResponseTimeInMs";
	public static final String API_RESPONSE_CODE 			= "ApiResponseCode";
	
	public static final String GAME_LEAGUE_TYPE 			= "GameLeagueType";
	public static final String GAME_THUUZ_RATING 			= "GameThuuzRating";
	
	public static final String ASSET_TOTAL_LENGTH 			= "AssetTotalLength";
	public static final String ASSET_PROGRAMMER_ID 			= "AssetProgrammerID";
	public static final String ASSET_PLAYBACK_TYPE 			= "AssetPlaybackType";
	public static final String ASSET_DEFINITION_TYPE 		= "AssetDefinitionType";
	public static final String ASSET_QUALITY_TYPE 			= "AssetQualityType";
	public static final String ASSET_PURCHASE_TYPE 			= "AssetPurchaseType";
	public static final String ASSET_RENTAL_WINDOW 			= "AssetRentalWindow";

	public static final String ASSET_EPISODE_NAME 			= "AssetEpisodeName";
	public static final String ASSET_EPISODE_NUMBER 		= "AssetEpisodeNumber";
	public static final String ASSET_SEASON_NUMBER 			= "AssetSeasonNumber";
	
	public static final String A_MEDIA_VIEW					= "a.media.view";
	public static final String A_MEDIA_COMPLETE				= "a.media.complete";
	public static final String A_MEDIA_TIMEPLAYED			= "a.media.timePlayed";
	public static final String SUBSCRIPTION					= "Subscription";
	public static final String FREE							= "Free";
	public static final String SERIES_DETAIL				= "SeriesDetail";
	public static final String ASSET_VIDEO_FORMAT			= "long form";

	
	/** event tag string for tracking events */
	private final static String				EVENT_RECORD = "record";
	
	/** state values strings for tracking actions record events */
	private final static String				EVENT1 = "event1";

	/**
	 * Null until setMetaData is called. Until then addMetaData adds no global values.
	 */
	private static Map<String, Object>	mMetaData;

	/** Adobe media specific declarations */
	private static MediaSettings	mMediaSettings;
	private static final int		TRACK_SECONDS = 30; // Interval in seconds for sending time played to Adobe.
	private static final String		MILESTONES = "25,50,75";
	private static Long				mLastStartTime = null;

	
	private static boolean		initialized = false;

	/**
	 * This keeps the caller's map by reference. Later changes to it, including those made by
	 * setNetworkContext, reach every event built afterwards.
	 */
	public static void setMetaData(final Map<String, Object> metaData)
	{
		mMetaData = metaData;
	}

	/**
	 * Initialize the tracking framework.  Turn on debugging optionally
	 * 
	 * @param context		- The application context
	 * @param enableDebug	- true for tracking debugging info
	 */
	public static void init(final Context context, boolean enableDebug)
	{
		// Only the first call takes effect. Later calls cannot change the context or turn debug
		// logging on, and passing false never turns it off.
		if (!initialized) {
			Config.setContext(context);
			if (enableDebug) {
				Config.setDebugLogging(enableDebug);
			}
			initialized = true;				
		}
	}
	
	/**
	 * Return a per user identifier of this user for tracking during analytics.
	 */
	public static String getUserIdentifier() {
		return Analytics.getTrackingIdentifier();
	}
	
	/**
	 * Post an event to our analytics provider.
	 * 
	 * @param event		- The action to be posted.  This should be a unique post to identify this event.
	 */

	public static void sendEvent(final ITrackingEvent event)
	{
		// The event tag is sent as AppAction under the fixed action name "event1".
		sendEvent(EVENT1, event.tag(), null);
	}
	
	public static void sendEvent(final ITrackingEvent event, final ITrackingPage page)
	{
		// A fresh map is used, so nothing the caller holds is modified.
		HashMap<String, Object> data = new HashMap<>();
		data.put(APP_EVENT_PAGE, page.tag());
		sendEvent(event, data);
	}
	
	public static void sendEvent(final ITrackingEvent event, final ITrackingPage page, final Map<String, Object> metaData)
	{
		// The caller's map is modified: it gains AppEventPage here and meta data later. It must be
		// non-null and mutable.
		metaData.put(APP_EVENT_PAGE, page.tag());
		sendEvent(event, metaData);
	}
	
	public static void sendEvent(final ITrackingEvent event, final String cachePageName)
	{
		// The tag and page name are joined with no separator, e.g. "Tap" and "Home" give
		// "TapHome".
		sendEvent(EVENT1, event.tag() + cachePageName, null);
	}
	
	public static void sendEvent(final ITrackingEvent event, final String cachePageName, final Map<String, Object> contextData)
	{
		sendEvent(EVENT1, event.tag() + cachePageName, contextData);
	}
	
	public static void sendEvent(final ITrackingEvent event, final ITrackingPage page, final String cachePageName)
	{
		final String tagName = event.tag() + cachePageName;
		HashMap<String, Object> data = new HashMap<>();
		data.put(APP_EVENT_PAGE, page.tag());
		sendEvent(EVENT1, tagName, data);

	}
	
	public static void sendEvent(final ITrackingEvent event, final ITrackingPage page, final String cachePageName, Map<String, Object> contextData)
	{
		final String tagName = event.tag() + cachePageName;
		// A null map is replaced with a new one, so the page can still be added.
		if (null == contextData)
		{
			contextData = new HashMap<>();

		}
		
		contextData.put(APP_EVENT_PAGE, page.tag());
		sendEvent(EVENT1, tagName, contextData);
	}

	/**
	 * send Fox specific event
	 * 
	 * @param event
	 * @param hash
	 */
	public static void sendFoxEvent(final ITrackingEvent event, Map hash)
	{
		// Fox events go to AudienceManager, not Analytics. They are sent from the calling thread
		// without the executor, and they do not receive the global meta data.
		final Map<String, Object> contextData = new HashMap<>();
		
		contextData.put(APP_ACTION, event.tag());
	
	    // A key missing from hash joins the string as "null", e.g. "null|Show|1|2".
	    contextData.put(SERIES_DETAIL,    hash.get(ASSET_EPISODE_NAME) + "|" + hash.get(APP_CONTENT_NAME) +"|" + hash.get(ASSET_SEASON_NUMBER) + "|" + hash.get(ASSET_EPISODE_NUMBER)  );
		
		contextData.put(ASSET_EPISODE_NAME,               hash.get(ASSET_EPISODE_NAME));
		contextData.put(ASSET_SEASON_NUMBER,              hash.get(ASSET_SEASON_NUMBER));
		contextData.put(ASSET_EPISODE_NUMBER,             hash.get(ASSET_EPISODE_NUMBER));
		contextData.put(CONTENT_TYPE,                     hash.get(TITLE_CATEGORY_NAME));

		contextData.put(VIDEO_FORMAT,                     ASSET_VIDEO_FORMAT);
		contextData.put(ASSET_RATING_TYPE,                hash.get(ASSET_MPAA_RATING));
		contextData.put(ASSET_RATING_TYPE,                hash.get(ASSET_RATING_TYPE));
		
		contextData.put(APP_CHANNEL_ID,                   hash.get(APP_CHANNEL_ID)); 
		contextData.put(APP_CHANNEL_NAME,                 hash.get(APP_CHANNEL_NAME)); 
		contextData.put(APP_CONTENT_ID,                   hash.get(APP_CONTENT_ID)); 
		contextData.put(APP_CHANNEL_NAME,                 hash.get(APP_CONTENT_NAME));
		contextData.put(ASSET_TOTAL_LENGTH,               hash.get(ASSET_EPISODE_NAME) + "|" + hash.get(ASSET_TOTAL_LENGTH) );
		
		contextData.put(PROVIDER_NAME,                    hash.get(PROVIDER_NAME));
		contextData.put(PROVIDER_ID,                      hash.get(PROVIDER_ID));
		contextData.put(FOX_MVPD,                         FOX_MVPD_VALUE);
		contextData.put(FOX_EMBEDDED_HOST,                hash.get(APP_CONTENT_NAME) + "|" + FOX_APP_OS_ID + "|" + hash.get(FOX_DMP_VERSION_NAME));
		contextData.put(FOX_PLAYER_ID,                    FOX_MVPD_VALUE + "-" + FOX_PLAYER_ID_VALUE + "-" + FOX_DMP_VERSION_NAME);
		
		// Actually call to log the AudienceManager meta data
		AudienceManager.signalWithData(contextData, new AudienceManager.AudienceManagerCallback<Map<String, Object>>() {
			// The callback does nothing, so the AudienceManager response is ignored.
			@Override
			public void call(Map<String, Object> data) {
			}
		});
		

		
	}
	
	/**
	 * send Fox play specific event
	 * 
	 * @param mediaCompEvent
	 * @param hash
	 * @param mediaViewEvent
	 * @param timePlayed
	 */
	public static void sendFoxPlayEvent(final ITrackingEvent mediaCompEvent, Map hash, final ITrackingEvent mediaViewEvent, final Long timePlayed )
	{
		// Same path as sendFoxEvent: AudienceManager on the calling thread, with no global meta
		// data.
		final Map<String, Object> contextData = new HashMap<>();	
	
	    contextData.put(SERIES_DETAIL,    hash.get(ASSET_EPISODE_NAME) + "|" + hash.get(APP_CONTENT_NAME) +"|" + hash.get(ASSET_SEASON_NUMBER) + "|" + hash.get(ASSET_EPISODE_NUMBER)  );
		
		contextData.put(ASSET_EPISODE_NAME,               hash.get(ASSET_EPISODE_NAME));
		contextData.put(ASSET_SEASON_NUMBER,              hash.get(ASSET_SEASON_NUMBER));
		contextData.put(ASSET_EPISODE_NUMBER,             hash.get(ASSET_EPISODE_NUMBER));
		contextData.put(CONTENT_TYPE,                     hash.get(TITLE_CATEGORY_NAME));

		contextData.put(VIDEO_FORMAT,                     ASSET_VIDEO_FORMAT);
		contextData.put(ASSET_RATING_TYPE,                hash.get(ASSET_MPAA_RATING));
		contextData.put(ASSET_RATING_TYPE,                hash.get(ASSET_RATING_TYPE));
		
		contextData.put(APP_CHANNEL_ID,                   hash.get(APP_CHANNEL_ID)); 
		contextData.put(APP_CHANNEL_NAME,                 hash.get(APP_CHANNEL_NAME)); 
		contextData.put(APP_CONTENT_ID,                   hash.get(APP_CONTENT_ID)); 
		contextData.put(APP_CONTENT_NAME,                 hash.get(APP_CONTENT_NAME));
		contextData.put(ASSET_TOTAL_LENGTH,               hash.get(ASSET_EPISODE_NAME) + "|" + hash.get(ASSET_TOTAL_LENGTH) );
		
		contextData.put(A_MEDIA_COMPLETE,                 mediaCompEvent.tag() );
		contextData.put(A_MEDIA_VIEW,                     mediaViewEvent.tag() );
		// A null timePlayed is stored as a null value, not left out.
		contextData.put(A_MEDIA_TIMEPLAYED,               timePlayed );
		
		contextData.put(PROVIDER_NAME,                    hash.get(PROVIDER_NAME));
		contextData.put(PROVIDER_ID,                      hash.get(PROVIDER_ID));
		contextData.put(FOX_MVPD,                         FOX_MVPD_VALUE);
		contextData.put(FOX_EMBEDDED_HOST,                hash.get(APP_CONTENT_NAME) + "|" + FOX_APP_OS_ID + "|" + hash.get(FOX_DMP_VERSION_NAME));
		contextData.put(FOX_PLAYER_ID,                    FOX_MVPD_VALUE + "-" + FOX_PLAYER_ID_VALUE + "-" + FOX_DMP_VERSION_NAME);
		
		// Actually call to log the AudienceManager meta data
		AudienceManager.signalWithData(contextData, new AudienceManager.AudienceManagerCallback<Map<String, Object>>() {
			@Override
			public void call(Map<String, Object> data) {
			}
		});
		

	}
	
	/**
	 * Post an event to our analytics provider.
	 * 
	 * @param event		- The action to be posted.  This should be a unique post to identify this event.
	 * @param metaData	- Additional meta data to be sent as state tags.
	 */
	public static void sendEvent(final ITrackingEvent event, Map<String, Object> metaData)
	{
		sendEvent(EVENT1, event.tag(), metaData);
	}

	private static void setupMediaSettingsWithDelivery(final String contentTitle, final long totalDuration) {
		DeviceProperties.getInstance();

		mMediaSettings = Media.settingsWith(contentTitle, totalDuration, DeviceProperties.getThisDeviceNickName(),
				DeviceProperties.getInstance().getDeviceUuid());
		// Time played is reported every 30 seconds, and milestones fire at 25, 50 and 75 percent
		// of totalDuration.
		mMediaSettings.trackSeconds = TRACK_SECONDS;
		mMediaSettings.milestones = MILESTONES;
		mMediaSettings.segmentByMilestones = true;
		mMediaSettings.completeCloseOffsetThreshold = 1;
	}
	
	/**
	 * Send Player Events to Media Pulse (Adobe tracking)
	 * @param plEvent event to be sent
	 * @param delivery The current Delivery object used for the player.
	 * @param assetPlayheadPositionMs current position. 
	 */
	public static void sendPlayerEvent(final PlayerEvent plEvent, final Delivery delivery, int assetPlayheadPositionMs) {
		sendPlayerEvent(plEvent, delivery, assetPlayheadPositionMs, null);
	}

	/**
	 * Send Player Events to Media Pulse (Adobe tracking)
	 * @param plEvent event to be sent
	 * @param delivery The current Delivery object used for the player.
	 * @param assetPlayheadPositionMs current position. 
	 * @param action play action - play, resume, fast forward etc
	 */
	public static void sendPlayerEvent(final PlayerEvent plEvent, final Delivery delivery, int assetPlayheadPositionMs, String action) {

		if (delivery != null) {
			// Integer division truncates toward zero, so 1999 ms reports as 1 second.
			int assetPlayheadPositionSec = assetPlayheadPositionMs / 1000;
			String contentTitle = null;
			long totalDuration = 0;

			String name = null;
			if (delivery.getName() != null) {
				name = delivery.getName();
			} else if (delivery.getTitle() != null) {
				name = delivery.getTitle().getName();
			}

			if (delivery.getTitle() != null) {
				// The title stores minutes and Media expects seconds, so 45 minutes becomes 2700.
				totalDuration = delivery.getTitle().getDurationMinutes() * 60;
			}
			
			//for live tv sessions, set total duration to number of seconds for current event
			if (totalDuration == 0 && delivery.getIsLinear() && delivery.getStartDate() != null && delivery.getEndDate() != null && delivery.getEndDate().getTime() > delivery.getStartDate().getTime()) {
				// This runs only for linear deliveries with no title duration and an end after the
				// start. The date difference is in milliseconds, so a 30-minute slot gives
				// 1,800,000, stored as 1800 seconds.
				totalDuration = delivery.getEndDate().getTime() - delivery.getStartDate().getTime();
				if (totalDuration <= 0) {
					totalDuration = 0;
				} else {
					totalDuration = totalDuration / 1000;
				}

			}
			// When neither the delivery nor its title has a name, nothing is sent to Media for
			// this event.
			if (name != null) {
				//media name format: episodeName|name|seasonNo|episodeNo|providerId
				Map<String, Object> map = getDeliveryContentInfo(delivery);
				// Each Media call below passes this same string, so all calls for one delivery
				// name one media item, e.g. "Pilot|Show|1|1|42".
				Title title = delivery.getTitle();
				contentTitle = (title != null ? title.getEpisodeName() : null) + "|" +  name + "|"  + (title != null ? title.getSeasonNumber() : null) + "|" + (title != null ? title.getEpisodeNumber() : null) + "|" + delivery.getProviderId();
				Log.d(LOGGING_TAG,plEvent + "name " + contentTitle +" delivery id " + delivery.getDeliveryId() + " duration " + totalDuration + " offset " + assetPlayheadPositionSec + " end date " + delivery.getEndDate() + "context" + map);
				switch (plEvent) {
				case MEDIA_OPEN:

					// The settings are rebuilt from the current delivery on every event.
					// mMediaSettings is a single shared field, so the most recent call's values
					// replace any earlier ones.
					setupMediaSettingsWithDelivery(contentTitle, totalDuration);
					Media.open(mMediaSettings, null);
					break;
				case START_PLAY:
					
					setupMediaSettingsWithDelivery(contentTitle, totalDuration);
					Media.play(contentTitle, assetPlayheadPositionSec);
					if (action != null) {
						map.put(APP_ACTION, action);
					}
					break;
				
				case STOP_PLAY:

					setupMediaSettingsWithDelivery(contentTitle, totalDuration);
					Media.stop(contentTitle, assetPlayheadPositionSec);
					if (action != null) {
						map.put(APP_ACTION, action);
					}
					break;

				case CLOSE:

					setupMediaSettingsWithDelivery(contentTitle, totalDuration);
					Media.close(contentTitle);
					break;
				
				case PLAY_COMPLETED:
					setupMediaSettingsWithDelivery(contentTitle, totalDuration);
					Media.complete(contentTitle, assetPlayheadPositionSec);

				default:
					break;
				}

			}
		}

	}

	/**
	 * Post an event to our analytics provider.
	 * 
	 * @param event			- The event to be posted.
	 * @param action		- The action name, sent as the AppAction value
	 * @param contextData	- Additional meta data to be sent as state tags.
	 */
	private static void sendEvent(final String event, final String action, final Map<String, Object> contextData) {
		// Every tracking call runs on the one single-thread executor, so events reach Analytics in
		// the order they were submitted and never on the calling thread. A caller's map is not
		// copied: the global meta data and AppAction are written into it on the background thread,
		// so callers should not reuse it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				Map<String, Object> contextValues = contextData;
				if (contextValues == null)
					contextValues = new HashMap<>();

				// The global meta data goes in after the caller's values, so it wins for any key
				// present in both. AppAction is written last, so the action argument wins over
				// either source.
				addMetaData(contextValues);

				if (action != null)
					contextValues.put(APP_ACTION, action);

				Analytics.trackAction(event, contextValues);

				return null;
			}
		}.executeOnExecutor(sSendTrackingExecutor);
	}

	/**
	 * Post an record event to our analytics provider.
	 * 
	 * @param event			- The action to be posted.  This should be a unique post to identify this event.
	 * @param page			- The page the event was posted from
	 * @param contentId		- The identifier of the content displayed on a view
	 * @param contentName 	- The name of the content displayed on a view
	 * @param deliveryId 	- The identifier of the delivery displayed on a view
	 * @param channelId  	- The identifier of the channel displayed on a view
	 * @param channelNo  	- The number of the channel displayed on a view
	 * @param errorReason	- The error reason, if any
	 * @param httpStatusCode	- The response code of the call
	 * @param delivery		- The delivery whose content info is added
	 * 
	 */
	public static void sendRecordEvent(final ITrackingEvent event,
			final ITrackingPage page,
			final String contentId,
			final String contentName,
			final String deliveryId,
			final int channelId,
			final int channelNo,
			final String errorReason,
			final int httpStatusCode,
			final Delivery delivery) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				Map<String, Object> contextData = new HashMap<String, Object>();

				// Meta data is added first, so the explicit fields below overwrite any global key
				// with the same name.
				addMetaData(contextData);

				if (event != null)
					contextData.put(APP_ACTION, event.tag());

				if (page != null)
					contextData.put(APP_EVENT_PAGE, page.tag());

				if (errorReason != null)
					contextData.put(API_EXCEPTION, errorReason);

				if (contentId != null)
					contextData.put("contentId", contentId);

				if (contentName != null) 
					contextData.put("contentName", contentName);

				if (deliveryId != null) 
					contextData.put("deliveryId", deliveryId);

				// A channel id or number of 0 or below counts as absent, and the key is left out.
				if (channelId > 0)
					contextData.put("channelId", channelId);

				if (channelNo > 0)
					contextData.put("channelNumber", channelNo);
				
				if (delivery != null)
				{
					// Delivery values are merged after the fields above and replace any keys they
					// share.
					contextData.putAll(getDeliveryContentInfo(delivery));
				}
				
				// The response code is always sent, even when it is 0.
				contextData.put(API_RESPONSE_CODE, httpStatusCode);

				// The action name has the form "record|" plus the event tag, while AppAction
				// carries the bare tag.
				Analytics.trackAction(EVENT_RECORD + "|" + event.tag(), contextData);

				return null;
			}
		}.executeOnExecutor(sSendTrackingExecutor);
	}

	/**
	 * This is the single thread executor used to send events to Omniture.  This will keep the omniture network access off of the main thread
	 */
	private static Executor sSendTrackingExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Post a view to the analytics framework
	 * 
	 * @param view		- The view being posted
	 */
	public static void sendView(final ITrackingView view) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				// A fresh map means only the global meta data is sent with the state.
				HashMap<String, Object> metaData = new HashMap<String, Object>();
				addMetaData(metaData);
				
				Analytics.trackState(view.tag(), metaData);
				return null;
			}
		}.executeOnExecutor(sSendTrackingExecutor);
	}

	/**
	 * Post a view to the analytics framework
	 * 
	 * @param view			- The view being posted
	 * @param dynamicName	- Appended to the end of the view tag
	 */
	public static void sendView(final ITrackingView view, final String dynamicName) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				HashMap<String, Object> metaData = new HashMap<String, Object>();
				addMetaData(metaData);

				Analytics.trackState(view.tag() + dynamicName, metaData );
				return null;
			}
		}.executeOnExecutor(sSendTrackingExecutor);
	}
	/**
	 * Post a view to the analytics framework
	 *  
	 * @param view			- The view being posted
	 * @param contextData	- Additional meta data to be sent as state tags.
	 */
	public static void sendView(final ITrackingView view, final Map<String, Object> contextData) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				// The caller's map is modified here, and global meta data replaces any of its keys
				// with the same name.
				addMetaData(contextData);
				Analytics.trackState(view.tag(), contextData);
				return null;
			}
		}.executeOnExecutor(sSendTrackingExecutor);
	}
	/**
	 * Post a view to the analytics framework
	 *  
	 * @param view			- The view being posted
	 * @param dynamicName	- Appended to the end of the view tag
	 * @param contextData	- Additional meta data to be sent as state tags.
	 */
	public static void sendView(final ITrackingView view, final String dynamicName, final Map<String, Object> contextData)
	{
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				addMetaData(contextData);
				Analytics.trackState(view.tag() + dynamicName, contextData);
				return null;
			}
		}.executeOnExecutor(sSendTrackingExecutor);
	}

	/**
	 * Add all meta data to this map for tracking
	 */
	public static void addMetaData(Map<String, Object> data) {
		// A null map is ignored. The connection type goes in as the constant name, e.g. "Wifi".
		if (data != null) {
			if (mMetaData != null) {
				data.putAll(mMetaData);
			}
			if (mNetworkType != null) {
				data.put(APP_CONNECTION_TYPE, mNetworkType.name());
			}
		}
		
	}

	/**
	 * Collect the tracking values of a delivery, its channel and its title
	 */
	public static Map<String, Object> getDeliveryContentInfo(Delivery del) {
		// This never returns null. A null delivery yields an empty map.
		Map<String, Object> contentInfo = new HashMap<>();
		if (del != null) {
			contentInfo.put(APP_DELIVERY_ID, del.getDeliveryId());
			contentInfo.put(APP_CONTENT_ID, del.getSymphonyContentId());
			contentInfo.put(APP_CONTENT_NAME, del.getName());
			contentInfo.put(ASSET_PURCHASE_TYPE, getAssetPurchaseType(del));
			contentInfo.put(ASSET_QUALITY_TYPE, getPlaybackQuality(del));
			Channel channel = GlobalChannelCache.getInstance().getChannel(del);
			// The cached channel is used only when its id is positive. Otherwise the delivery's
			// own channel or provider ids go in, and only for linear deliveries.
			if (channel != null && channel.getId() > 0) {
				contentInfo.put(APP_CHANNEL_ID, channel.getId());
				contentInfo.put(APP_CHANNEL_NUMBER, channel.getLowestChannelNumber());
				contentInfo.put(APP_CHANNEL_NAME, channel.getNetworkName());
				contentInfo.put(ASSET_PROGRAMMER_ID, channel.getCallSignDisplayLabel());
			} else {
				setChannelId(del, contentInfo);
			}
			// A provider id of 0 means there is no provider, so the channel id is reported in the
			// provider id field instead.
			if (del.getProviderId() == 0) {
				contentInfo.put(PROVIDER_ID, del.getChannelId());
				Log.d(LOGGING_TAG, "alex getcontentdeliveryinfo channel ID " + del.getChannelId());
			} else {
				contentInfo.put(PROVIDER_ID, del.getProviderId());
				Log.d(LOGGING_TAG, "alex getcontentdeliveryinfo provider ID " + del.getProviderId());
			}
			contentInfo.put(PROVIDER_NAME, del.getProvider());
			// Title values are merged last. When the title is non-null, its AppContentID and
			// AppContentName replace the delivery's own values set above.
			contentInfo.putAll(getTitleContentInfo(del.getTitle()));
		}
		return contentInfo;
	}

	/**
	 * Subscription if any provider is premium, otherwise derived from the price
	 */
	private static String getAssetPurchaseType(Delivery del) {
		String type = null;
		// Any premium provider makes the asset Subscription. Otherwise a price above zero means
		// Subscription, and zero or below means Free. With no premium provider and a null price,
		// the result is null.
		if (del.getProviders() != null && !del.getProviders().isEmpty()) {
			for (Provider provider : del.getProviders()) {
				if (provider.getIsPremium()) {
					type = SUBSCRIPTION;
					break;
				}
			}
		}
		if (type == null && del.getPrice() != null) {
			if (del.getPrice().signum() > 0) {
				type = SUBSCRIPTION;
			} else {
				type = FREE;
			}
		}
		return type;
	}

	/**
	 * Collect the tracking values of a title
	 */
	public static Map<String, Object> getTitleContentInfo(Title title) {
		Map<String, Object> contentInfo = new HashMap<>();
		if (title != null) {
			contentInfo.put(APP_CONTENT_ID, title.getSymphonyContentId());
			contentInfo.put(APP_CONTENT_NAME, title.getName());
			contentInfo.put(TITLE_CATEGORY_NAME, formattedCategoryName(title));
			contentInfo.put(TITLE_GENRE_NAME, title.getGenreForTracking());
			contentInfo.put(ASSET_RATING_TYPE, title.getTVRating());
			contentInfo.put(ASSET_MPAA_RATING, title.getMpaaRating());
			// The value is in seconds, e.g. 90 minutes gives 5400.
			contentInfo.put(ASSET_TOTAL_LENGTH, title.getDurationMinutes() * 60);
			contentInfo.put(ASSET_DEFINITION_TYPE, title.getContentType());
			// Episode and series keys are present only for titles that are part of a series.
			if (title.isPartOfSeries()) {
				contentInfo.put(ASSET_EPISODE_NAME, title.getEpisodeName());
				contentInfo.put(ASSET_EPISODE_NUMBER, title.getEpisodeNumber());
				contentInfo.put(ASSET_SEASON_NUMBER, title.getSeasonNumber());
				contentInfo.put(APP_SERIES_ID, title.getSeriesId());
			}
		}
		return contentInfo;
	}

	/**
	 * Human readable category name of the content for tracking
	 */
	public static String formattedCategoryName(Content content) {
		if (content != null) {
			Content.ContentType contentType = content.getContentType();
			if (contentType != null) {
				// The order of checks matters. Sports wins over movie, and movie wins over the
				// content type. Types not listed fall back to the enum constant name.
				return content.getIsSports() ? "Sports"
						: content.getIsMovie() ? "Film"
						: contentType == Content.ContentType.Series ? "TV Series"
						: contentType == Content.ContentType.PaidProgramming ? "Paid Programming"
						: contentType == Content.ContentType.ShortFilm ? "Short Film"
						: contentType == Content.ContentType.SeasonOfASeries ? "Season of Series"
						: contentType == Content.ContentType.TheatreEvent ? "Theatre Event" : contentType.name();
			}
		}
		return null;
	}

	/**
	 * Set the current network connection type for the next tracking calls
	 * @param type
	 */
	public static void setNetworkType(AppConnectionType type)
	{
		mNetworkType = type;
	}

	/**
	 * Set the current network context connection type for the next tracking calls. 
	 * This should be set upon network connectivity change
	 */
	public static void setNetworkContext(boolean onNet) {
		// This is written into the shared meta-data map, so every later event that goes through
		// addMetaData carries the new context.
		final String network = onNet ? APP_NETWORK_CONTEXT_ON_NET : APP_NETWORK_CONTEXT_OFF_NET;
		Log.d(LOGGING_TAG,"Switch Network Context To " + network);
		mMetaData.put(APP_NETWORK_CONTEXT, network);
	}
	
	/**
	 * set content quality state, hence added to all following tracking events
	 *  */
	public static void setAssetQualityType(Map<String, Object> data, boolean hqVersion){
		// True gives "HQ" and false gives "SQ", the same values getPlaybackQuality uses.
		data.put(ASSET_QUALITY_TYPE,hqVersion ? "HQ" : "SQ");
	}

	/**
	 * Set the Channel Id for Live TV from delivery object in the context
	 */
	public static void setChannelId(Delivery delivery, Map<String, Object> data) {
		String channelId = null;
		if (delivery != null) {
			// A positive channel id is used as is. Otherwise the provider ids are joined with "|",
			// so ids 12 and 40 become "12|40".
			if (delivery.getChannelId() > 0) {
				channelId = String.valueOf(delivery.getChannelId());
			} else if (delivery.getProviders() != null) {
				channelId = getProvider(delivery);
			}
		}
		// The map is changed only for linear deliveries. Non-linear deliveries leave it untouched
		// even when an id was found.
		if (delivery != null && delivery.getIsLinear()) {
			data.put(AnalyticsTracking.APP_CHANNEL_ID, channelId);
		}
	}

	private static String getProvider(Delivery delivery) {
		// The list is presized to the provider count, since it gets exactly one id per provider.
		final List<Integer> providerList = new ArrayList<>(delivery.getProviders().size());
		for (Provider provider : delivery.getProviders()) {
			providerList.add(provider.getId());
		}
		return TextUtils.join("|", providerList);
	}

	/**
	 * Collect the tracking values of a content
	 */
	public static Map<String, Object> getContentInfo(Content content) {
		Map<String, Object> contentInfo = new HashMap<>();
		if (content != null) {
			contentInfo.put(APP_CONTENT_ID, content.getSymphonyContentId());
			contentInfo.put(APP_CONTENT_NAME, content.getName());
			contentInfo.put(ASSET_PURCHASE_TYPE, content.getIsPremium() ? SUBSCRIPTION : FREE);
			contentInfo.put(TITLE_CATEGORY_NAME, formattedCategoryName(content));
		}
		return contentInfo;
	}

	/**
	 * Track the player launch and open the media session
	 */
	public static void sendLaunchPlayerTrackingEvent(final ITrackingEvent event, final ITrackingPage page, final String name,
			final Delivery delivery)
	{
		// The launch event is queued on the executor, while the media open below runs right away
		// on the calling thread. The two may therefore reach the libraries in either order. The
		// open always starts at offset 0.
		Map<String, Object> contentInfo = getDeliveryContentInfo(delivery);
		// Delivery info comes back as a new map, so adding the playback type here touches no
		// shared state.
		contentInfo.put(ASSET_PLAYBACK_TYPE, getPlaybackType(delivery));
		sendEvent(event, page, name, contentInfo);
		sendPlayerEvent(PlayerEvent.MEDIA_OPEN, delivery, 0);
	}

	private static String getPlaybackType(Delivery delivery) {
		// Download is checked before VOD and VOD before live. A delivery that is none of these
		// gives null.
		return delivery.isDownloadable() ? CurrentVideoType.DOWNLOAD.trackingName()
				: delivery.getIsVOD() ? CurrentVideoType.VOD.trackingName()
				: delivery.getIsLinear() ? CurrentVideoType.LIVE.trackingName() : null;
	}

	private static String getPlaybackQuality(Delivery delivery) {
		// Deliveries with an HD format report "HQ", and all others report "SQ".
		return delivery.hasHDFormat() ? "HQ" : "SQ";
	}

	public static void sendFeedbackTrackingEvent(final ITrackingEvent event, final ITrackingPage page,
			Map<String, Object> contextData)
	{
		// A null map drops the event entirely, and nothing is sent. The available storage is read
		// on the calling thread.
		if (contextData != null) {
			contextData.put(APP_EVENT_PAGE, page.tag());
			if (mMetaData != null && mMetaData.containsKey(APP_NETWORK_CONTEXT)) {
				contextData.put(APP_NETWORK_CONTEXT, mMetaData.get(APP_NETWORK_CONTEXT));
			}
			if (mNetworkType != null) {
				contextData.put(APP_CONNECTION_TYPE, mNetworkType.name());
			}
			contextData.put(DEVICE_AVAILABLE_STORAGE, MemoryUtil.getAvailableInternalMemorySize());
			sendEvent(event, contextData);
		}
	}

	public static void sendLoginTrackingEvent(final ITrackingEvent event, Map<String, Object> contextData)
	{
		// A null map drops the event entirely, and nothing is sent.
		if (contextData != null) {
			if (mMetaData != null && mMetaData.containsKey(APP_NETWORK_CONTEXT)) {
				contextData.put(APP_NETWORK_CONTEXT, mMetaData.get(APP_NETWORK_CONTEXT));
			}
			if (mNetworkType != null) {
				contextData.put(APP_CONNECTION_TYPE, mNetworkType.name());
			}
			sendEvent(event, contextData);
		}
	}

	public enum AppFeedbackOrigin {
		PRESENTED("Presented"),
		SETTINGS("Settings");

		private String mText;

		/**
		 * toString returns the display text, not the constant name, e.g. PRESENTED gives
		 * "Presented".
		 */
		AppFeedbackOrigin(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	public enum AppFeedbackScreen {
		FEEDBACK_REQUEST_MODAL("Feedback Request Modal"),
		FEEDBACK_RECOMMENDATION_MODAL("Feedback Recommendation Modal"),
		FEEDBACK_PROMPT_MODAL("Feedback Prompt Modal"),
		LEAVE_FEEDBACK_MODAL("Leave Feedback Modal"),
		FEEDBACK_CONFIRMATION_MODAL("Feedback Confirmation Modal");

		private String mText;

		/**
		 * toString returns the display text, e.g. LEAVE_FEEDBACK_MODAL gives "Leave Feedback
		 * Modal".
		 */
		AppFeedbackScreen(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}
}
