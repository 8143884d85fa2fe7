/*
 * Collects app analytics events from the EventBus, enriches each with device, connection, account,
 * section and view data, and forwards it to the Adobe Mobile Analytics SDK as an action or a page
 * state, with a subset also signalled to AudienceManager. A single lazily created instance holds
 * state shared across events: cached encrypted user values, the current app section, the view id
 * set at each play load attempt, API data keyed by event name, and the last player error type.
 * Events added with addEventToQueue are posted to the bus when register() runs. Handler loops
 * drive the VOD and linear heartbeats, a delayed runnable sends search events, and tracked
 * download ids are persisted in SharedPreferences and turned into completion events once the
 * download manager lists them as completed.
 */
package com.lanrofen.tv.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.AudienceManager;
import com.lanrofen.common.Log;
import com.lanrofen.common.analytics.AnalyticsTracking;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.common.services.NetworkStatus;
import com.lanrofen.common.util.EncryptionUtil;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.HttpResponseObservers;
import com.lanrofen.drm.CiscoDrmManager;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.tv.Application;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.analytics.event.HeartbeatEvent;
import com.lanrofen.tv.analytics.player.CompletedState;
import com.lanrofen.tv.analytics.player.MilestonesState;
import com.lanrofen.tv.analytics.player.PausedState;
import com.lanrofen.tv.analytics.player.PlayerState;
import com.lanrofen.tv.analytics.player.PlayerStateContext;
import com.lanrofen.tv.analytics.player.PlayingState;
import com.lanrofen.tv.analytics.player.ResumedState;
import com.lanrofen.tv.analytics.player.SeekedState;
import com.lanrofen.tv.analytics.player.StoppedState;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.error.ErrorManager;
import com.lanrofen.tv.filtersort.FilterSortEvent;
import com.lanrofen.tv.search.SearchObject;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.stericson.RootTools.RootTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the constructor is private, so instances come only from getInstance, and
 * all heartbeat, search and download state below is shared by every caller.
 */
public class AnalyticsManager {
	
	// Omniture config asset
	private static final String OMNITURE_CONFIG_FILE_NAME = "omnitureConfig.json";
	private static final String SETTINGS_ASSETS_FOLDER = "settings";
	
	// Logging
	private static final String LOG_TAG = AnalyticsManager.class.getSimpleName();

	// Member fields
	private Channel mChannel;
	/**
	 * Title and channel of the current playback, set by startHeartbeat or startHeartbeatLinear and
	 * read by the heartbeat runnables and fireLastHeartbeatCall.
	 */
	private Title mTitle;
	/**
	 * 0 means VOD and 1 means download, per isVodAsset and isDownloadAsset; any other value takes
	 * the linear heartbeat path. As an int field it starts at 0, so playback counts as VOD until
	 * setAssetType is called.
	 */
	private int mAssetType;
	private boolean mIsMiniPlayer;
	/**
	 * API data stored by callers under an event name; onEventAsync removes the entry when the
	 * matching event arrives, so each stored value is used at most once.
	 */
	private ConcurrentHashMap<String, ApiData> mApiMap;

	// Maximum number of events kept in mEventQueue
	private static final int EVENT_QUEUE_SIZE_LIMIT = 20;
	
	// Play load steps
	public static final int PLAY_LOAD_STEP_INIT = 0;
	public static final int PLAY_LOAD_STEP_ATTEMPT = 1;
	public static final int PLAY_LOAD_STEP_RESULT = 2;
	// Context related to the app logic
	private ConcurrentLinkedQueue<AnalyticsEvent> mEventQueue;
	/**
	 * Holds one of the PLAY_LOAD_STEP_* values; this class only stores it, and callers read and
	 * write it through the getter and setter.
	 */
	private int mPlayLoadStep;
	private long mPlayLoadAttemptTimeStamp;
	/**
	 * Starts at the login page tag and is changed only by page view or search events on the listed
	 * pages, or by setAppSection; every other event carries the last section seen.
	 */
	private String mAppSection;
	private boolean mIsPlayerToggleFullScreen;
	private boolean mIsPlayerRestarted;
	private boolean mLoginTokenExist;
	
	// Heartbeating
	private int mVODHeartbeatCounter;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the instance, so the
	 * heartbeat runnables run on that thread and the instance must be created on a thread that has
	 * a Looper.
	 */
	private Handler mHeartbeatHandler = new Handler();
	/**
	 * Both intervals come from integer resources and are passed to postDelayed, so they are in
	 * milliseconds.
	 */
	private int mHeartbeatLinearInterval;
	private int mHeartbeatVODInterval;

	// Timestamp of the last HB event dispatched in linear playback (s)
	private long mLastHeartBeatTimestamp = 0L;
	/**
	 * Guards against posting the linear runnable twice; set in startHeartbeatLinear and cleared in
	 * stopHeartbeatLinear.
	 */
	private boolean mIsLinearHeartbeatRunning;

	// From Search
	private boolean mIsFromSearch = false;
	private boolean mIncludeSearchData = false;

	public static final String PRODUCTION_ENVIRONMENT = "production";

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile AnalyticsManager sInstance = null;
	/**
	 * Filled on a background thread by getFoxProviderIdRunnable, so it can be empty or partly
	 * filled while the config is still loading; the concurrent map allows reads during that time.
	 */
	private ConcurrentHashMap<Integer, String> mFoxProviderIds;
	// Events that are also signalled to the Audience Manager for Fox channel streams
	private static final EventName[] FOX_EVENTS = {EventName.VOD_PLAY_LOAD_SUCCESS, EventName.VIDEO_COMPLETE,
			EventName.FOX_VIDEO_HEARTBEAT, EventName.LINEAR_PLAY_LOAD_SUCCESS, EventName.LIVETV_VIDEO_HEARTBEAT,
			EventName.VOD_VIDEO_HEARTBEAT, EventName.VOD_MILESTONE_STOP, EventName.TOGGLE_PLAYER_VIEW,
			EventName.CLOSED_CAPTIONING_ON, EventName.CLOSED_CAPTIONING_OFF};
	/**
	 * Built once from the array so onEventAsync can test membership per event without scanning.
	 */
	private static final Set<EventName> sFoxEventSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(FOX_EVENTS)));
	/**
	 * Prevents a second VOD runnable from being posted while one is already scheduled.
	 */
	private boolean mIsVodHeartbeatRunning;
	private DrmDownloadManager mDownloadManager;
	/**
	 * Holds the current player state object and the values it acts on; changePlayerState swaps the
	 * state and then runs it.
	 */
	private PlayerStateContext mPlayerStateContext = new PlayerStateContext();
	//States
	private PlayingState mPlayingState;
	private StoppedState mStoppedState;
	private ResumedState mResumedState;
	private SeekedState mSeekedState;
	private PausedState mPausedState;

	// Cached encrypted user values
	private String mEncryptedUsername = null;
	private String mEncryptedMarketingID = null;
	private String mEncryptedAccountNumber = null;
	private String mViewId = null;
	// Search
	private static Handler mSearchAnalyticsHandler = new Handler();

	private Set<String> mDownloadsSet;
	private boolean mIsFirstStreamChange = true;
	private MilestonesState mMilestoneState;
	private CompletedState mMilestoneCompleteState;
	private String mErrorType;
	private String mQuery;
	private String mSearchResultStr;
	private String mSelectedResultId;
	private String mSearchCategory;
	private Source mSortFilterPageView;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mPreferencesEditor;
	private Context mContext;

	private static final String DRM_TYPE = "Cisco ";
	private static final String DRM_VERSION_SPLIT_CHARACTER = " ";
	private static final int DRM_VERSION_INDEX = 1;
	private static final String OS_NAME = "Android ";
	
	public static final String DEV_ENV = "DEV";
	public static final String PRD_ENV = "PROD";
	/**
	 * Reads the config asset and copies each entry of its "foxProviderId" array into
	 * mFoxProviderIds as id to name. A missing array or a bad entry raises JSONException, which
	 * stops the loop and is only logged, so entries read before the failure stay in the map.
	 */
	public Runnable getFoxProviderIdRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String response = loadOmnitureConfigFile();
				// loadOmnitureConfigFile returns null when the asset cannot be read, and then the
				// map stays empty.
				if (response != null) {
					JSONObject jObjectResponse = new JSONObject(response);
					JSONArray data = jObjectResponse.getJSONArray("foxProviderId");
					for (int x = 0; x < data.length(); x++) {
						JSONObject jObject = data.getJSONObject(x);
						int id = jObject.getInt("id");
						String name = jObject.getString("name");
						mFoxProviderIds.put(id, name);
					}
				}
			} catch (JSONException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}
	};

	private static final String ANALYTICS_PREFERENCES = "AnalyticsPreferences";
	private static final String ANALYTICS_DOWNLOADS = "AnalyticsDownloads";

	/**
	 * Builds every player state with the same context, reads heartbeat intervals and the saved
	 * download ids, and starts the provider id load on its own thread, so that map fills after the
	 * constructor returns.
	 */
	private AnalyticsManager(Context context) {
		mContext = context;
		mIsPlayerRestarted = false;
		mIsVodHeartbeatRunning = false;
		mDownloadManager = DrmDownloadManager.getInstance();
		mPlayingState = new PlayingState(context);
		mStoppedState = new StoppedState(context);
		mResumedState = new ResumedState(context);
		mSeekedState = new SeekedState(context);
		mPausedState = new PausedState(context);
		mMilestoneState = new MilestonesState(context);
		mMilestoneCompleteState =  new CompletedState(context);
		mApiMap = new ConcurrentHashMap<String, ApiData>();
		mFoxProviderIds = new ConcurrentHashMap<Integer, String>();
		mHeartbeatLinearInterval = mContext.getResources().getInteger(R.integer.hearbeat_interval);
		mHeartbeatVODInterval = mContext.getResources().getInteger(R.integer.vod_hearbeat_interval);
		mSharedPreferences = mContext.getSharedPreferences(ANALYTICS_PREFERENCES, 0);
		// The default empty set is used only on the first run, when nothing has been saved yet.
		mDownloadsSet = mSharedPreferences.getStringSet(ANALYTICS_DOWNLOADS, new HashSet<String>());
		mLoginTokenExist = false;
		mEventQueue = new ConcurrentLinkedQueue<AnalyticsEvent>();
		mAppSection = Source.LOGIN_PAGE_VIEW.tag();
		mPlayLoadStep = PLAY_LOAD_STEP_INIT;
		getFoxProvidersFromConfig();
	}
	/**
	 * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
	 * check inside the lock stops two threads that both saw null from building two instances. The
	 * context passed on later calls is ignored once the instance exists.
	 */
	public static AnalyticsManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (AnalyticsManager.class) {
				if (sInstance == null) {
					sInstance = new AnalyticsManager(context);
					// The root signature cache is filled at creation when a persistent cache exists,
					// and the HTTP observer is registered only once, with the first instance.
					PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
					if (persistentCache != null) {
						AnalyticsManager.getRootSignature(false, persistentCache.getToken());
					}
					HttpResponseObservers.register(new HttpAnalyticsObserver());
				}
			}
		}
		return sInstance;
	}
	/**
	 * Falls back to the application context, so callers without a context get the same singleton.
	 */
	public static AnalyticsManager getInstance() {
		return getInstance(Application.getInstance());
	}
	/**
	 * The isRegistered check keeps repeated calls from registering twice with EventBus. Flushing
	 * the queue after registering means queued events reach onEventAsync instead of being posted
	 * with no subscriber.
	 */
	public void register() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// check if the queue is not empty dispatch the events
		dispatchEventQueue();
	}
	 
	/**
	 * Stops delivery of AnalyticsEvents to this instance; events posted afterwards are not seen
	 * here.
	 */
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}
	/**
	 * onEventAsync is associated to the AnalyticsEvents fired through the EventBus (currently associated to registered objects)
	 * @param analyticsEvent
	 */
	public void onEventAsync(AnalyticsEvent analyticsEvent) {
		
		// The entry is removed even for the three success events excluded below, so their stored
		// API data is dropped rather than attached.
		ApiData apiData = mApiMap.remove(analyticsEvent.getEventName()); 
		if (apiData != null && !isAny(analyticsEvent.getEventEnum(), EventName.WATCHLIST_SUCCESS, EventName.REMOVE_DEVICE_SUCCESS, EventName.REGISTER_DEVICE_SUCCESS)) {
			analyticsEvent.withApiData(apiData);
		}

		// Success events take the api data stored under the matching failure event
		if (analyticsEvent.getEventName().equals(EventName.AUTO_AUTH_LOGIN_SUCCESS.tag())){
			ApiData failureApiData = mApiMap.remove(EventName.AUTO_AUTH_LOGIN_FAILURE.tag());
			if (failureApiData != null){
				failureApiData.setApiException(null);
			}
			analyticsEvent.withApiData(failureApiData);
		}else if (analyticsEvent.getEventName().equals(EventName.BTM_SUCCESS.tag())){
			ApiData failureApiData = mApiMap.remove(EventName.BTM_FAILURE.tag());
			if (failureApiData != null){
				failureApiData.setApiException(null);
			}
			analyticsEvent.withApiData(failureApiData);
		
		// Play load failures carry the last player error type
		}else if (isAny(analyticsEvent.getEventEnum(), EventName.LINEAR_PLAY_LOAD_FAILURE, EventName.VOD_PLAY_LOAD_FAILURE)) {
			// The error type is used once: after it is written into one failure event it is
			// cleared, so a later failure without a new setErrorType carries no error type. With
			// the value from constructErrorType the result reads as the event name followed by
			// "|title|code|description".
			if (mErrorType != null) {
				analyticsEvent.getData().put(Key.ERROR_TYPE.tag(), analyticsEvent.getEventName() + mErrorType);
				mErrorType = null;
			}
		}

		// Works on a copy of the event data, so the enrichment below does not change the event's
		// own map.
		Map<String, Object> data = addUserConnectionData(analyticsEvent.getData(), analyticsEvent);

		// Page and model views are sent as states named after the source page; every other event
		// is sent as an action named after the event.
		if (!analyticsEvent.getEventName().equalsIgnoreCase(EventName.PAGE_VIEW.tag()) && !analyticsEvent.getEventName().equalsIgnoreCase(EventName.MODEL_VIEW.tag())) {
			Log.d(LOG_TAG, "Event Name " + analyticsEvent.getEventName() + " Size in Map " + data.size());
			Analytics.trackAction(analyticsEvent.getEventName(), data);
			// Only events in sFoxEventSet that the event itself reports as a matching channel
			// stream are signalled, and the callback result is not used.
			if(sFoxEventSet.contains(analyticsEvent.getEventEnum()) && analyticsEvent.isFoxChannelStream()) {
				AudienceManager.signalWithData(analyticsEvent.getFoxData(), new AudienceManager.AudienceManagerCallback<Map<String, Object>>() {
					@Override
					public void call(Map<String, Object> stringObjectMap) {

					}
				});
			}
		} else {
			Log.d(LOG_TAG, "Page View >> " + analyticsEvent.getSourcePageName() + " Size in Map >>" + data.size());
			Analytics.trackState(analyticsEvent.getSourcePageName(), data);
		}

		// Runs after every event, so download completions are detected on the next event of any
		// kind rather than on a timer.
		checkDownloads();
	}
	/*
	Starts the VOD heartbeat, or the linear heartbeat for live assets.
	*/
	public void startHeartbeat(Channel channel, Title title) {
		// VOD and download assets share the counter-based loop; every other asset type goes to the
		// linear loop.
		if (isVodAsset() || isDownloadAsset()) {
			if (title != null) {
				// Resetting the counter and timestamp on each start means the first HeartbeatEvent
				// comes 31 runs later, as traced in mVODHeartbeatRunnable.
				mVODHeartbeatCounter = 0;
				// The final heartbeat reports the time played since this start.
				mLastHeartBeatTimestamp = System.currentTimeMillis() / 1000L;
				mTitle = title;
				mChannel = channel;
				// A second start while the loop runs only updates the title, channel, counter and
				// timestamp, without posting another runnable.
				if (!mIsVodHeartbeatRunning) {
					mHeartbeatHandler.post(mVODHeartbeatRunnable);
					mIsVodHeartbeatRunning = true;
				}
			}
		} else {
			startHeartbeatLinear(channel, title);
		}
	}
	/*
	Stops the running heartbeat and optionally sends one last heartbeat call.
	*/
	public void stopHeartbeat(boolean fireFinalHeartbeatEvent) {
		// Uses the current asset type to pick which loop to cancel, so setAssetType must not
		// change between start and stop or the other loop is stopped instead.
		if (isVodAsset() || isDownloadAsset()) {
			mHeartbeatHandler.removeCallbacks(mVODHeartbeatRunnable);
			mIsVodHeartbeatRunning = false;
		} else {
			stopHeartbeatLinear();
		}
		// The final event is built from the stored channel, title, counter and timestamp, so it
		// reflects the last start or linear tick.
		if (fireFinalHeartbeatEvent) {
			fireLastHeartbeatCall(getAssetType());
		}
	}
	/*
	Resumes a paused VOD heartbeat
	*/
	public void resumeVodHeartbeat() {
		// Unlike startHeartbeat, this keeps the counter and timestamp, so a pause and resume
		// continues the count instead of restarting it.
		if ((isVodAsset() || isDownloadAsset()) && !mIsVodHeartbeatRunning) {
			mHeartbeatHandler.post(mVODHeartbeatRunnable);
			mIsVodHeartbeatRunning = true;
		}
	}
	/*
		Start Live TV heartbeat.
	*/
	public void startHeartbeatLinear(Channel channel, Title title) {
		mChannel = channel;
		mTitle = title;

		// The first linear tick fires only after a full interval, unlike the VOD loop, which runs
		// at once; the timestamp set here covers time played before that tick.
		if (!mIsLinearHeartbeatRunning) {
			mHeartbeatHandler.postDelayed(mHeartbeatRunnableLinear, mHeartbeatLinearInterval);
			mLastHeartBeatTimestamp = System.currentTimeMillis() / 1000L;
			mIsLinearHeartbeatRunning = true;
		}
	}
	/*
		Stop Live TV heartbeat.
	*/
	public void stopHeartbeatLinear() {
		// Cancels any pending tick and clears the flag so a later startHeartbeatLinear posts the
		// runnable again.
		Log.d(LOG_TAG, "stopHeartbeatLinear!!");
		mHeartbeatHandler.removeCallbacks(mHeartbeatRunnableLinear);
		mIsLinearHeartbeatRunning = false;
	}
	/*
		Fire final heartbeat event
	*/
	public void fireLastHeartbeatCall(int playbackType) {
				
		long now = System.currentTimeMillis() / 1000L;
		// This is the number of seconds since the linear heartbeat started or last ticked, or
		// since the VOD heartbeat started. For example, a last tick at 1000 s and now at 1012 s
		// gives "12".
		Integer timePlayed = (int)(now - mLastHeartBeatTimestamp);
		String timestring = String.valueOf(timePlayed);
		
		// Only type 2 is sent as a linear heartbeat; every other value, including 0 and 1, is sent
		// as a VOD heartbeat with the current counter.
		if(playbackType == 2) { 
		  AnalyticsEvent.heartbeatEventLinear(mChannel, mTitle, timestring, 0, 0);
		 } else { 
			AnalyticsEvent.vodHeartbeatEvent(mTitle, String.valueOf(mVODHeartbeatCounter), 0, timePlayed);
		}
		
	}
	
	/*
	VOD Heartbeat runnable, repeats at the VOD heartbeat interval
	*/
	private Runnable mVODHeartbeatRunnable = new Runnable() {
		@Override
		public void run() {
			// Counting from the reset to 0 in startHeartbeat: runs 1 to 30 raise the counter to
			// 30, run 31 posts a HeartbeatEvent and sets it to 1, then runs 32 to 60 raise it back
			// to 30 and run 61 posts again, so events follow every 30 runs after the first.
			if (mVODHeartbeatCounter == 30) {
				EventBus.getDefault().post(new HeartbeatEvent());
				mVODHeartbeatCounter = 1;
		    } else {
			   mVODHeartbeatCounter++;
			}
			// Each run schedules the next one, so the loop lasts until removeCallbacks in
			// stopHeartbeat.
			mHeartbeatHandler.postDelayed(mVODHeartbeatRunnable, mHeartbeatVODInterval);
			mIsVodHeartbeatRunning = true;
		}
	};

	/**
	 * Each tick resets the shared timestamp and reports a fixed "30" as the time played, then
	 * schedules the next tick one linear interval later.
	 */
	private Runnable mHeartbeatRunnableLinear = new Runnable() {
		@Override
		public void run() {
			
			  // Because the timestamp is reset on every tick, fireLastHeartbeatCall only reports
			  // the seconds since the last tick.
			  mLastHeartBeatTimestamp = System.currentTimeMillis() / 1000L;
			  AnalyticsEvent.heartbeatEventLinear(mChannel, mTitle, "30", 0, 0);
			 
				
			mHeartbeatHandler.postDelayed(mHeartbeatRunnableLinear, mHeartbeatLinearInterval);
		}
	};

	/**
	 * Generate a search results string for analytics: up to five result ids joined with "|".
	 * @param searchObjectList
	 * @return
	 */
	public String getRecentSearchString(List<SearchObject> searchObjectList) {
	
		// An empty list gives "". With ids a, b and c the loop gives "a|b|c"; with seven ids, the
		// check index != 5 stops it after the fifth, giving five ids joined by four bars.
		String searchResultString = "";
		if (searchObjectList.size() > 0) {
			StringBuilder sb = new StringBuilder(searchObjectList.get(0).getId());
			int index = 1;
			while (index < searchObjectList.size() && index != 5) {
				sb.append("|");
				sb.append(searchObjectList.get(index).getId());
				index++;
			}
			searchResultString = sb.toString();
		}
		return searchResultString;
	}

	/**
	 * Picks the state object for the event, loads the event, offset and time played into the
	 * shared context, and runs the state's action on the title. Events not listed, and
	 * FAST_FORWARD, which maps to the seeked state, follow the mapping below.
	 */
	public void changePlayerState(EventName eventEnum, Title title, int playerOffset, int timePlayed) {

		PlayerState playerState;

		switch(eventEnum) {

			case VOD_PLAY_LOAD_SUCCESS:
				playerState = mPlayingState;
				break;

				case PAUSE :
					playerState = mPausedState;
					break;

				case RESUME :
					playerState = mResumedState;
					break;

				case STOP :
					playerState = mStoppedState;
					break;

				case FAST_FORWARD :
					playerState = mSeekedState;
					break;
				case VOD_MILESTONE :
					playerState = mMilestoneState;
					break;
				case VOD_MILESTONE_STOP:
					playerState = mMilestoneCompleteState;
					break;

			// Any event not named above is handled as the playing state.
			default:
				playerState = mPlayingState;
				break;
		}
		// The context values must all be set before doAction, because the state reads them from
		// the shared context.
		mPlayerStateContext.setPlayerState(playerState);
		mPlayerStateContext.setEventName(eventEnum);
		mPlayerStateContext.setPlayerOffset(playerOffset);
		mPlayerStateContext.setTimePlayed(timePlayed);
		mPlayerStateContext.doAction(title);
	}

	/**
	 * Execute a search runnable after a 3 seconds delay.
	 */

	public void searchAfter3SecondsEvent(String search, String searchResult, String searchCategory) {

		// The runnable reads these fields when it runs rather than capturing them, so a later
		// setSearchData within the delay changes what is sent.
		mQuery = search;
		mSearchResultStr = searchResult;
		mSearchCategory = searchCategory;
		// Removing the pending runnable first makes this a debounce: each new call within
		// TIME_INTERVAL ms (3000) pushes the event back, so only the last search in a burst is
		// sent.
		mSearchAnalyticsHandler.removeCallbacks(mSearchRunnable);
		mSearchAnalyticsHandler.postDelayed(mSearchRunnable, TIME_INTERVAL);
	}

	/**
	 * Stop execution of a delayed search runnable.
	 */
	public void stopSearchEvent() {
		mSearchAnalyticsHandler.removeCallbacks(mSearchRunnable);
	}

	/**
	 * Runnable to execute the search analytics after 3 seconds if not called in between.
	 */
	private Runnable mSearchRunnable = new Runnable() {

		@Override
		public void run() {
			// Built and posted through the bus, so it reaches onEventAsync like any other event.
			AnalyticsEvent.newEvent(Source.SEARCH_PAGE_VIEW).withName(EventName.SEARCH).withSearchData(mQuery, mSearchResultStr, null).withSearchCategory(mSearchCategory).post();
		}
	};
	
	/**
	 * Used by postDelayed in searchAfter3SecondsEvent, so it is in milliseconds.
	 */
	private final int TIME_INTERVAL = 3000;

	/**
	 * Static cache for getRootSignature; the token records which persistence token the hash was
	 * built from.
	 */
	private static String mRootSignatureEncrypted = null;
	private static String mRootSignaturePlain = null;
	private static String mRootSignatureToken = null;
	
	//Return true if the build is signed with test keys
	private static boolean getRootSignature1_osBuildTagsContainsTestKeys() {
		// True when the build tags contain "test-keys", adding 2 to the signature value.
		String tags = Build.TAGS;
		if (tags.contains("test-keys")) {
			return true;
		}
		return false;
	}
	
	//Return true if Superuser.apk exists
			private static boolean getRootSignature2_superuserApkExists() {
				// A fixed system path whose presence adds 4 to the signature value.
				final File file = new File("/system/app/Superuser.apk");
				return (file.exists());
		}
	
	//Return true if root is available on the device
	private static boolean getRootSignature3_root() {
		// Errors thrown by the root check are caught and logged, and the check then counts as
		// false.
		try {
			return RootTools.isRootAvailable();
		} catch (Error e) {
			Log.e(LOG_TAG, "Root tools not compatible due to" + e.toString());
		}
		return false;
	}
		
	/**
	 * Generate an MD5 signature indicating the root signature status.
	 * @param encrypt		- selects the hashed or the plain value as return value
	 * @param persistToken	- Used when hashing the signature
	 * @return
	 */
	public static String getRootSignature(boolean encrypt, String persistToken) {
		// Recomputes only when nothing is cached or the token differs from the one used last time;
		// otherwise both cached values are returned without running the checks.
		if ((mRootSignatureEncrypted == null) 
				|| (mRootSignatureToken == null) 
				|| (!mRootSignatureToken.equals(persistToken))) {
			try {
				// Starts at 1 and adds one bit per check. For example, test-keys and root present
				// but no system file gives 1 + 2 + 8 = 11, so the plain value is "root:11" and the
				// hashed value is "sig:" plus the MD5 of the token followed by "11".
				int rootSignatureSimplePlaintextValue = 1 
						+ (getRootSignature1_osBuildTagsContainsTestKeys() ? 2 : 0) 
						+ (getRootSignature2_superuserApkExists() ? 4 : 0)
						+ (getRootSignature3_root() ? 8 : 0);
				mRootSignaturePlain = "root:"+rootSignatureSimplePlaintextValue;
				mRootSignatureEncrypted = "sig:"+md5(persistToken + rootSignatureSimplePlaintextValue);
				mRootSignatureToken = persistToken;
			} catch (NoSuchAlgorithmException e) {
				Log.w(LOG_TAG, "Cannot hash root signature", e);
				// On a hashing failure the token is not stored, so the next call tries again; the
				// plain value may still be null if it was never set.
				mRootSignatureEncrypted = "";
			}
		}
		// With encrypt false, a plain value from an earlier token can be returned if no recompute
		// was triggered.
		return encrypt ? mRootSignatureEncrypted : mRootSignaturePlain;
	}

	/**
	 * Hex-encodes the digest two characters per byte; the 0xFF mask turns signed bytes into 0 to
	 * 255 and the loop pads single digits, so byte 0x0A becomes "0a" and the result is always 32
	 * characters.
	 */
	private static String md5(String raw) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(raw.getBytes());
		byte[] messageDigest = digest.digest();
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < messageDigest.length; i++) {
			String h = Integer.toHexString(0xFF & messageDigest[i]);
			while (h.length() < 2) {
				h = "0" + h;
			}
			hexString.append(h);
		}
		return hexString.toString();
	}

	private Map<String, Object> addUserConnectionData(Map<String, Object> eventData, AnalyticsEvent analyticsEvent) {

		Map<String, Object> data = new HashMap<>();
		data.putAll(eventData);
		// May be null before login state exists; each use below checks for null, and without it
		// the account, user, network context and signature values are not added or are left empty.
		PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

		NetworkConnectivityChecker networkConnectivityChecker = NetworkConnectivityChecker.getInstance();
		
		// Image gallery events are the only ones sent without the encrypted marketing id.
		if (!isAny(analyticsEvent.getSourcePageName(),Source.IMAGE_GALLERY_PAGE_VIEW)){
			data.put(Key.USER_MKT_IDN.tag(), encryptMarketingId(DeviceProperties.getInstance().getDeviceUuid()));
		}
		
		// Compares two Key tags that do not depend on the event, so the two branches that test it
		// are either taken for every event or for none.
		String onlyConType = Key.CONNECTION_DATA_REQUIRED.tag();
		// A missing connection type becomes "", which is not null, so when the branch below writes
		// it back, the network lookup near the end is skipped.
		Object currentConType = data.get(Key.CONNECTION_TYPE.tag());
		if(currentConType == null)
		{
			currentConType = "";
		}

		//App specific Analytics events don't have a static connection status, they get sent with the connection status you attach.
		if (!TextUtils.isEmpty(onlyConType) && Key.ONLY_CONNECTION_TYPE_REQUIRED.tag().equals(onlyConType)) {
			data.put(Key.CONNECTION_TYPE.tag(), currentConType);
		}

		data.put(Key.DEVICE_DETAIL_OS_VERSION.tag(), OS_NAME + Build.VERSION.RELEASE);
		data.put(Key.DEVICE_DETAIL_DEVICE_NAME.tag(), Build.MANUFACTURER + " " + Build.MODEL);

		// Events from these pages, or with these names, get the page event page key, and all but
		// the filter, sort, search and player-toggle events also get their name as the app action.
		if (isAny(analyticsEvent.getSourcePageName(), Source.SEARCH_PAGE_VIEW, Source.VideoPlayback, Source.Settings, Source.Download, Source.MENU)
				|| isAny(analyticsEvent.getEventName(), EventName.DAY_SELECTOR, EventName.SEASON_SELECTOR, EventName.RESET_PASSWORD,
				EventName.STB_SELECTOR, EventName.REMIND_ME, EventName.REMINDER_ADDED, EventName.CREATE_ACCOUNT, EventName.ADD_FAVORITES,
				EventName.GUIDE_FILTER_CLEAR, EventName.MOVIE_FILTER, EventName.MOVIE_FILTER_APPLY, EventName.MOVIE_FILTER_CLEAR,
				EventName.MOVIE_FILTER_MODAL, EventName.MOVIE_SORT, EventName.TV_SHOWS_FILTER, EventName.TV_SHOWS_FILTER_APPLY,
				EventName.TV_SHOWS_FILTER_CLEAR, EventName.TV_SHOWS_FILTER_MODAL, EventName.TV_SHOWS_SORT, EventName.REMOVE_FAVORITES,
				EventName.FEATURE_BANNER, EventName.GUIDE_FILTER_MODAL, EventName.CURRENT_GAMES, EventName.LIVE_TV_FILTER_MODAL,
				EventName.LIVE_TV_FILTER, EventName.LIVE_TV_SORT, EventName.LIVE_TV_FILTER_CLEAR, EventName.LIVE_TV_FILTER_APPLY, EventName.RECORD,
				EventName.GUIDE_FILTER, EventName.GUIDE_FILTER_CLEAR, EventName.GUIDE_FILTER_APPLY, EventName.GUIDE_SORT, EventName.BACK,
				EventName.EDIT, EventName.LIMITED_PROGRAMMING_MODAL, EventName.VIEW_STATEMENT, EventName.PAY_BILL, EventName.GET_APP_SUPPORT,
				EventName.GET_OTHER_SUPPORT, EventName.CONTACT_US, EventName.FIND_A_STORE, EventName.FINAL_SCORES, EventName.LIMITED_PROGRAMMING_MODAL_OK,
				EventName.LIMITED_PROGRAMMING_MODAL_SHOW, EventName.LIMITED_PROGRAMMING_MODAL_DONT_SHOW_AGAIN, EventName.LIMITED_PROGRAMMING_MODAL_WIFI,
				EventName.SPORT_ZONE_FILTER_MODAL, EventName.SPORT_ZONE_FILTER, EventName.SPORT_ZONE_SORT, EventName.SPORT_ZONE_FILTER_APPLY,
				EventName.SPORT_ZONE_FILTER_CLEAR, EventName.CHANGE_ACCOUNT_MODAL, EventName.CHANGE_ACCOUNT_MODAL_REGISTER_DEVICE,
				EventName.CHANGE_ACCOUNT_MODAL_SIGN_IN)) {
			// App Action: available with the targeted conditions.

			if (!isAny(analyticsEvent.getEventEnum(), EventName.MOVIE_FILTER, EventName.MOVIE_SORT, EventName.GUIDE_FILTER, EventName.GUIDE_SORT, EventName.TV_SHOWS_FILTER, EventName.TV_SHOWS_SORT,
						EventName.LIVE_TV_FILTER, EventName.LIVE_TV_SORT, EventName.SPORT_ZONE_FILTER, EventName.SPORT_ZONE_SORT
									, EventName.SEARCH, EventName.SEARCH_FILTER_CLICK, EventName.TOGGLE_PLAYER_VIEW)) {
				data.put(Key.APP_ACTION.tag(), analyticsEvent.getEventName());
			}
			data.put(Key.PAGE_EVENT_PAGE.tag(), analyticsEvent.getSourcePageName());

		}
		// These pages get the page event page key without the app action.
		if (isAny(analyticsEvent.getSourcePageName(), Source.LOGIN_PAGE_VIEW, Source.CLOSED_CAPTIONING_PAGE_VIEW, Source.MANAGE_DEVICES_PAGE_VIEW)) {
			data.put(Key.PAGE_EVENT_PAGE.tag(), analyticsEvent.getSourcePageName());
		}

		if (isAny(analyticsEvent.getSourcePageName(), Source.IMAGE_GALLERY_PAGE_VIEW, Source.PRIVACY_POLICY, Source.VIEW_CONTENT_WARNINGS, Source.LICENSE)) {
			data.put(Key.PAGE_EVENT_PAGE.tag(), analyticsEvent.getSourcePageName());
		}

		// APP.DEVICE.MACHINE
		data.put(Key.DEVICE_MACHINE.tag(), Build.MODEL);

		// APP.DEVICE.APP.BUILD
		data.put(Key.APP_BUILD.tag(), "2.4.5");

		// APP.DEVICE.APP.VERSION
		data.put(Key.APP_VERSION.tag(), "2.4.5");

		// APP.DEVICE.APP.ENVIRONMENT: (PROD; DEV)
		String environment = "tvProduction";
		// The environment string here contains "production" once lowercased, so PRD_ENV is sent.
		if (environment.toLowerCase().contains(PRODUCTION_ENVIRONMENT)) {
			environment = PRD_ENV;
		} else {
			environment = DEV_ENV;
		}
		data.put(Key.APP_ENVIRONMENT.tag(), environment);

		// APP.SIG
		if (persistentCache != null) {
			// Uses the plain root value, not the hashed one, and refreshes it when the persistence
			// token has changed.
			data.put(Key.APP_SIG.tag(), getRootSignature(false, persistentCache.getToken()));
		} else {
			data.put(Key.APP_SIG.tag(), "");
		}

		// Linear heartbeat, linear stop and linear initial events keep whatever connection type
		// they already carry.
		if (!analyticsEvent.getEventName().equals(EventName.LIVETV_VIDEO_HEARTBEAT.tag())
				&& !analyticsEvent.getEventName().equals(EventName.LINEAR_STOP.tag())
				&& !analyticsEvent.getEventName().equals(EventName.LIVETV_VIDEO_INITIAL.tag())) {				
			if (!TextUtils.isEmpty(onlyConType) && Key.ONLY_CONNECTION_TYPE_REQUIRED.tag().equals(onlyConType)) {
				data.put(Key.CONNECTION_TYPE.tag(), currentConType);  // Updating the key with current values
			}
		}
		// Build, version and signature are refreshed for all but linear heartbeat, linear stop, milestone and linear initial events
		if (!isAny(analyticsEvent.getEventName(), EventName.LIVETV_VIDEO_HEARTBEAT, EventName.LINEAR_STOP, EventName.MILESTONE, EventName.LIVETV_VIDEO_INITIAL) && !isAny(analyticsEvent.getSourcePageName(), Source.IMAGE_GALLERY_PAGE_VIEW)) {
			// Writes the same build, version and signature values as above again.
			data.put(Key.APP_BUILD.tag(), "2.4.5");

			data.put(Key.APP_VERSION.tag(), "2.4.5");


			if (persistentCache != null) {
				data.put(Key.APP_SIG.tag(), getRootSignature(false, persistentCache.getToken()));
			} else {
				data.put(Key.APP_SIG.tag(), "");
			}
		}

		// USER.IDN.ACCOUNTNUM: (ENCRYPTED ACCT NUMBER)
		//If the login deems unsuccessful then not setting USER.IDN.ACCOUNTNUM
		if (!isAny(analyticsEvent.getEventName(), 
					EventName.LOGIN_FAILURE, 
					EventName.LOGIN_SUBMIT, 
					EventName.LOGIN_ERROR, 
					EventName.BTM_SUCCESS, 
					EventName.LOGOUT, 
					EventName.RESET_PASSWORD,
					EventName.BTM_FAILURE,
					EventName.AUTO_AUTH_LOGIN,
					EventName.AUTO_AUTH_LOGIN_FAILURE,
					EventName.LOGIN_EMPTY_CREDENTIALS,
					EventName.SIGN_IN,
					EventName.TOKEN_EXIST) && (persistentCache != null)) {
			// Both values go through caching encrypt helpers, so after the first call the cached
			// values are sent whatever the cache holds now, until clearFields.
			data.put(Key.USER_ACCOUNT_NUM.tag(), encryptAccountNumber(persistentCache.getAccount()));
			data.put(Key.USER_NAME.tag(), encryptUsername(persistentCache.getUser()));
		}

		// Filled from live network status only when nothing set a connection type; an available
		// network that is neither Wi-Fi nor mobile is reported as offline.
		if(data.get(Key.CONNECTION_TYPE.tag()) == null)
		{
			if (networkConnectivityChecker.getNetworkStatus() == NetworkStatus.AVAILABLE) {
				int connectionType = networkConnectivityChecker.findCurrentType();
				if (connectionType == ConnectivityManager.TYPE_WIFI) {
					data.put(Key.CONNECTION_TYPE.tag(), Key.APP_CONNECTION_TYPE_WIFI.tag());
				} else if (connectionType == ConnectivityManager.TYPE_MOBILE){
					data.put(Key.CONNECTION_TYPE.tag(), Key.APP_CONNECTION_TYPE_CELLULAR.tag());
				} else {
					data.put(Key.CONNECTION_TYPE.tag(), Key.APP_CONNECTION_TYPE_OFFLINE.tag());
				}
			} else {
				data.put(Key.CONNECTION_TYPE.tag(), Key.APP_CONNECTION_TYPE_OFFLINE.tag());
			}
		}
		
		// The network context is left out when there is no persistent cache.
		if (persistentCache != null) {
			// APP.NETWORKCONTEXT (ONNET; OFFNET)
			String onNet = persistentCache.isOnNet() ? Key.APP_NETWORK_CONTEXT_ON_NET.tag() : Key.APP_NETWORK_CONTEXT_OFF_NET.tag();
			data.put(Key.CONNECTION_NETWORK_CONTEXT.tag(), onNet);
		}

		// Only page views and searches on the listed pages move the app section; the result is
		// then sent on every later event.
		if (isAny(analyticsEvent.getEventEnum(), EventName.PAGE_VIEW, EventName.SEARCH)) {
			if(isAny(analyticsEvent.getSourcePageName(), Source.HOME_PAGE_VIEW, Source.LIVE_TV_PAGE_VIEW,
					Source.MOVIES_PAGE_VIEW, Source.TV_SHOWS_PAGE_VIEW,
					Source.DOWNLOADS_PAGE_VIEW,	Source.SPORT_ZONE_PAGE_VIEW,
					Source.KID_ZONE_PAGE_VIEW, Source.GUIDE_PAGE_VIEW,
					Source.ACCOUNT_SUPPORT_PAGE_VIEW, Source.SETTING_PAGE_VIEW, Source.SEARCH_PAGE_VIEW, Source.LOGIN_PAGE_VIEW)){
				mAppSection = getAppSectionFromSourceName(analyticsEvent.getSourcePageName());
			}
		}
		// APP.SECTION: (HOME; LIVETV; MOVIES; TVSHOWS; KIDZONE; SPORTZONE; DOWNLOADS; GUIDE; SETTINGS/ACCOUNT/SUPPORT; SEARCH)
		data.put(Key.APP_SECTION.tag(), mAppSection);

		// APP conditional props
		EventName eventName = analyticsEvent.getEventEnum();
		data.put(Key.EVENT_NAME.tag(), eventName.tag());
		if (isAny(eventName, EventName.LINEAR_PLAY_LOAD_ATTEMPT, EventName.VOD_PLAY_LOAD_ATTEMPT)) {
			// A new view id is made at each play load attempt from the user identifier and the
			// current milliseconds, and every later event carries it until resetViewId.
			mViewId = AnalyticsTracking.getUserIdentifier() + "|" + String.valueOf(System.currentTimeMillis());
		}

		if (mViewId != null) {
			data.put(Key.VIEW_ID.tag(), mViewId);
		}

		return data;
	}

	/**
	 * Encrypts only while nothing is cached, so later calls return the first result even when a
	 * different account number is passed; clearFields resets the cache.
	 */
	public String encryptAccountNumber(String accountNumber) {
		if (TextUtils.isEmpty(mEncryptedAccountNumber)) {
			mEncryptedAccountNumber = EncryptionUtil.encrypt(accountNumber);
		}
		return mEncryptedAccountNumber;
	}

	/**
	 * Same caching as encryptAccountNumber: the first device id encrypted is reused until
	 * clearFields.
	 */
	private String encryptMarketingId(String marketingId) {
		if (TextUtils.isEmpty(mEncryptedMarketingID)) {
			mEncryptedMarketingID = EncryptionUtil.encrypt(marketingId);
		}
		return mEncryptedMarketingID;
	}

	/**
	 * Same caching as encryptAccountNumber for the user name.
	 */
	private String encryptUsername(String username) {
		if (TextUtils.isEmpty(mEncryptedUsername)) {
			mEncryptedUsername = EncryptionUtil.encrypt(username);
		}
		return mEncryptedUsername;
	}

	/**
	 * VOD and download assets report the VOD counter as the heartbeat value; linear assets also
	 * pass that VOD counter as their string value.
	 */
	public void fireHeartbeatCall(Channel channel, Title title, int playerOffset, int timePlayed) {
		
		if(isVodAsset() || isDownloadAsset()) 
			AnalyticsEvent.vodHeartbeatEvent(title, String.valueOf(mVODHeartbeatCounter), playerOffset, timePlayed);
		else
			AnalyticsEvent.heartbeatEventLinear(channel, title, String.valueOf(mVODHeartbeatCounter), playerOffset, timePlayed);
	}

	/**
	 * Return true if the given event string matches any of the provided Source events.
	 * @param analyticsEvent
	 * @param sourcePageViews
	 * @return
	 */
	public boolean isAny(String analyticsEvent, Source... sourcePageViews){
		// Matches by comparing the string with each Source tag, so a source passed as its tag
		// string is found.
		for (int i = 0; i < sourcePageViews.length; i++ ){
			if (analyticsEvent.equals(sourcePageViews[i].tag())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Return true if the given event string matches any of the provided EventName events.
	 * @param analyticsEvent
	 * @param analyticsEvents
	 * @return
	 */
	public boolean isAny(String analyticsEvent, EventName... analyticsEvents){
		// Matches the string against each EventName tag; used where only the event name string is
		// at hand.
		for (int i = 0; i < analyticsEvents.length; i++ ){
			if (analyticsEvent.equals(analyticsEvents[i].tag())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Return true if the given eventEnum matches any of the provided EventName events.
	 */
	public boolean isAny(EventName eventEnum, EventName... events){
		// Compares enum constants by identity, which is exact because each constant exists once.
		for (int i = 0; i < events.length; i++ ){
			if (eventEnum == events[i]){
				return true;
			}
		}
		return false;
	}

	/**
	 * Return true if the currently playing asset is a VOD asset.
	 * @return
	 */
	public boolean isVodAsset() {
		return mAssetType == 0;	
	}
	
	public boolean isDownloadAsset() {
		return mAssetType == 1;
	}
	/**
	 * Set the currently playing asset type
	 * @param type
	 */
	public void setAssetType(int type) {
		this.mAssetType = type;
	}

	/**
	 * Get the currently playing asset type
	 * @return
	 */
	public int getAssetType() {
		return  mAssetType;
	}

	public void setIsMiniPlayer(boolean isMiniPlayer) {
		this.mIsMiniPlayer = isMiniPlayer;
	}

	public boolean isMiniPlayer() {
		return mIsMiniPlayer;
	}

	/**
	 * Clears the three encryption caches so the next event encrypts the current account, marketing
	 * id and user again.
	 */
	public void clearFields(){
		mEncryptedUsername = null;
		mEncryptedMarketingID = null;
		mEncryptedAccountNumber = null;
	}

	/**
	 * Gets the ApiData HashMap
	 * @return
	 */
	public ConcurrentHashMap<String, ApiData> getApiMap() {
		// Returns the live map, not a copy, so callers store API data into it directly for
		// onEventAsync to pick up.
		return mApiMap;
	}

	public void setErrorType(String errorType) {
		mErrorType = errorType;
	}

	/**
	 * Provides an error code with a method to look up human readable description.
	 * @return An error code with a method to look up human readable description
	 */
	public String constructErrorType(NexPlayer.NexErrorCode errorcode, Title title) {

		// Create the error event
		ErrorManager errorManager = ErrorManager.getInstance();
		// Builds an error event of type "NEX" with the player's integer code so ErrorManager can
		// look up the matching error.
		ErrorEvent.Builder builder = ErrorEvent.create().type("NEX").code(errorcode.getIntegerCode()).caller(LOG_TAG).method("onError");
		ErrorEvent errorEvent = builder.build();
		
		// The looked-up error and the title are dereferenced without checks, so both must be
		// non-null.
		com.lanrofen.core.error.Error error = errorManager.getError(errorEvent.getType(), errorEvent.getCode());
		error.updateDescriptionWithTitle(title.getName());

		String strTitle = EventName.APPLICATION_ERROR.tag();
		String errorCode = error.getErrorCode();
		String errorDescription = "Unknown error occurred";
		
		// A missing title falls back to the application error tag, and a missing description to
		// "Unknown error occurred".
		if(error.getTitle() != null) 
			strTitle = error.getTitle();
		
		if (error.getDescription() != null) 
			errorDescription = error.getDescription();
		
		// Output has a leading bar, for example "|title|code|description", so it can be appended
		// straight after an event name in onEventAsync.
		return 	new StringBuilder().append("|")
				.append(strTitle)
				.append("|")
				.append(errorCode).append("|")
				.append(errorDescription)
				.toString();		
	}

	public boolean isFirstStreamChange() {
		return mIsFirstStreamChange;
	}

	public void setFirstStreamChange(boolean isFirstStreamChange) {
		this.mIsFirstStreamChange = isFirstStreamChange;
	}

	/**
	 * Clears every key in the preferences file before writing the set, so the download set is the
	 * only thing kept there.
	 */
	private void saveDownloads() {
		mPreferencesEditor = mSharedPreferences.edit();
		mPreferencesEditor.clear();
		mPreferencesEditor.putStringSet(ANALYTICS_DOWNLOADS, mDownloadsSet);
		mPreferencesEditor.commit();
	}


	/**
	 * Synchronized with removeDownload and checkDownloads so the set and the saved copy change
	 * together.
	 */
	public synchronized void addDownload(String downloadID) {
		mDownloadsSet.add(downloadID);
		saveDownloads();
	}

	public synchronized void removeDownload(String downloadID) {
		mDownloadsSet.remove(downloadID);
		saveDownloads();
	}

	/**
	 * Compares the saved ids with the completed downloads; each match is removed before its
	 * completion event is posted, so it is reported once. The nested removeDownload call takes the
	 * same lock again, which Java allows.
	 */
	private synchronized void checkDownloads() {
		if (mDownloadsSet != null && !mDownloadsSet.isEmpty()) {
			// Skipped entirely when no ids are tracked, so the download manager is queried only
			// when something is pending.
			List<DrmDownload> downloads = mDownloadManager.getCompletedDownloads();
			for (DrmDownload download: downloads) {
				String deliveryId = download.getDeliveryId();
				if (mDownloadsSet.contains(deliveryId)) {
					removeDownload(deliveryId);
					AnalyticsEvent.newEvent(Source.DOWNLOADS_PAGE_VIEW).withName(EventName.DOWNLOAD_COMPLETED).withTitle(download.getTitle(), Key.DOWNLOAD_PAUSE_RESULT.tag(), download.getDelivery()).post();
				}
			}
		}
	}

	public boolean isFromSearch() {
		return mIsFromSearch;
	}

	public void setIsFromSearch(boolean isFromSearch) {
		this.mIsFromSearch = isFromSearch;
	}

	public Source getSortFilterPageView() {
		return mSortFilterPageView;
	}

	/**
	 * Returns null when the saved sort/filter page is not one of the five pages handled here.
	 */
	public EventName getFilterEventEnum() {
		EventName filterEventEnum = null;

		if (mSortFilterPageView == Source.MOVIES_PAGE_VIEW) {
			filterEventEnum = EventName.MOVIE_FILTER;
		} else if (mSortFilterPageView == Source.TV_SHOWS_PAGE_VIEW) {
			filterEventEnum = EventName.TV_SHOWS_FILTER;
		} else if (mSortFilterPageView == Source.LIVE_TV_PAGE_VIEW) {
			filterEventEnum = EventName.LIVE_TV_FILTER;
		} else if (mSortFilterPageView == Source.GUIDE_PAGE_VIEW) {
			filterEventEnum = EventName.GUIDE_FILTER;
		} else if (mSortFilterPageView == Source.SPORT_ZONE_PAGE_VIEW) {
			filterEventEnum = EventName.SPORT_ZONE_FILTER;
		}

		return filterEventEnum;
	}

	/**
	 * Same page mapping as getFilterEventEnum, giving the sort event, or null for other pages.
	 */
	public EventName getSortEventEnum() {
		EventName sortEventEnum = null;

		if (mSortFilterPageView == Source.MOVIES_PAGE_VIEW) {
			sortEventEnum = EventName.MOVIE_SORT;
		} else if (mSortFilterPageView == Source.TV_SHOWS_PAGE_VIEW) {
			sortEventEnum = EventName.TV_SHOWS_SORT;
		} else if (mSortFilterPageView == Source.LIVE_TV_PAGE_VIEW) {
			sortEventEnum = EventName.LIVE_TV_SORT;
		} else if (mSortFilterPageView == Source.GUIDE_PAGE_VIEW) {
			sortEventEnum = EventName.GUIDE_SORT;
		} else if (mSortFilterPageView == Source.SPORT_ZONE_PAGE_VIEW) {
			sortEventEnum = EventName.SPORT_ZONE_SORT;
		}

		return sortEventEnum;
	}

	/**
	 * Any type other than APPLY gives the clear event; unmatched pages give null.
	 */
	public EventName getClearApplyEventEnum(FilterSortEvent.Type filterEventType) {
		EventName clearApplyEnum = null;
		boolean isApplyEvent = filterEventType == FilterSortEvent.Type.APPLY;

		if (mSortFilterPageView == Source.MOVIES_PAGE_VIEW) {
			clearApplyEnum = isApplyEvent ? EventName.MOVIE_FILTER_APPLY : EventName.MOVIE_FILTER_CLEAR;
		} else if (mSortFilterPageView == Source.TV_SHOWS_PAGE_VIEW) {
			clearApplyEnum = isApplyEvent ? EventName.TV_SHOWS_FILTER_APPLY : EventName.TV_SHOWS_FILTER_CLEAR;
		} else if (mSortFilterPageView == Source.LIVE_TV_PAGE_VIEW) {
			clearApplyEnum = isApplyEvent ? EventName.LIVE_TV_FILTER_APPLY : EventName.LIVE_TV_FILTER_CLEAR;
		} else if (mSortFilterPageView == Source.GUIDE_PAGE_VIEW) {
			clearApplyEnum = isApplyEvent ? EventName.GUIDE_FILTER_APPLY : EventName.GUIDE_FILTER_CLEAR;
		} else if (mSortFilterPageView == Source.SPORT_ZONE_PAGE_VIEW) {
			clearApplyEnum = isApplyEvent ? EventName.SPORT_ZONE_FILTER_APPLY : EventName.SPORT_ZONE_FILTER_CLEAR;
		}

		return clearApplyEnum;
	}

	public void setSortFilterPageView(Source sortFilterPageView) {
		this.mSortFilterPageView = sortFilterPageView;
	}

	public void setSearchData(String query, String search_result_id_str, String selected_result_id) {
		mQuery = query;
		mSearchResultStr = search_result_id_str;
		mSelectedResultId = selected_result_id;
	}


	public String getSelectedResultId() {
		return mSelectedResultId;
	}

	public String getSearchResults() {
		return mSearchResultStr;
	}

	public String getQuery() {
		return mQuery;
	}

	public boolean isIncludeSearchData() {
		return mIncludeSearchData;
	}

	/**
	 * Turning search data off also drops the selected result id, so it is not reused by a later
	 * search.
	 */
	public void setIncludeSearchData(boolean includeSearchData) {
		this.mIncludeSearchData = includeSearchData;
		if (!includeSearchData) {
			mSelectedResultId = null;
		}
	}

	public void setIsPlayerRestarted(boolean isPlayerRestarted) {
		this.mIsPlayerRestarted = isPlayerRestarted;
	}

	public boolean isPlayerRestarted() {
		return mIsPlayerRestarted;
	}

	public void setPlayerToggleFullScreen(boolean isPlayerToggleFullScreen) {
		this.mIsPlayerToggleFullScreen = isPlayerToggleFullScreen;
	}

	public boolean isPlayerToggleFullScreen() {
		return mIsPlayerToggleFullScreen;
	}

	/**
	 * Returns the whole asset as UTF-8 text, or null when it cannot be opened or read.
	 */
	public String loadOmnitureConfigFile() {
		
		String json = null;
		try {
			InputStream is = mContext.getAssets().open(SETTINGS_ASSETS_FOLDER + File.separator + OMNITURE_CONFIG_FILE_NAME);
			// Sizes the buffer from available() and fills it with a single read; for an asset this
			// is taken as the full file length.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			android.util.Log.e(LOG_TAG, ex.getMessage(), ex);
		}
		
		return json;
	}
	
	/**
	 * Runs the provider id load on a new thread each call, so the map may still be filling when
	 * this returns.
	 */
	public void getFoxProvidersFromConfig() {
		new Thread(getFoxProviderIdRunnable).start();
	}

	public ConcurrentHashMap<Integer, String> getFoxProviderMap() {
		return mFoxProviderIds;
	}

	/**
	 * Prefixes DRM_TYPE to the second space-separated token of the reported version; for "x 1.2"
	 * the result is DRM_TYPE followed by "1.2", and a null or single-token version gives DRM_TYPE
	 * alone.
	 */
	private String getDrmVersionCode() {
		String drmVersion = CiscoDrmManager.getInstance().getDrmVersion();
		StringBuilder drmName = new StringBuilder(DRM_TYPE);
		if (drmVersion != null) {
			String[] DrmVersionArray = drmVersion.split(DRM_VERSION_SPLIT_CHARACTER);
			if (DrmVersionArray != null && DrmVersionArray.length > 1) {
				drmName.append(DrmVersionArray[DRM_VERSION_INDEX]);
			}
		}
		return drmName.toString();
	}

	public boolean isLoginTokenExist() {
		return mLoginTokenExist;
	}
	
	public void setLoginTokenExist(boolean loginTokenExist) {
		mLoginTokenExist = loginTokenExist;
	}
	public int getVODHeartbeatCounter() {
		return mVODHeartbeatCounter;
	}
	/**
	 * Renames two page view tags to their section tags before they become the app section; every
	 * other name passes through unchanged.
	 */
	private String getAppSectionFromSourceName(String sourceName){
		
		// The following pageview names (Live TV and Settings ) does not comply to the specification
		// We need this method to map some inconsistencies between source names and app sections
		if (Source.LIVE_TV_PAGE_VIEW.tag().equals(sourceName)){
			sourceName = Source.LiveTV.tag(); 
		}else if (Source.SETTING_PAGE_VIEW.tag().equals(sourceName)) {
			sourceName = Source.Settings.tag();
		}
		return sourceName;
	}
	public void setAppSection(String appSection) {
		mAppSection = appSection;
	}
	public int getPlayLoadStep() {
		return mPlayLoadStep;
	}
	public void setPlayLoadStep(int playLoadStep) {
		this.mPlayLoadStep = playLoadStep;
	}
	public void setPlayLoadAttemptTimeStamp(long playLoadAttemptTimeStamp) {
		mPlayLoadAttemptTimeStamp = playLoadAttemptTimeStamp;
	}
	public long getPlayLoadAttemptTimeStamp() {
		return mPlayLoadAttemptTimeStamp;
	}
	/**
	 * Makes later events go without a view id until the next play load attempt sets a new one.
	 */
	public void resetViewId() {
		mViewId = null;
	}
	/**
	 * Method to add Analytics events to the mEventQueue unless it has passed <param>EVENT_QUEUE_SIZE_LIMIT</param>
	 * @param analyticsEvent
	 */
	public void addEventToQueue(AnalyticsEvent analyticsEvent) {
		// Events queued here wait until register() flushes them.
		if (mEventQueue != null) {
			// The check uses <, so the queue holds at most 20 events before it starts dropping.
			// Dropped events are only logged, never kept.
			if (mEventQueue.size() < EVENT_QUEUE_SIZE_LIMIT) {
				mEventQueue.add(analyticsEvent);
			} else {
				Log.w(LOG_TAG, "mEventQueue reached maximum size");
			}
		}
							
	}
	/**
	 * Method to post all events that have been added to mEventQueue.
	 */
	private void dispatchEventQueue() {
		
		// Drains the queue in order, posting each event to the bus; the null check covers an event
		// taken by another thread between isEmpty and poll.
		if (mEventQueue != null) {
			while (!mEventQueue.isEmpty()) {
				AnalyticsEvent event = mEventQueue.poll();
				if (event != null) {
					EventBus.getDefault().post(event);
				}
			}
		}
	}
	
}
