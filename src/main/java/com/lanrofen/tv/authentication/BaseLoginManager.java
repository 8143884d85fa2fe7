/*
 * Tracks sign-in state for the app through one shared instance, which is either
 * UniversityLoginManager or LoginManager. Public entry points start background tasks for auto-auth
 * IP verification, login and session info. Each task reports back through the callbacks below,
 * which write results into PersistentCache and post events on the EventBus. A successful login
 * stores the token, starts a dynamic-endpoints fetch and then a session request. The session
 * callback sets the on-net state and posts the final SUCCESS event. Each task field doubles as an
 * in-flight guard: a second request is dropped while one runs, and the callbacks null the field
 * again.
 */
package com.lanrofen.tv.authentication;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.common.services.DynamicEndpointsAsyncTask;
import com.lanrofen.common.services.NetworkMonitor;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.DynamicEndpointsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.model.result.LoginResult;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.event.AutoAuthToOutOfHomeEvent;
import com.lanrofen.tv.authentication.event.ConnectionTypeEvent;
import com.lanrofen.tv.authentication.event.LoginEvent;
import com.lanrofen.tv.authentication.event.LogoutEvent;
import com.lanrofen.tv.authentication.task.AutoAuthVerifyAsyncTask;
import com.lanrofen.tv.authentication.task.LoginAsyncTask;
import com.lanrofen.tv.authentication.task.LogoutAsyncTask;
import com.lanrofen.tv.authentication.task.SessionInfoAsyncTask;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.error.ErrorLogger;
import com.lanrofen.tv.event.AutoAuthEvent;
import com.lanrofen.tv.guide.service.GuideDataService;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.util.TimeZone;

import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.AUTO_AUTH_COMPLETE;
import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.BAD_CREDENTIAL;
import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.CANCELLED;
import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.ERROR;

public abstract class BaseLoginManager implements NetworkMonitor.OnNetworkChangeListener,
        SessionInfoAsyncTask.OnSessionCallback, AutoAuthVerifyAsyncTask.OnAutoAuthVerifyCallback,
        LoginAsyncTask.OnLoginCallback, DynamicEndpointsAsyncTask.OnDynamicEndpointsCallback,
        SessionInfoAsyncTask.OnSmbVerifyCallbackListener {

    protected static final long OFF_NET_TIME_ALLOWANCE = 30000;
    /**
     * Guards removeReceiver so it only unregisters after setReceiver has registered; Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered.
     */
    protected boolean mNetworkMonitorRegistered = false;
    /**
     * Allows exactly one automatic retry after onSessionError. It is set back to true on session
     * success or cancel, and cleared on an unauthorized response.
     */
    protected boolean mRetrySessionRequest = true;

    protected PersistentCache mCache;
    protected AutoAuthVerifyAsyncTask mAutoAuthTask;
    protected SessionInfoAsyncTask mSessionTask;
    /**
     * Last known in-home/out-of-home state. It is null until the first session result or a failed
     * auto-auth check, and onSessionCallback compares against it to decide whether to post a
     * change event.
     */
    protected ConnectivityChangeEvent.AccountChange mLastAccountChange;
    protected NetworkMonitor mNetworkMonitor;

    private Context mContext;
    private static BaseLoginManager mInstance;
    private LoginAsyncTask mLoginTask;

    private static final String LOG_TAG = BaseLoginManager.class.getSimpleName();

    /**
     * Registers this instance as the network monitor's listener. It also clears the cached
     * IP-verified flag, so checkAutoAuthentication cannot take its cached shortcut until a verify
     * task has run again in this process.
     */
    public BaseLoginManager(Context context) {
        mContext = context;
        mNetworkMonitor = NetworkMonitor.getInstance(mContext);
        mNetworkMonitor.setListener(this);

        mCache = SpectrumCache.getInstance().getPersistentCache();
        mCache.clearAutoAuthIpVerified();
    }

    /**
     * Created lazily on first call, with the subclass chosen by useUniversityLogin at that moment;
     * later calls return the same instance whatever that setting says. The application context is
     * passed so the long-lived instance does not hold an Activity.
     */
    public static BaseLoginManager getInstance(Context context) {
        if (mInstance == null) {
            if (UniversityUtil.useUniversityLogin()) {
                mInstance = new UniversityLoginManager(context.getApplicationContext());
            } else {
                mInstance = new LoginManager(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * Pair with removeReceiver. Until this runs, the NetworkMonitor gets no CONNECTIVITY_ACTION
     * broadcasts, so onNetworkChange and onNetworkType are not driven by system changes.
     */
    public void setReceiver() {
        IntentFilter netIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkMonitor, netIntentFilter);
        mNetworkMonitorRegistered = true;
    }

    public void removeReceiver() {
        if (mNetworkMonitorRegistered) {
            mContext.unregisterReceiver(mNetworkMonitor);
            mNetworkMonitorRegistered = false;
        }
    }

    /**
     * Listener for network connectivity changes.
     * @see NetworkMonitor
     */
    @Override
    public void onNetworkChange(NetworkMonitor.NetworkState networkState) {

        // do nothing till the dynamic endpoints are initialized
        if (SpectrumCache.getInstance().getMemoryCache().areEndPointsInitialized()) {
            // Only NO_CONNECTION and CONNECTED reach the subclass hooks; any other state is
            // ignored.
            if (networkState == NetworkMonitor.NetworkState.NO_CONNECTION) {
                handleNoConnectivityChange();
            } else if (networkState == NetworkMonitor.NetworkState.CONNECTED) {
                handleNowConnectedChange();
            }
        }
    }

    /**
     * Subclass hooks that decide how a lost or regained connection affects the session.
     */
    abstract void handleNoConnectivityChange();

    abstract void handleNowConnectedChange();

    @Override
    public void onNetworkType(NetworkMonitor.NetworkType networkType) {
        // MOBILE maps to MOBILE; every other type, null included, is reported as OTHER.
        ConnectionTypeEvent.ConnectionType connectType = ConnectionTypeEvent.ConnectionType.OTHER;
        if (NetworkMonitor.NetworkType.MOBILE == networkType) {
            connectType = ConnectionTypeEvent.ConnectionType.MOBILE;
        }
        EventBus.getDefault().post(new ConnectionTypeEvent(connectType));
    }


    public boolean isLoggedIn() {
        return mCache.isValidToken();
    }

    public boolean isAutoAuthIpVerified() {
        return mCache.isAutoAuthIpVerified();
    }

    public boolean isInAutoAuthState() {
        return mCache.isInAutoAuthState();
    }

    public boolean isOnNetwork() {
        return mCache.isOnNet();
    }

    public String getToken() {
        return mCache.getToken();
    }

    public String getUser() {
        return mCache.getUser();
    }

    public String getAccountNumber() {
        return mCache.getAccount();
    }

    /**
     * Only checks that the token string is non-empty. Unlike isLoggedIn, it does not go through
     * the cache's isValidToken check.
     */
    protected boolean validAutoAuthToken() {
        return !TextUtils.isEmpty(mCache.getToken());
    }

    public void checkAutoAuthentication() {
        // When the IP is already verified and the token is valid, the verify callback is run
        // directly with reason "fromCache". No new task is started. Otherwise a task is started,
        // but only if none is in flight.
        if (mCache.isAutoAuthIpVerified() && isLoggedIn()) {
            onAutoAuthVerifyCallback(mCache.isAutoAuthIpVerified(), "fromCache");
        } else if (mAutoAuthTask == null || mAutoAuthTask.isCancelled()) {
            mAutoAuthTask = new AutoAuthVerifyAsyncTask(this);
            mAutoAuthTask.execute();
        }
    }

    public void loginUniversity(String universityToken) {
        // A call made while a login task is running is dropped silently. The login type given here
        // comes back in onLoginCallback and decides both which cache slots get the token and the
        // auto-auth state.
        if (mLoginTask == null || mLoginTask.isCancelled()) {
            mLoginTask = new LoginAsyncTask(universityToken, LoginAsyncTask.LoginType.UNIVERSITY);
            mLoginTask.setCallback(this);
            mLoginTask.execute();
        }
    }

    public void loginAutoAuth(String autoAuthToken) {
        if (mLoginTask == null || mLoginTask.isCancelled()) {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.AUTO_AUTH_LOGIN).withLoginData().post();
            mLoginTask = new LoginAsyncTask(autoAuthToken, LoginAsyncTask.LoginType.AUTO_AUTH);
            mLoginTask.setCallback(this);
            mLoginTask.execute();
        }
    }

    public void login(String username, String password) {
        if (mLoginTask == null || mLoginTask.isCancelled()) {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.LOGIN_SUBMIT).withLoginData().post();
            mLoginTask = new LoginAsyncTask(username, password);
            mLoginTask.setCallback(this);
            mLoginTask.execute();
        }
    }

    /**
     * The same object serves as both the session callback and the SMB verify listener.
     */
    public void requestSession() {
        if (mSessionTask == null || mSessionTask.isCancelled()) {
            mSessionTask = new SessionInfoAsyncTask(this, this);
            mSessionTask.execute();
        }
    }

    /**
     * cancel(true) may interrupt the running work. The fields are nulled so the next request
     * builds a fresh task instead of being blocked by the guard.
     */
    public void cancelTasks() {
        if (mAutoAuthTask != null) {
            mAutoAuthTask.cancel(true);
            mAutoAuthTask = null;
        }

        if (mLoginTask != null) {
            mLoginTask.cancel(true);
            mLoginTask = null;
        }

        if (mSessionTask != null) {
            mSessionTask.cancel(true);
            mSessionTask = null;
        }
    }

    @Override
    public void onAutoAuthVerifyCallback(boolean autoAuthIpVerified, String reason) {
        Log.d(LOG_TAG, "Auto auth callback with: " + autoAuthIpVerified + " " + reason);

        // Clearing the task lets the next checkAutoAuthentication start a new verify. On the
        // cached path the field may already be null.
        if (mAutoAuthTask != null) {
            mAutoAuthTask.cancel(true);
            mAutoAuthTask = null;
        }

        // Stored before branching, so the cached shortcut in checkAutoAuthentication and
        // isAutoAuthIpVerified see this result.
        mCache.setAutoAuthIpVerified(autoAuthIpVerified);

        sendAnalyticsBTMResult(autoAuthIpVerified);

        // This branch applies only to auto-auth sessions. If the IP is not verified, the state is
        // marked OUT_OF_HOME and the method still falls through to AUTO_AUTH_COMPLETE. If it is
        // verified with a valid token, the session is refreshed and the method returns early. In
        // that case the session callback posts SUCCESS instead of AUTO_AUTH_COMPLETE.
        if (mCache.isInAutoAuthState()) {

            if (!autoAuthIpVerified) {
                Log.d(LOG_TAG, "Auto Auth and not allowed!");
                mLastAccountChange = ConnectivityChangeEvent.AccountChange.OUT_OF_HOME;
                EventBus.getDefault().post(new AutoAuthToOutOfHomeEvent());

            } else if (mCache.isValidToken()) {
                Log.d(LOG_TAG, "Auto auth account re-session");
                requestSession();
                return;
            }
        }

        // AUTO_AUTH_COMPLETE is not posted for university logins or the university demo.
        if (!UniversityUtil.useUniversityLogin()
                && !SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
            EventBus.getDefault().post(new LoginEvent(AUTO_AUTH_COMPLETE));
        }
    }

    @Override
    public void onLoginCallback(LoginResult loginResult, LoginAsyncTask.LoginType loginType) {
        // The guard field is cleared first so a new login can be started from any outcome below.
        mLoginTask = null;

        // The success path runs in this order: account and activation data, auto-auth state, token
        // slots, content provider, headend and lineup, zip, DRM token, endpoint fetch, analytics
        // and session. The session request comes last so that SUCCESS is only posted once the
        // cache holds the new login.
        if (loginResult.getStatus() == BaseResult.SUCCESS) {
            String authToken = loginResult.getAuthToken();

            // set account number
            mCache.setAccount(loginResult.getAccountNumber());

            mCache.setDeviceIdActivation(loginResult.isDeviceIdActivation());

            // This must run before the auto-auth check below and before sendAnalyticsSuccess(), which
            // both read the auto-auth flag it sets. University logins count as auto-auth here.
            checkAutoAuthStateChange(
                    LoginAsyncTask.LoginType.AUTO_AUTH == loginType
                            || LoginAsyncTask.LoginType.UNIVERSITY == loginType);

            // set headEndId
            ServiceHelper serviceHelper = ServiceHelper.getInstance();

            // In auto-auth state the token fills the auto-auth slots and the stored user is left
            // unchanged. A credential login fills the user and the regular token slots instead.
            if (mCache.isInAutoAuthState()) {
                mCache.setAutoAuthToken(authToken);
                mCache.setAutoAuthTokenExpiration(loginResult.getExpireTimeInterval());

            } else {
                mCache.setUser(loginResult.getUser());
                mCache.setToken(authToken);
                mCache.setTokenExpiration(loginResult.getExpireTimeInterval());
            }

            mCache.getAutoAuthToken();
            // The token is published through the content provider whichever cache slot received
            // it.
            saveAuthToken(authToken);

            String headEndId = loginResult.getHeadendId();
            // The headend and lineup only overwrite cached values when the result carries them.
            // The zip code below is always overwritten, even with null.
            if (headEndId != null) {
                mCache.setHeadendId(headEndId);

                serviceHelper.setHeadEndId(headEndId);
            }

            if (loginResult.getChannelLineupId() != null) {
                mCache.setChannelLineupId(loginResult.getChannelLineupId());
            }

            mCache.setZipcode(loginResult.getZipCode());

            // set drm authToken
            DrmManager.getInstance().getDrmApi().setToken(authToken);

            // The endpoint fetch and the session request run independently. Neither waits for the
            // other, so their callbacks may arrive in either order.
            fetchDynamicUrl();

            sendAnalyticsSuccess(loginResult);

            requestSession();

        } else if (loginResult.getStatus() == LoginResult.BAD_CREDENTIAL) {
            // The result's toString becomes the event's message.
            EventBus.getDefault().post(new LoginEvent(BAD_CREDENTIAL, loginResult.toString()));
            sendAnalyticsFailed(loginType);

        } else {
            EventBus.getDefault().post(new LoginEvent(ERROR, loginResult.toString()));

            // Unauthorized and forbidden responses only send failure analytics. Every other status
            // also sends an error event carrying the status code and details.
            if (loginResult.getStatus() == BaseResult.UNAUTHORIZED || loginResult.getStatus() == BaseResult.FORBIDDEN) {
                // LOGIN_DENIED
                sendAnalyticsFailed(loginType);

            } else {
                // login error
                sendAnalyticsFailed(loginType);

                sendAnalyticsError(loginResult);
            }
        }
    }

    @Override
    public void onLoginFailed() {
        mLoginTask = null;
        EventBus.getDefault().post(new LoginEvent(ERROR, mContext.getString(R.string.login_unknown_error)));
        sendAnalyticsFailed(null);
    }

    @Override
    public void onLoginCancelled() {
        mLoginTask = null;
        EventBus.getDefault().post(new LoginEvent(CANCELLED));
        sendAnalyticsFailed(null);
    }

    @Override
    public void onSessionCallback(Account account) {
        Log.d(LOG_TAG, "Session called with onNet: " + account.getIsOnNet());
        // A successful session restores the single retry for the next onSessionError.
        mSessionTask = null;
        mRetrySessionRequest = true;

        // A change event is posted only when on-net disagrees with the last known state, or when
        // the last state was NO_NETWORK. With a null last state, as on the first session, nothing
        // is posted. For example, if the last state was IN_HOME and the account reports off-net,
        // OUT_OF_HOME is posted.
        if ((mLastAccountChange == ConnectivityChangeEvent.AccountChange.IN_HOME
                && !account.getIsOnNet())
                || (mLastAccountChange == ConnectivityChangeEvent.AccountChange.OUT_OF_HOME
                && account.getIsOnNet())
                || (mLastAccountChange == ConnectivityChangeEvent.AccountChange.NO_NETWORK)) {
            Log.d(LOG_TAG, "Calling to send in/out of home event");
            ConnectivityChangeEvent event = new ConnectivityChangeEvent(account.getIsOnNet()
                    ? ConnectivityChangeEvent.AccountChange.IN_HOME
                    : ConnectivityChangeEvent.AccountChange.OUT_OF_HOME);
            EventBus.getDefault().post(event);
        }
        // Always overwritten from the account, so NO_NETWORK never outlives a session result.
        mLastAccountChange = account.getIsOnNet()
                ? ConnectivityChangeEvent.AccountChange.IN_HOME
                : ConnectivityChangeEvent.AccountChange.OUT_OF_HOME;

        mCache.setOnNet(account.getIsOnNet());

        // A null time zone keeps the previously cached one.
        if (account.getTimeZone() != null) {
            mCache.setTimeZone(account.getTimeZone());
        }

        // Posted for every session result, whether or not an in/out-of-home event went out above.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginStatus.SUCCESS));

        // Zones are compared by ID, so two IDs with the same offset, such as America/New_York and
        // US/Eastern, still count as a mismatch. A mismatch is logged as an info event only; the
        // session is not affected.
        if (account.getTimeZone() != null
                && !account.getTimeZone().getID().equals(TimeZone.getDefault().getID())) {
            final String errorMessage = String.format(
                    mContext.getString(R.string.timezone_does_not_match),
                    TimeZone.getDefault().getDisplayName(),
                    account.getTimeZone().getDisplayName());

            ErrorLogger.getInstance().logInfoEvent(LOG_TAG, "onSessionCallback", errorMessage);
        }
    }


    @Override
    public void onSmbVerifyCallback(SessionInfoAsyncTask.SmbType type) {
        Log.d(LOG_TAG, "type = " + type);
    }

    @Override
    public void onSmbVerifyError(String errorMessage) {
        Log.d(LOG_TAG, "SMB ERROR = " + errorMessage);
    }

    @Override
    public void onSessionAccountError() {

        // Unlike onSessionError, an account error is never retried. ERROR is posted straight away.
        mSessionTask = null;

        EventBus.getDefault()
                .post(new LoginEvent(ERROR, mContext.getString(R.string.login_session_account_error)));
        sendAnalyticsFailed(null);
    }

    @Override
    public void onSessionError(String errorMessage) {
        mSessionTask = null;

        // ERROR is posted on every failure, including the one that triggers the retry.
        EventBus.getDefault().post(new LoginEvent(ERROR, errorMessage));

        // The first failure retries once. A second failure signs out only when no network is
        // available; with a network it does nothing further, and retries stay off until a session
        // succeeds or is cancelled.
        if (mRetrySessionRequest) {
            Log.d(LOG_TAG, "Session request failed, retrying session request.");
            mRetrySessionRequest = false;
            requestSession();
        } else if (!mNetworkMonitor.isNetworkAvailable(mContext)) {
            Log.d(LOG_TAG, "Session request failed. Logging user out.");
            signOut(Source.Login);
            EventBus.getDefault().post(new LogoutEvent());
        }
    }

    @Override
    public void onSessionCancelled() {
        // A cancel is not treated as a failure, so the single retry is restored.
        mSessionTask = null;
        EventBus.getDefault().post(new LoginEvent(CANCELLED));
        mRetrySessionRequest = true;
    }

    @Override
    public void onSessionUnAuthorized() {
        // An unauthorized session is not retried. It posts AutoAuthToOutOfHomeEvent instead of an
        // ERROR LoginEvent.
        mRetrySessionRequest = false;
        Log.d(LOG_TAG, "Session request unauthorized. Implies switching networks.");
        mSessionTask = null;
        EventBus.getDefault().post(new AutoAuthToOutOfHomeEvent());
    }

    private void sendAnalyticsSuccess(Object data) {
        // The event name follows the cached auto-auth flag that checkAutoAuthStateChange wrote
        // during the same login.
        if (mCache.isInAutoAuthState()) {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.AUTO_AUTH_LOGIN_SUCCESS).withLoginData().post();

        } else {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.LOGIN_SUCCESS).withLoginData().post();
        }
    }

    private void sendAnalyticsFailed(LoginAsyncTask.LoginType loginType) {
        // An explicit type wins over the cache. Only AUTO_AUTH maps to the auto-auth failure, so a
        // failed UNIVERSITY login is sent as LOGIN_FAILURE here even though a successful one
        // counts as auto-auth. A null type, from the callbacks that have none, falls back to the
        // cached flag.
        if (loginType != null) {
            if (loginType == LoginAsyncTask.LoginType.AUTO_AUTH) {
                AnalyticsEvent.newEvent(Source.Login).withName(EventName.AUTO_AUTH_LOGIN_FAILURE).withLoginData().post();

            } else {
                AnalyticsEvent.newEvent(Source.Login).withName(EventName.LOGIN_FAILURE).withLoginData().post();
            }
        } else if (mCache.isInAutoAuthState()) {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.AUTO_AUTH_LOGIN_FAILURE).withLoginData().post();

        } else {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.LOGIN_FAILURE).withLoginData().post();
        }
    }

    private void sendAnalyticsBTMResult(boolean isAllowed) {
        if (isAllowed) {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.BTM_SUCCESS).withBTMData().post();
        } else {
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.BTM_FAILURE).withBTMData().post();
        }
    }

    private void sendAnalyticsError(LoginResult loginResult) {
        // Sends the event tag, the numeric status as text, and the error details or a fixed
        // fallback text when they are null.
        AnalyticsEvent.newEvent(Source.Login)
                .withName(EventName.LOGIN_ERROR)
                .withErrorTypeData(
                        EventName.LOGIN_ERROR.tag(),
                        String.valueOf(loginResult.getStatus()),
                        loginResult.getErrorDetails() != null ?
                                loginResult.getErrorDetails() : "Unknown error with login")
                .post();
    }

    private void fetchDynamicUrl() {
        // Built from ServiceHelper's custom path URL; the result arrives in
        // onDynamicEndpointsCallbackSuccess.
        DynamicEndpointsAsyncTask dynamicEndpointsTask =
                new DynamicEndpointsAsyncTask(ServiceHelper.getCustomPathUrl());
        dynamicEndpointsTask.setCallback(this);
        dynamicEndpointsTask.execute();
    }

    public ConnectivityChangeEvent.AccountChange getLastAccountChange() {
        return mLastAccountChange;
    }

    @Override
    public void onDynamicEndpointsCallbackSuccess(DynamicEndpointsRequest.DynamicEndpointsResult
                                                          dynamicEndpointsResult) {
        // A null map leaves the previously stored endpoints in place.
        if (dynamicEndpointsResult.getDynamicEndpoints() != null) {
            SpectrumCache.getInstance().getPersistentCache()
                    .setDynamicEndpointsMap(dynamicEndpointsResult.getDynamicEndpoints());
        }
    }

    /**
     * Checks the auto auth state in the cache and compares it the login type passed in. If it is
     * different, post out an AutoAuthEvent indicating the change in auto auth state.
     *
     * @param autoAuthLoginType pass in true if it is a login with the auto-auth token
     */
    private void checkAutoAuthStateChange(boolean autoAuthLoginType) {
        // An event is built only on a transition. For example, a cached false and a true argument
        // give AUTO_AUTH_STATE, while two equal values give no event. The flag is written before
        // posting, so subscribers that read the cache see the new state.
        AutoAuthEvent autoAuthEvent = null;

        if (autoAuthLoginType && !mCache.isInAutoAuthState()) {
            autoAuthEvent = new AutoAuthEvent(AutoAuthEvent.AutoAuthStateChange.AUTO_AUTH_STATE);

        } else if (mCache.isInAutoAuthState() && !autoAuthLoginType) {
            autoAuthEvent =
                new AutoAuthEvent(AutoAuthEvent.AutoAuthStateChange.NON_AUTO_AUTH_STATE);
        }

        mCache.setIsInAutoAuthState(autoAuthLoginType);

        if (autoAuthEvent != null) {
            EventBus.getDefault().post(autoAuthEvent);
        }
    }

    /**
     * @param source analytics source of the logout event; no event is sent when null
     */
    public void signOut(Source source) {
        Log.d(LOG_TAG, "Signing out");

        // The order is: remove the provider token, stop the guide service, send analytics, start
        // the logout task, then clear the cache and analytics fields. Running tasks and
        // mLastAccountChange are left untouched here.
        removeAuthToken();
        mContext.stopService(new Intent(mContext, GuideDataService.class));

        if (source != null) {
            AnalyticsEvent.newEvent(source).withName(EventName.LOGOUT).post();
        }

        LogoutAsyncTask task = new LogoutAsyncTask();
        task.execute();

        SpectrumCache.getInstance().clear();
        AnalyticsManager.getInstance().clearFields();
    }

    private void saveAuthToken(String authToken) {
        // Inserts a single TOKEN value. removeAuthToken deletes with a null selection, which
        // clears every row at that URI.
        ContentValues values = new ContentValues();
        values.put(AuthTokenContentProvider.TOKEN, authToken);
        mContext.getContentResolver().insert(AuthTokenContentProvider.CONTENT_URI, values);
    }

    private void removeAuthToken() {
        mContext.getContentResolver().delete(AuthTokenContentProvider.CONTENT_URI, null, null);
    }
}
