/*
 * Collects analytics events through one shared instance, which the first call to any init overload
 * creates. That instance takes its settings from stored defaults, from explicit parameters, or
 * from JSON read from assets or fetched over HTTP, and a last-saved cloud copy is applied first.
 * track queues events while sIsInitialized is false. Once it is true, track replays the queue,
 * then builds a new state from the persisted one with a previous-state link, wraps the event in a
 * Package and hands it to the Packer. The static settings fields are copied into the Packer only
 * once, on the first enabled track call. A UUID is looked up in SharedPreferences and, if missing,
 * fetched on a background thread.
 */
package com.torlelor.asset.pipeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torlelor.asset.pipeline.bulk.Account;
import com.torlelor.asset.pipeline.bulk.Login;
import com.torlelor.asset.pipeline.bulk.LoginLogic;
import com.torlelor.asset.pipeline.bulk.Visit;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.constants.Names;
import com.torlelor.asset.pipeline.logic.HeartbeatLogic;
import com.torlelor.asset.pipeline.message.Application;
import com.torlelor.asset.pipeline.message.Message;
import com.torlelor.asset.pipeline.message.Operation;
import com.torlelor.asset.pipeline.message.OperationLogic;
import com.torlelor.asset.pipeline.message.Package;
import com.torlelor.asset.pipeline.message.State;
import com.torlelor.asset.pipeline.network.NetworkMonitor;
import com.torlelor.asset.pipeline.network.Request;
import com.torlelor.asset.pipeline.network.ResponseJSONCallback;
import com.torlelor.asset.pipeline.state.BitRateLogic;
import com.torlelor.asset.pipeline.state.DownloadLogic;
import com.torlelor.asset.pipeline.state.Modal;
import com.torlelor.asset.pipeline.state.PreviousState;
import com.torlelor.asset.pipeline.state.StateHeader;
import com.torlelor.asset.pipeline.state.StateLogic;
import com.torlelor.asset.pipeline.state.ViewLogic;
import com.torlelor.asset.pipeline.utils.DataHandle;
import com.torlelor.asset.pipeline.view.CurrentPage;
import com.torlelor.asset.pipeline.view.PageLoadTime;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Analytics class. Class is Singleton to ensure only one instance is created.
 * Instance contains track method called whenever event is emitted.
 */
public class Analytics {

    private final static String LOG_TAG = Analytics.class.getSimpleName();

    /**
     * private constructor, manually load default configuration
     */
    private Analytics() {
        // Relies on sContext already holding the Context, which every init overload assigns before
        // constructing.
        mSettings = new LibrarySettings(sContext);
        mDomain = mSettings.getDomain();
        mCustomer = mSettings.getCustomer();
        mAppVersion = mSettings.getSettingsAppVersion();
        mAppName = mSettings.getAppName();
        // Reads the cached UUID or starts a background fetch, so mFoxUUID may still be null when
        // returning.
        getUUID(null);
        mEventQueue = new ConcurrentLinkedQueue<>();
        // From here track skips the pre-init queue and processes events at once.
        sIsInitialized = true;
    }

    /**
     * Private constructor of the singleton. Loads initial configuration from JSON cloud url or
     * from local file.
     * @param json - json configuration URL or filename of json pre-defined configuration
     */
    private Analytics(String json) {
        // The queue is created before loadConfig, which can post a START_SESSION track to the main
        // looper.
        mEventQueue = new ConcurrentLinkedQueue<>();
        // A configuration saved from an earlier successful cloud response is the starting point,
        // and stored defaults are used otherwise. Either branch leaves mSettings set and
        // sIsInitialized true before the asynchronous reload below starts.
        String lastJsonStr = LocalStorage.loadLastSavedConfigurationJson(sContext);
        if (!TextUtils.isEmpty(lastJsonStr)) {
            Log.d(LOG_TAG, "loading last saved configuration");
            loadConfig(lastJsonStr);
        } else {
            loadDefaultConfig();
        }

        //if url, launches network request and change internal configuration
        if (json.contains("http://") || json.contains("https://")) {
            loadConfigurationFromCloudAsync(json);
        } else {
            //internal JSON file asynchronous load
            loadConfigFromFileAsync(json);
        }
    }

    /**
     * Private constructor of the singleton. Loads application settings from parameters
     * Parameters over ride to defaults.
     * @param domain
     * @param customer
     * @param appVersion
     * @param appName
     */
    private Analytics(String domain, String customer, String appVersion, String appName) {
        // Arguments are written into LibrarySettings and read back through its getters, so the
        // static fields hold what LibrarySettings returns rather than the raw arguments.
        mSettings = new LibrarySettings(sContext);
        mSettings.setDomain(domain);
        mSettings.setCustomer(customer);
        mSettings.setAppVersion(appVersion);
        mSettings.setAppName(appName);
        mDomain = mSettings.getDomain();
        mCustomer = mSettings.getCustomer();
        mAppVersion = mSettings.getSettingsAppVersion();
        mAppName = mSettings.getAppName();
        mEventQueue = new ConcurrentLinkedQueue<>();
        sIsInitialized = true;
    }

    /**
     * Initialize the Analytics class and send start session tracking
     *
     * @param context
     */
    public static void init(Context context) {
        Log.d(LOG_TAG, "Initialize Analytics");
        // Only the first call on a null instance has effect, and later calls with any overload are
        // ignored. START_SESSION is tracked here directly because this path never calls
        // loadConfig, which is where the JSON path posts it.
        if (sInstance == null) {
            sContext = context;
            sInstance = new Analytics();
            sIsInitialized = true;
            sInstance.track(Events.START_SESSION, null);
        }
    }

    /**
     * Public method to retrieve instance
     *
     * @return
     */
    public static Analytics getInstance() {
        // Returns null until one of the init overloads has run.
        return sInstance;
    }

    /**
     * @param context
     * @param file
     */
    public static void init(Context context, String file) {
        Log.d(LOG_TAG, "Initialize Analytics with JSON settings file");
        if (sInstance == null) {
            sContext = context;
            // A null file falls back to stored defaults, and that branch tracks no START_SESSION.
            if (file != null) {
                sInstance = new Analytics(file);
            } else {
                sInstance = new Analytics();
            }
        }
    }

    /**
     * @param context
     * @param file
     * @param appVersion
     * @param appEnvironment
     */
    public static void init(Context context, String file, String appVersion, String appEnvironment) {
        Log.d(LOG_TAG, "Initialize Analytics with JSON settings file");
        if (sInstance == null) {
            sContext = context;
            if (file != null) {
                sInstance = new Analytics(file);
            } else {
                sInstance = new Analytics();
            }
            // Assigned after the constructor returns, so only loadConfig calls that read these
            // statics later use them as fallbacks for a missing appVersion or environment. The
            // asynchronous reload is one such call. The assignment also overwrites the app version
            // that loadConfig copied from settings.
            mAppVersion = appVersion;
            mAppEnvironment = appEnvironment;
        }
    }

    /**
     * @param context
     * @param host
     * @param file
     * @param appVersion
     * @param appEnvironment
     */
    public static void init(Context context, String host, String file, String appVersion, String appEnvironment) {
        Log.d(LOG_TAG, "Initialize Analytics with remote and JSON settings file");
        if (sInstance == null) {
            sContext = context;
            // Stored before construction, so the synchronous loadConfig of saved JSON can already
            // use the version and environment as fallbacks. sConfigurationFile is only read when
            // the cloud request fails and nothing is saved.
            sConfigurationFile = file;
            mAppVersion = appVersion;
            mAppEnvironment = appEnvironment;
            if (host != null) {
                // host goes through the JSON constructor, so it is fetched as a URL only if it
                // contains an http or https scheme, and is otherwise opened as an asset name.
                sInstance = new Analytics(host);
            } else {
                sInstance = new Analytics();
            }
        }
    }

    private static Analytics sInstance = null;

    /**
     * Events tracked while sIsInitialized is false, paired with their data, drained in FIFO order
     * by the first track call after initialization.
     */
    private ConcurrentLinkedQueue<Pair<Events, HashMap<String, Object>>> mEventQueue;

    /**
     * Static copies of the active settings; the Packer is built from them once, so later reloads
     * do not reach an existing Packer.
     */
    private static String mDomain;
    private static String mCustomer;
    private static String mAppVersion;
    private static String mAppEnvironment;
    private static String mAppName;

    /**
     * Fallback asset name, set only by the five-argument init.
     */
    private static String sConfigurationFile;

    /**
     * loadConfig can replace this reference from the asset-loading thread while track reads it
     * elsewhere; volatile makes the new reference visible across threads.
     */
    private volatile LibrarySettings mSettings;
    private Packer mPacker;
    /**
     * Null until found in SharedPreferences or stored by a completed fetch in getUUID.
     */
    private String mFoxUUID = null;
    private static Context sContext;
    private Message mMessage;
    private Persisted mPersisted;
    private State mState;
    private PreviousState mPreviousState;
    private StateHeader mStateHeader;
    private Operation mOperation;
    private Application mApplication;
    private HeartbeatLogic mHeartbeatLogic;
    private BitRateLogic mBitRateLogic;
    private ViewLogic mViewLogic;
    private LoginLogic mLoginLogic;
    private DownloadLogic mDownloadLogic;
    private Visit mVisit;
    private Stack<Modal> mModalStack = new Stack<>();
    private PageLoadTime mPageLoadTime = new PageLoadTime();
    /**
     * Set and cleared within a single track call, so it never carries into the next one.
     */
    private boolean mIgnoreNextCall = false;
    /**
     * Lets loadConfig post START_SESSION at most once per instance, even when the configuration is
     * reloaded.
     */
    private boolean mSendStartSession = true;
    /**
     * True when the last loadConfig call parsed its JSON.
     */
    private boolean mConfigParsed = false;
    private static boolean sIsInitialized = false;
    /**
     * Page name to tracked data, filled by trackWithoutSending and emptied entry by entry through
     * getPageViewData.
     */
    private HashMap<String, HashMap<String, Object>> mPageViewDataMap = new HashMap<>();
    /**
     * Both limit checks compare with <= against this value. A queue holding 20 still accepts one
     * more, so each collection can reach 21 entries.
     */
    private static final int EVENT_QUEUE_MAX_SIZE = 20;

    /**
     * Tracking method with data and do not send the data after
     *
     * @param events
     * @param data
     */
    public void trackWithoutSending(Events events, HashMap<String, Object> data) {
        // Runs the full track path, then also stores PAGE_VIEW data under the current page name so
        // getPageViewData can return it once. Nothing happens when mSettings is null or analytics
        // is disabled.
        if (mSettings != null && mSettings.isAnalyticsEnabled()) {
            track(events, data);
            if (events == Events.PAGE_VIEW && data != null && data.containsKey(sContext.getString(R.string.pipeline_current_page))) {
                CurrentPage currentPage = (CurrentPage) data.get(sContext.getString(R.string.pipeline_current_page));
                // An existing page name is overwritten. A new name is accepted while the map holds
                // at most 20 entries before the put.
                if (currentPage != null && mPageViewDataMap.size() <= EVENT_QUEUE_MAX_SIZE) {
                    mPageViewDataMap.put(currentPage.getName(), data);
                }
            }
        }
    }

    /**
     * Main public method, packs the event and its data into a message and queues it.
     * Events tracked before initialization are queued and dispatched on the next call.
     * Name of the state depends on the event emitted, since the state is built accordingly
     *
     * @param events - event trigger origin of call
     * @param data   - HashMap indicating key-value data to track
     */
    public void track(Events events, HashMap<String, Object> data) {
        // Before initialization the event is only queued, or dropped once the queue is past the
        // limit. It is processed on a later track call after initialization.
        if (!sIsInitialized) {
            if (mEventQueue != null && mEventQueue.size() <= EVENT_QUEUE_MAX_SIZE) {
                Log.d(LOG_TAG, "not initialized, adding event " + events.getName() + " to queue");
                mEventQueue.add(new Pair<>(events, data));
            }
        } else {
            // Queued events are replayed through recursive calls before the current one, so they
            // are packed in their original order. Each recursive call sees sIsInitialized true and
            // a shrinking queue, so none re-enters the queue branch.
            if (mEventQueue != null && mEventQueue.size() > 0) {
                Log.d(LOG_TAG, "events queue: " + mEventQueue.size());
                while (!mEventQueue.isEmpty()) {
                    Pair<Events, HashMap<String, Object>> poll = mEventQueue.poll();
                    if (poll != null && poll.first != null) {
                        Log.d(LOG_TAG, "dispatch queue " + poll.first.getName());
                        track(poll.first, poll.second);
                    }
                }
            }

            // With analytics disabled or no settings, both replayed and current events are only
            // logged and discarded.
            if (mSettings != null && mSettings.isAnalyticsEnabled()) {
                Log.d(LOG_TAG, "track " + events.getName());

                // mPersisted marks lazy setup: the first enabled call creates the persisted state
                // and every helper, including the Packer built from the static settings values at
                // that moment.
                if (mPersisted == null) {
                    mPersisted = new Persisted();
                    State state = new State();
                    state.persistStateHeader(new StateHeader(events, null, null));
                    NetworkMonitor.getInstance();
                    mPersisted.setState(state);

                    mOperation = new Operation();
                    mVisit = new Visit();
                    mPacker = new Packer(mDomain, mCustomer, mAppVersion, mAppName);
                    mHeartbeatLogic = new HeartbeatLogic();
                    mMessage = new Message();
                    mState = new State();
                    mApplication = new Application();
                    mBitRateLogic = new BitRateLogic();
                    mViewLogic = new ViewLogic();
                    mLoginLogic = new LoginLogic();
                    // Copies whatever mFoxUUID holds now into the visit's device, null if getUUID
                    // has not stored one yet; this block does not run again.
                    mVisit.getDevice().persistVendorIdValue(sContext.getString(R.string.pipeline_audience_manager_uuid), mFoxUUID);
                    mDownloadLogic = new DownloadLogic();
                }

                String name = Names.getName(events);
                String previousStateName = null;

                // PREVIOUS STATE LOGIC
                if (mState != null) {
                    // Cloning keeps the outgoing header's name and entry timestamp after mState is
                    // replaced below.
                    mStateHeader = new StateHeader(mState);               // Clone current state Header state
                    previousStateName = mStateHeader.getName();         // Take previous state name
                }

                // Build the previous state from the current state header
                if (mStateHeader != null) {
                    // Must run before mState is replaced, because it reads the entry content
                    // position from the outgoing state.
                    mPreviousState = setPreviousState();
                }

                // SET STATE HEADER
                // Recover the persisted state and add next state data
                mState = (State) DataHandle.deepClone(mPersisted.getState());

                //Do not add same previous state second time in row
                if (!name.equals(sContext.getString(R.string.pipeline_persistent)) && !name.equals(previousStateName)) {
                    // mState has just become a deep copy of the persisted state, so earlier
                    // persisted data carries over without mutating mPersisted. A new header linked
                    // to the previous state is set only when the name is neither the persistent
                    // name nor equal to the previous name. Two events mapping to the same name in
                    // a row therefore keep the header from the persisted copy.
                    mState.setStateHeader(new StateHeader(events, mPreviousState, previousStateName));
                }

                // UPDATE STATE and OPERATION LOGIC
                if (data != null) {
                    // Neither instance is kept, so any effect happens inside their constructors.
                    // Both are skipped when data is null.
                    new StateLogic(events, data);
                    new OperationLogic(events, data);
                }

                // SELECT, DESELECT, SEARCH, PURCHASE and HEART_BEAT do not persist mPreviousState
                // into the new state; every other event does, once a previous state exists.
                if (mPreviousState != null && !DataHandle.isAny(events, Events.SELECT, Events.DESELECT, Events.SEARCH, Events.PURCHASE, Events.HEART_BEAT)) {
                    mState.persistPreviousState(mPreviousState);
                }

                mMessage = new Message();
                // Takes the bulk id from the Packer at this moment, tying the message to the bulk
                // currently being assembled.
                final Package messagePackage = new Package(mPacker.getBulk().getBulkId(), events, data);

                // ignorePageViewCall reads the current page from the state built above, so a
                // PAGE_VIEW without page settings is never queued in the Packer.
                mIgnoreNextCall = ignorePageViewCall(events, data);
                if (!mIgnoreNextCall) {
                    mPacker.addMessageQueue(messagePackage);
                } else {
                    mIgnoreNextCall = false;
                }

                if (events == Events.LOGIN_START) {
                    mLoginLogic.setLoginStartTimestamp();
                } else if (events == Events.LOGIN_STOP) {
                    // Callers must pass data with LOGIN_STOP, because it is read without a null
                    // check.
                    Operation operation = (Operation) data.get(sContext.getString(R.string.pipeline_operation));
                    // Only an operation explicitly marked unsuccessful increments the fail
                    // counter, and a missing operation does not.
                    if (operation != null && !operation.getSuccess()) {
                        mLoginLogic.incrementFailsNumber();
                    }

                    Account account = (Account) data.get(sContext.getString(R.string.pipeline_account));
                    if (account != null) {
                        // An account without an id takes its account number as the id before being
                        // stored on the visit.
                        if (account.getId() == null) {
                            account.setId(account.getAccountNumber());
                        }
                        mVisit.persistAccount(account);
                    }
                    mLoginLogic.setLoginTimes();
                } else if (events == Events.LOGOUT) {
                    // LOGOUT replaces account and login with empty instances instead of null ones.
                    mVisit.persistAccount(new Account());
                    mVisit.persistLogin(new Login());
                }
            } else {
                Log.d(LOG_TAG, "Analytics is disabled. Dismissing call: " + events.getName());
            }
        }
    }

    public Context getContext() {
        return sContext;
    }

    /**
     * Save in the previousState data from the current state
     */
    private PreviousState setPreviousState() {
        // Built from the outgoing header's name and entry timestamp and the outgoing state's
        // content position, with the current time as exit time and the last field null.
        String previousStateName = mStateHeader.getName();
        Long previousStateTimestamp = mStateHeader.getEntryTimestamp();
        Integer previousStatePosition = mState.getEntryContentPosition();
        Long previousStateExitTimestamp = System.currentTimeMillis();
        return new PreviousState(previousStateName, previousStateTimestamp, previousStatePosition, previousStateExitTimestamp, null);
    }

    // Getters and setters

    /**
     * Public method to retrieve settings object
     *
     * @return - LibrarySettings
     */
    public LibrarySettings getSettings() {
        return mSettings;
    }

    /**
     * @return - PreviousState
     */
    public PreviousState getPreviousState() {
        return mPreviousState;
    }

    /**
     * @return - Persisted
     */
    public Persisted getPersisted() {
        // Null until the first enabled track call.
        return mPersisted;
    }

    /**
     * @return - State
     */
    public State getState() {
        // Replaced on every enabled track call by a new deep copy of the persisted state.
        return mState;
    }

    /**
     * @return - Message
     */
    public Message getMessage() {
        return mMessage;
    }

    /**
     * @return - Application
     */
    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    /**
     * @return - Operation
     */
    public Operation getOperation() {
        return mOperation;
    }

    public void setOperation(Operation mOperation) {
        this.mOperation = mOperation;
    }

    /**
     * @return - Heartbeat
     */
    public HeartbeatLogic getHeartbeat() {
        return mHeartbeatLogic;
    }

    /**
     * @return - BitRateLogic
     */
    public BitRateLogic getBitRate() {
        return mBitRateLogic;
    }

    /**
     * @return - ViewLogic
     */
    public ViewLogic getViewLogic() {
        return mViewLogic;
    }

    /**
     * @return - DownloadLogic
     */
    public DownloadLogic getDownloadLogic() {
        return mDownloadLogic;
    }

    /**
     * @return - Visit
     */
    public Visit getVisit() {
        return mVisit;
    }

    /**
     * @return - Modal
     */
    public Stack<Modal> getModalStack() {
        // Returns the live stack, so callers push and pop modals on the instance's own collection.
        return mModalStack;
    }

    public static boolean isInitialized() {
        return sIsInitialized;
    }

    /**
     * DMP - Get Fox UUID
     * Redirects are not followed; on a 302 the request is repeated with the returned cookie
     */
    private void getUUID(final String cookie) {
        // Preferences are read on the calling thread, and only the network request moves to a new
        // thread. If a UUID is already stored, nothing else happens.
        SharedPreferences sharedPref = sContext.getSharedPreferences(sContext.getString(R.string.pipeline_shared_preferences), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();

        //Check if fox_uuid is stored already in preferences
        mFoxUUID = sharedPref.getString(sContext.getString(R.string.pipeline_fox_uuid), null);

        //just call demdex if fox_uuid is not stored in preferences
        if (mFoxUUID == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        if (cookie != null) {
                            // Set only on the retry after a 302, carrying the cookie returned by
                            // the first response.
                            params.put("Cookie", cookie);
                        }

                        // With followRedirects(false) a redirect response reaches the status
                        // checks below instead of being followed.
                        HttpRequest request = HttpRequest.get(sContext.getString(R.string.pipeline_demdex_uuid_url)).headers(params)
                                .accept("application/json")
                                .accept("application/x-www-form-urlencoded")
                                .accept("application/xhtml+xml")
                                .accept("application/xml")
                                .followRedirects(false)
                                .acceptJson();

                        // ok() is true only for status 200. The UUID from the JSON body is kept in
                        // mFoxUUID, and commit writes it synchronously on this worker thread.
                        if (request.ok()) {
                            String body = request.body();
                            JSONObject jsonObject = new JSONObject(body);
                            mFoxUUID = (String) jsonObject.get(sContext.getString(R.string.pipeline_uuid));
                            editor.putString(sContext.getString(R.string.pipeline_fox_uuid), mFoxUUID);
                            editor.commit();
                        } else if (302 == request.code()) {
                            String cookie = request.header(sContext.getString(R.string.pipeline_set_cookie));
                            getUUID(cookie);
                        }
                    } catch (HttpRequest.HttpRequestException e) {
                        // Failures are only logged and mFoxUUID stays null. Later getUUID calls
                        // from loadDefaultConfig or the asset loader try again.
                        e.printStackTrace();
                        Log.e(LOG_TAG, "HttpRequestException: " + e.getMessage());
                    } catch (JSONException ex) {
                        Log.e(LOG_TAG, "JSONException: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * @return - Packer
     */
    public Packer getPacker() {
        return mPacker;
    }

    /**
     * @param json
     */
    public void loadConfig(String json) {
        // Every key except appVersion and environment is read with a throwing getter, so one
        // missing or mistyped key rejects the whole JSON and falls back to defaults. An empty
        // appVersion or environment falls back to the static mAppVersion or mAppEnvironment.
        try {
            JSONObject reader = new JSONObject(json);
            LibrarySettings settings = new LibrarySettings(sContext);
            settings.setEnabled(reader.getBoolean("enabled"));
            settings.setRequestTimeout(reader.getInt("requestTimeout"));
            settings.setFlushTimeout(reader.getInt("flushTimeout"));
            settings.setFlushSize(reader.getInt("flushSize"));
            settings.setMessageSize(reader.getInt("messageSize"));
            settings.setQueueSize(reader.getInt("queueSize"));
            settings.setRequestConcurrency(reader.getInt("requestConcurrency"));
            settings.setStorageSize(reader.getInt("storageSize"));
            settings.setHeartbeat(reader.getInt("heartbeat"));
            settings.setEndPoint(reader.getString("endPoint"));
            settings.setDomain(reader.getString("domain"));
            settings.setCustomer(reader.getString("customer"));
            settings.setAppVersion(TextUtils.isEmpty(reader.optString("appVersion")) ? mAppVersion : reader.optString("appVersion"));
            settings.setEnvironment(TextUtils.isEmpty(reader.optString("environment")) ? mAppEnvironment : reader.optString("environment"));
            // Assigned only after every field is set, so readers see either the old settings
            // object or the complete new one.
            mSettings = settings;
            mConfigParsed = true;
            mDomain = mSettings.getDomain();
            mCustomer = mSettings.getCustomer();
            mAppVersion = mSettings.getSettingsAppVersion();
            // appName is not read from the JSON, so it comes from what a fresh LibrarySettings
            // returns.
            mAppName = mSettings.getAppName();
            sIsInitialized = true;
            // START_SESSION is posted to the main looper regardless of which thread parsed the
            // JSON. Clearing the flag first keeps later reloads from sending it again.
            if (mSendStartSession) {
                mSendStartSession = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        track(Events.START_SESSION, null);
                    }
                });
            }
            Log.d(LOG_TAG, "Finish Loading Settings");
        } catch (JSONException ex) {
            // Clearing the flag makes the cloud callback skip saving. The defaults then replace
            // any settings loaded earlier, and mSendStartSession stays true.
            mConfigParsed = false;
            Log.d(LOG_TAG, "JSONException: " + ex.getMessage());
            // load default settings
            loadDefaultConfig();
        }
    }

    public PageLoadTime getPageLoadTime() {
        return mPageLoadTime;
    }

    public void setPageLoadTime(PageLoadTime pageLoadTime) {
        this.mPageLoadTime = pageLoadTime;
    }

    /**
     * Leaves mSendStartSession untouched, so loading defaults alone never posts START_SESSION. It
     * also repeats the UUID lookup.
     */
    public void loadDefaultConfig() {
        Log.d(LOG_TAG, "load default config");
        mSettings = new LibrarySettings(sContext);
        mDomain = mSettings.getDomain();
        mCustomer = mSettings.getCustomer();
        mAppVersion = mSettings.getSettingsAppVersion();
        mAppName = mSettings.getAppName();
        getUUID(null);
        sIsInitialized = true;
    }

    /**
     * load json configuration from file, json file must be on assets folder
     *
     * @param json
     */
    public void loadConfigFromFileAsync(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole asset is read as UTF-8 in 1024-char chunks into this StringWriter. The
                // stream is closed in finally even when reading fails.
                final Writer writer = new StringWriter();
                final char[] buffer = new char[1024];
                try {
                    Log.d(LOG_TAG, "Local file");
                    final InputStream is = sContext.getAssets().open(json);
                    try {
                        final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } finally {
                        is.close();
                    }
                    String jsonString = writer.toString();
                    // loadConfig runs on this worker thread, so mSettings and the static fields
                    // change off the caller's thread. getUUID then starts a request only if no
                    // UUID is stored.
                    loadConfig(jsonString);
                    getUUID(null);
                } catch (IOException ex) {
                    // A missing or unreadable asset is only logged, and the settings loaded in the
                    // constructor stay in place.
                    Log.d(LOG_TAG, "IOException: " + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * load json configuration given url and saves the json file on internal memory
     *
     * @param url
     */
    public void loadConfigurationFromCloudAsync(String url) {
        Log.d(LOG_TAG, "remote file: " + url);
        Request request = new com.torlelor.asset.pipeline.network.Request();
        request.getConfigJson(url, new ResponseJSONCallback() {
            @Override
            public void httpOkResponse(String json) {
                // Saved only once it parses, so the next construction starts from this response.
                loadConfig(json);
                // mConfigParsed reflects this call alone, because loadConfig sets it on both
                // success and failure.
                if (mConfigParsed) {
                    LocalStorage.saveLastConfigurationJson(sContext, json);
                }
            }

            @Override
            public void httpError(int responseCode) {
                // A saved configuration, if any, is already in effect from the constructor. The
                // asset is loaded only when nothing is saved and the five-argument init supplied a
                // file name.
                Log.d(LOG_TAG, "responseCode: " + responseCode);
                String jsonStr = LocalStorage.loadLastSavedConfigurationJson(sContext);
                if (TextUtils.isEmpty(jsonStr) && sConfigurationFile != null) {
                    Log.d(LOG_TAG, "httpError: loading json file configuration");
                    loadConfigFromFileAsync(sConfigurationFile);
                }
            }
        });
    }

    /**
     * get page view data
     *
     * @param sourcePage
     * @return
     */
    public HashMap<String, Object> getPageViewData(String sourcePage) {
        // Removing the entry means each stored page's data is returned once. A second call for the
        // same page gives null until trackWithoutSending stores it again, and a null or empty name
        // also gives null.
        if (!TextUtils.isEmpty(sourcePage)) {
            return mPageViewDataMap.remove(sourcePage);
        }
        return null;
    }

    /**
     * Reads the current page from the shared instance's state rather than from data. For PAGE_VIEW
     * it returns true when the page is null or its settings are null or empty, so a page with an
     * empty settings collection is dropped. Any other event returns false.
     */
    public boolean ignorePageViewCall(Events event, HashMap<String, Object> data) {
        if (event == Events.PAGE_VIEW) {
            CurrentPage currentPage = getInstance().getState().getView().getCurrentPage();
            if (currentPage == null || currentPage.getSettings() == null || currentPage.getSettings().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
