/*
 * Runs the sign-in path that leads from app launch to MainActivity. Each permitted onResume caches
 * launch extras, wires analytics, and then either fetches service endpoints with
 * EndpointsAsyncTask or goes straight to checkLoginState. The endpoints callback also runs that
 * check and, on university devices, startUniversityFlow. The check may first stop on a deprecation
 * modal, then sends a stored login into agreement checks or DRM activation, and a signed-out user
 * into auto-authentication or the login form. Results arrive as EventBus events, and the activity
 * is registered for them from a permitted onResume until onPause. Modals are shown under the
 * "modalTag" fragment tag so dismissModals can close the current one.
 */
package com.lanrofen.tv;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.adobe.mobile.Config;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.common.event.UniversityConnectivityEvent;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.common.services.NetworkMonitor;
import com.lanrofen.common.util.NetworkUtils;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.drm.CiscoDrmManager;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.ApiData;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.AgreementManager;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.authentication.LoginForm;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.authentication.RightAppManager;
import com.lanrofen.tv.authentication.UniversityLoginManager;
import com.lanrofen.tv.authentication.event.AutoAuthToOutOfHomeEvent;
import com.lanrofen.tv.authentication.event.LoginEvent;
import com.lanrofen.tv.cache.FeatureFlag;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.entitlement.EntitlementProvider;
import com.lanrofen.tv.error.ErrorUtil;
import com.lanrofen.tv.event.ErrorModalEvent;
import com.lanrofen.tv.feedback.VersionInfoFeedback;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Component;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.ModalTitle;
import com.lanrofen.tv.modals.core.Text;
import com.lanrofen.tv.service.task.EndpointsAsyncTask;
import com.lanrofen.tv.util.OneAppDeprecationUtil;
import com.lanrofen.tv.util.PermissionsUtil;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity that handles the auth flow which leads into the actual app experience
 */
public class LaunchActivity extends Activity implements LoginForm.ActionListener, EndpointsAsyncTask.OnEndpointsCompletedCallback, RightAppManager.RightAppActionListener {

    /**
     * Number of title taps on the university invalid-connection modal that unlocks the demo login.
     * FIVE_CLICKS is the tap on which a countdown toast appears.
     */
    public static final int                    EASTER_EGG_CLICKS                 = 7;
    public static final int                    FIVE_CLICKS                       = 5;
    private static final String               LOG_TAG                            = LaunchActivity.class.getSimpleName();
    /**
     * Intent extra keys written by generateIntent and read back in onResume.
     */
    private static final String ALTERNATE_ENTRY_POINT          = "ALTERNATE_ENTRY_POINT";
    private static final String IS_AUTO_AUTH                   = "IS_AUTO_AUTH";
    /**
     * Passed to trackPageLoadTime as the number of load events. showLoginView adds one through
     * incrementLoadEvents when the form appears.
     */
    private static final int                  LOAD_EVENT_COUNT                   = 1;
    private static boolean                    oneAppCountdownHasBeenShown        = false;                           //we don't want this resetting on orientation or other config changes

    private Context                           mContext;
    /**
     * Fetched lazily in the first permitted onResume and kept for this instance. Many callbacks
     * dereference it, so they rely on that resume having run.
     */
    private BaseLoginManager mLoginManager;
    private AgreementManager                  mAgreementManager;
    /**
     * Held so onPause can cancel a running fetch and so the university paths start at most one at
     * a time. onEndpointsCompleted and onPause set it back to null.
     */
    private EndpointsAsyncTask                mEndPointTask;
    /**
     * Set by onConfigurationChanged so the next onResume does not start a new page-load timing
     * event. It is cleared near the end of onResume, but only when a ServiceHelper instance
     * exists.
     */
    private boolean                           mIsChangingConfiguration;
    /**
     * False until the first onEndpointsCompleted in this instance, which forces the non-university
     * path in onResume to fetch endpoints at least once.
     */
    private boolean                           haveEndpointsBeenRefreshed         = false;
    private AnalyticsManager                  mAnalyticsManager;
    private AnalyticsEvent                    mLoadPageTimeEvent;

    /**
     * True while a deprecation modal is up. It stops showLoginView and the automatic launchApp in
     * setupAndRunDrmActivationInBackground from covering or bypassing that modal.
     */
    private boolean                           showingDeprecationModal            = false;

    // Keep track of permissions states
    private PermissionsUtil.PermissionsResult mPermissionResultType;
    // Keep track of right app
    private RightAppManager                   mRightAppManager;
    /**
     * Starts true. A LoginEvent SUCCESS consumes it with getAndSet(false), so agreements are
     * checked once per sign-in. continueLoginStateCheck clears it when it runs the check itself,
     * and the agreement cancel dialog sets it again.
     */
    private AtomicBoolean                     mAgreementsRequired                = new AtomicBoolean(true);

    /**
     * Bound in onCreate by ButterKnife.inject. All three views are required, so the layout must
     * contain these ids.
     */
    @InjectView(R.id.login_layout)
    ViewGroup                                 mLoginView;
    @InjectView(R.id.login_form)
    LoginForm mLoginForm;
    @InjectView(R.id.progress_bar)
    ProgressBar               mProgressBar;

    /**
     * Plain launch intent with no extras, so onResume keeps the persisted auto-auth flag and
     * caches no entry point.
     */
    public static Intent generateIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    /**
     * Adds the auto-auth flag that onResume writes to the persistent cache.
     */
    public static Intent generateIntent(Context context, boolean autoAuth) {
        Intent intent = generateIntent(context);
        intent.putExtra(IS_AUTO_AUTH, autoAuth);
        return intent;
    }

    /**
     * Adds an entry point string that onResume caches in the memory cache, on top of the auto-auth
     * flag.
     */
    public static Intent generateIntent(Context context, String entryPoint, boolean autoAuth) {
        Intent intent = generateIntent(context, autoAuth);
        intent.putExtra(ALTERNATE_ENTRY_POINT, entryPoint);
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the orientation to the current one
        Configuration configuration = getResources().getConfiguration();
        // Requests the orientation the device is in right now, so the screen stays fixed in it
        // while this activity runs.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Used by adobe analytics
        mContext = getApplicationContext();
        // The analytics config needs a context before any lifecycle data is collected; onResume
        // sets it again.
        Config.setContext(mContext);

        // Set the main view
        setContentView(R.layout.activity_launcher);
        // Must follow setContentView, because the required views are looked up in the layout just
        // set.
        ButterKnife.inject(this);
        // The spinner stays visible until a flow shows the login form or a modal, or launches the
        // app.
        showProgressBar(true);

        // Init the login view
        mLoginForm.initButtons();
        // Form sign-ins arrive in login and form actions arrive in onAction.
        mLoginForm.setActionListener(this);

        // Init permissions
        mPermissionResultType = PermissionsUtil.PermissionsResult.GRANTED;

        // Init right app
        mRightAppManager = new RightAppManager(this, mContext);
        // Right-app failures and store downloads come back through onFailure and onDownloadApp.
        mRightAppManager.setRightAppActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The form stays hidden on every resume until a flow decides, through showLoginView, that
        // the user must sign in.
        hideLoginView();

        // Make sure we have the appropriate permissions
        if (!PermissionsUtil.hasRequiredPermissions(this)) {
            // Returning here skips the EventBus registration, so no login or error events are
            // handled until permissions are in place. The next resume checks again.
            requestPermissions();
            return;
        }

        EventBus.getDefault().register(this);

        //Cache a deep link until you get a splash or main activity, and holds on to it in case you jump around
        MemoryCache memoryCache = SpectrumCache.getInstance().getMemoryCache();
        // Cached on every resume so a deep link from the launching intent survives the hop to the
        // next activity.
        DeepLink deepLink = DeepLink.Factory.create(getIntent());
        memoryCache.cacheDeepLink(deepLink);

        // Set the application context
        Config.setContext(mContext);

        // Set the adobe config stream if possible
        try {
            // A failure to open the asset is only logged, and the flow continues with the config
            // as it was.
            InputStream in = getAssets().open("ADBMobileConfig-Prod.json");
            Config.overrideConfigStream(in);
        }
        catch (IOException ex) {
            Log.e(LOG_TAG, "Exception while overriding ADBMobile config", ex);
        }

        // Cache alternate entry point
        String entryStr = getIntent().getStringExtra(ALTERNATE_ENTRY_POINT);
        // Only cached when the extra is present, so a plain launch does not overwrite an entry
        // point cached earlier.
        if (entryStr != null) {
            String entryPoint = getIntent().getStringExtra(ALTERNATE_ENTRY_POINT);
            memoryCache.cacheAlternateEntryPoint(entryPoint);
        }

        // Set the auto auth
        Boolean autoAuthEntry = getIntent().getBooleanExtra(IS_AUTO_AUTH, SpectrumCache.getInstance().getPersistentCache().isAutoAuthIpVerified());
        // The default is the persisted value, so a launch without the extra writes the same flag
        // back and an explicit extra overrides it.
        SpectrumCache.getInstance().getPersistentCache().setAutoAuthIpVerified(autoAuthEntry);

        SpectrumCache.getInstance().getPersistentCache().isInAutoAuthState();

        // Clear any modal popups
        dismissModals();

        // Check network connectivity for the future
        boolean connected = NetworkUtils.isConnected(this);

        // Setup any analytics
        if (PipelineManager.isPipelineEnabled()) {
            PipelineManager.getInstance().register();
        }

        // Register the singleton to listen to events
        mAnalyticsManager = AnalyticsManager.getInstance();
        mAnalyticsManager.register();

        // Log the load event
        if (!mIsChangingConfiguration) {
            // Started only on a fresh resume, not after a configuration change, so one page view
            // yields one timing event.
            mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.LOGIN_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);
        }
        Config.collectLifecycleData(this);

        // Instantiate the appropriate LoginManager and set the receiver.
        if(mLoginManager == null) {
            mLoginManager = BaseLoginManager.getInstance(this);
        }
        // Re-attached on every resume because onPause removes the receiver.
        mLoginManager.setReceiver();

        // Set the AgreementManager and start with login if there's internet connection
        mAgreementManager = AgreementManager.getInstance();
        // Non-university devices fetch endpoints on the first resume of this instance, and later
        // whenever they are connected and endpoints are still not initialized. Otherwise the login
        // check runs at once with no server date. Example: on a second resume, online, with
        // endpoints initialized and already refreshed, this calls checkLoginState(null).
        if (!UniversityUtil.useUniversityLogin()) {
            if ((connected && !SpectrumCache.getInstance().getMemoryCache().areEndPointsInitialized()) || !haveEndpointsBeenRefreshed) {
                mEndPointTask = new EndpointsAsyncTask(this);
                mEndPointTask.execute();
            }
            else {
                checkLoginState(null);
            }
        }
        else { // The university flow
            // University devices start the university flow once endpoints exist when they have a
            // network, and otherwise fetch endpoints unless a fetch is already running. Offline
            // devices see the no-internet modal and go no further.
            ServiceHelper.getInstance().setIsUniversity(true);
            if (connected) {
                if (SpectrumCache.getInstance().getMemoryCache().areEndPointsInitialized()) {
                    startUniversityFlow();
                }
                else {
                    if (mEndPointTask == null) {
                        mEndPointTask = new EndpointsAsyncTask(this);
                        mEndPointTask.execute();
                    }
                }
            }
            else {
                showNoInternetModal();
            }
        }

        // Set any network monitors
        if (ServiceHelper.getInstance() != null) {
            // Turns each network check into a ConnectivityChangeEvent: IN_HOME on the home
            // network, OUT_OF_HOME when online elsewhere, NO_NETWORK otherwise. onPause removes
            // this listener.
            ServiceHelper.getInstance().setNoNetworkConnectionListener(new ServiceHelper.OnNetworkCheckListener() {
                @Override
                public void onNetworkCheckDone(boolean hasNetwork) {
                    ConnectivityChangeEvent.AccountChange state;
                    if (hasNetwork) {
                        if (BaseLoginManager.getInstance(mContext).isOnNetwork()) {
                            state = ConnectivityChangeEvent.AccountChange.IN_HOME;
                        }
                        else {
                            state = ConnectivityChangeEvent.AccountChange.OUT_OF_HOME;
                        }
                    }
                    else {
                        state = ConnectivityChangeEvent.AccountChange.NO_NETWORK;
                    }

                    Log.d(LOG_TAG, "onNoNetworkConnection Launch Activity hasNetwork " + hasNetwork + " state " + state);
                    EventBus.getDefault().post(new ConnectivityChangeEvent(state));
                }
            });


            // Reset the configuration change flag
            mIsChangingConfiguration = false;
        }
    }

    @Override
    public void onPause() {
        // The listener reset and the modal dismissal happen on every pause. Everything else is
        // released only once the Application reports it is initialized.
        super.onPause();
        if (ServiceHelper.getInstance() != null) {
            ServiceHelper.getInstance().resetNoNetworkConnectionListener();
        }

        dismissModals();

        // Release any listeners if the app has been used
        if (Application.isInitialized()) {
            Config.pauseCollectingLifecycleData();

            EventBus.getDefault().unregister(this);

            if (mLoginManager != null) {
                // Stops pending login work and detaches the receiver, mirroring setReceiver in
                // onResume.
                mLoginManager.cancelTasks();
                mLoginManager.removeReceiver();
            }

            if (mEndPointTask != null) {
                // Cancels a pending endpoints fetch and clears the reference so the next resume
                // may start a new one.
                mEndPointTask.cancel(true);
                mEndPointTask = null;
            }

            if (mLoadPageTimeEvent != null) {
                mLoadPageTimeEvent.cancelPageLoad();
            }

            if (mAgreementManager != null) {
                mAgreementManager.cancelTasks();
            }

            if (mAnalyticsManager != null) {
                mAnalyticsManager.unregister();
            }

            // Remove any analytics listeners if set
            if (PipelineManager.isPipelineEnabled()) {
                PipelineManager.getInstance().unregister();
            }

            // End the analytics
            if (mLoadPageTimeEvent != null) {
                mLoadPageTimeEvent.cancelPageLoad();
            }
        }
    }

    private void hideLoginView() {
        mLoginView.setVisibility(View.GONE);
    }

    /**
     * Puts the screen into the ready-to-sign-in state: spinner off, form visible, one load event
     * counted and any modal closed. It does nothing on university login or while a deprecation
     * modal is showing, so the form never covers those screens.
     */
    private void showLoginView() {
        // Only show the view if they haven't selected university charter
        if (!UniversityUtil.useUniversityLogin() && !showingDeprecationModal) {
            showProgressBar(false);
            mLoginView.setVisibility(View.VISIBLE);
            mLoginForm.readyToLogin();

            // Not an error event
            if (mLoadPageTimeEvent != null) {
                mLoadPageTimeEvent.incrementLoadEvents();
            }

            dismissModals();
        }
    }

    private void showProgressBar(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Gate before the login check. A hard deprecation shows a non-cancelable modal whose only
     * button is the download. A countdown shows at most once per process, with a dismiss button
     * that resumes the check. With neither, the check runs at once. serverDate is null when
     * onResume calls this without a fetch.
     */
    private void checkLoginState(final Date serverDate) {
        Modal oneAppDepModal = null;

        // Launch mode, if this is on (one app deprecated) then no logging in at all
        if (OneAppDeprecationUtil.shouldShowDeprecationModal(this)) {
            ModalConfig config = ModalConfig.create().title(getString(R.string.oneAppDeprecatedTitle)).
                    body(getString(R.string.oneAppDeprecatedMessage)).button(R.string.oneAppDownloadButton).isCancelable(false);
            oneAppDepModal = Modal.newInstance(config);
        }
        // Or are we in the countdown state to be deprecated?
        else if (OneAppDeprecationUtil.shouldShowDeprecationCountdownModal(serverDate) && !oneAppCountdownHasBeenShown) {
            Log.d(LOG_TAG, "Showing deprecation message for day " + OneAppDeprecationUtil.daysUntilDeprecation(serverDate));

            ModalConfig config = ModalConfig.create().title(getString(R.string.oneAppAvailableTitle)).
                            body(String.format(getString(R.string.oneAppAvailableMessage), String.valueOf(OneAppDeprecationUtil.daysUntilDeprecation(serverDate)))).
                            button(R.string.oneAppDownloadButton).
                            button(R.string.oneAppAvailableDismissButton, Button.Color.WHITE);
            oneAppDepModal = Modal.newInstance(config);
            // Dismissing marks the countdown as seen and clears the deprecation flag before
            // continuing, so the form and launchApp are allowed again.
            oneAppDepModal.addListener(R.string.oneAppAvailableDismissButton, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    oneAppCountdownHasBeenShown = true;
                    showingDeprecationModal = false;
                    continueLoginStateCheck();
                }
            });
        }

        if (oneAppDepModal != null) {
            // Shared by both modals: opens the store page for the new app id and finishes this
            // activity, so sign-in does not continue here.
            oneAppDepModal.addListener(R.string.oneAppDownloadButton, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    oneAppCountdownHasBeenShown = true;
                    onDownloadApp(ServiceHelper.getOneAppNewAppId());
                    finish();
                }
            });

            // Set before showing, so the login form and the automatic launch stay blocked while
            // the modal is up.
            showingDeprecationModal = true;
            oneAppDepModal.show(getFragmentManager(), "modalTag");
        }
        else {
            continueLoginStateCheck();
        }
    }

    /**
     * Routes on the stored login state. Logged-in users who are offline, or who have no agreement
     * manager, go straight to DRM activation. Online non-university accounts check agreements
     * first, and logged-in university accounts do nothing here, leaving that to
     * startUniversityFlow. Signed-out users start auto-authentication when online, answered by
     * AUTO_AUTH_COMPLETE; offline they see the no-internet modal.
     */
    private void continueLoginStateCheck() {
        // Check if device is connected
        boolean connected = NetworkUtils.isConnected(this);
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

        // If the user has logged in previously, start the drm auth in the background (if no changes to account ...)
        if (mLoginManager.isLoggedIn()) {
            // Make sure they have network
            if (!connected || mAgreementManager == null) {
                // Since the login view will not be shown, setup up the services manually
                setupAndRunDrmActivationInBackground();
            }
            else if (!UniversityUtil.useUniversityLogin()) {
                //Check for entitlements rule agreements for non-university account only
                mAgreementsRequired.set(false);
                // The flag is cleared first so a later SUCCESS event does not run a second
                // agreement check.
                mAgreementManager.checkForAgreements(persistentCache.isInAutoAuthState());
            }

            AnalyticsManager.getInstance().setLoginTokenExist(true);
            // Records whether a stored login token was found, with an empty api payload.
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.TOKEN_EXIST).withAppActionData().withApiData(new ApiData(null, null, "", 0)).post();
        }
        else {
            // Check if they will automatically be logged in due to ip address
            AnalyticsManager.getInstance().setLoginTokenExist(false);
            AnalyticsEvent.newEvent(Source.Login).withName(EventName.TOKEN_NOT_EXIST).withAppActionData().withApiData(new ApiData(null, null, "", 0)).post();

            if (connected) {
                showProgressBar(true);
                mLoginManager.checkAutoAuthentication();
            }
            else {
                showNoInternetModal();
            }
        }
    }

    /**
     * Runs after auto-authentication completes. An IP-verified device logs in with its device
     * UUID; any other device gets the login form.
     */
    private void checkLoginType() {
        // If they're not automatically authenticated then do nothing and show the popup
        if (mLoginManager.isAutoAuthIpVerified()) {
            mLoginManager.loginAutoAuth(DeviceProperties.getInstance().getDeviceUuid());
        }
        else {
            showLoginView();
        }
    }

    /**
     * Form callback. Online sign-ins hide the form behind the spinner and wait for a LoginEvent.
     * Offline ones go through handleFailedLogin as a toast, and the form is shown again.
     */
    @Override
    public void login(String username, String password) {
        // Only login if the device is connected
        if (NetworkUtils.isConnected(this)) {
            showProgressBar(true);
            mLoginManager.login(username, password);
            hideLoginView();
        }
        else {
            handleFailedLogin(getString(R.string.network_error_text), false);
        }
    }

    @Override
    public void onAction(LoginForm.Action type) {
        // Only the right-app action is handled; other form actions are ignored here.
        if(type == LoginForm.Action.RIGHTAPP) {
            mRightAppManager.showIsRightAppModal();
        }
    }

    /**
     * Copies the login manager's user, account number, guest state and device-id-only flag into a
     * new Account. It hands that account and the token to the DRM manager, then either asks about
     * a changed account or launches the app.
     */
    private void setupAndRunDrmActivationInBackground() {
        showProgressBar(true);

        // Start an instance of the drm activation service
        Account account = new Account();
        account.setUsername(mLoginManager.getUser());

        account.setAccountNumber(mLoginManager.getAccountNumber());
        account.setIsGuest(mLoginManager.isInAutoAuthState());
        account.setIsDeviceIdOnlyActivation(SpectrumCache.getInstance().getPersistentCache().isDeviceIdActivation());

        DrmManager instance = CiscoDrmManager.getInstance();
        instance.setAccount(account);
        instance.getDrmApi().setToken(mLoginManager.getToken());
        // University demo accounts pass the demo flag to the DRM api, and other university
        // accounts switch it to device-id-only tokens.
        if (UniversityUtil.useUniversityLogin()) {
            if (SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
                instance.getDrmApi().setUniversityDemo(SpectrumCache.getInstance().getPersistentCache().isUniversityDemo());
            }
            else {
                Log.d(LOG_TAG, "DRM endpoints @ deviceIdOnly");
                instance.getDrmApi().setTokenIdOnly(true);
            }
        }

        // Ask the user how to proceed if the account changed, otherwise launch the app
        if (instance.hohAccountChanged()) {
            // A changed account needs the user's choice, so the app is not launched yet.
            showChangeAccountModal();
        }
        else {
            //Only call launchApp if not displaying deprecation modal (onEndpointsCompleted could be slower than onResume!)
            if (!showingDeprecationModal) {
                launchApp();
            }
        }
    }

    /**
     * Finishes this activity after starting MainActivity, so back navigation does not return to
     * the launch screen.
     */
    private void launchApp() {
        showProgressBar(false);

        // Start the main activity
        startActivity(MainActivity.newIntent(getApplicationContext()));

        finish();
    }

    /**
     * Main-thread handler for login results, whose statuses drive the rest of the flow.
     * AGREEMENT_FAILED goes on to DRM activation only for a logged-in, auto-auth, IP-verified
     * session. Otherwise it falls through to default and shows a toast, as every unlisted status
     * does.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.getStatus()) {
            case AUTO_AUTH_COMPLETE:
                // This is called when a successful auto auth login happens
                checkLoginType();
            break;
            // Agreements are checked here only if this activity has not already checked them for
            // this sign-in; see mAgreementsRequired.
            case SUCCESS:
                //Not called in university login
                //Trigger agreement checks.
                if(!UniversityUtil.useUniversityLogin() && mAgreementsRequired.getAndSet(false)) {
                    PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
                    mAgreementManager.checkForAgreements(persistentCache.isAutoAuthIpVerified());
                }
            break;
            case CANCELLED:
                // Guarded so a cancelled login does not show the form on an activity that is
                // finishing.
                if (!isFinishing()) {
                    showLoginView();
                }
            break;
            case BAD_CREDENTIAL:
                // University bad credentials close every modal and, outside demo mode, show the
                // invalid-connection modal. Other logins get the password warning.
                if (UniversityUtil.useUniversityLogin()) {
                    Modal.dismissAll();
                    if (!SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
                        showUniversityInvalidConnectionModal();
                    }
                }
                else {
                    handleFailedLogin(event.getMessage(), true);
                }
            break;
            case AGREEMENT_SHOW:
                Agreement agreement = event.getAgreement();
                showAgreementAcceptDialog(agreement);
            break;
            case AGREEMENT_SUCCESS:
                // Cached entitlements are dropped and requested again before DRM activation
                // starts.
                SpectrumCache.getInstance().getMemoryCache().clearEntitlements();
                EntitlementProvider entitlementService = EntitlementProvider.getInstance();
                entitlementService.runEntitlementsRequest();
                setupAndRunDrmActivationInBackground();
            break;
            case AGREEMENT_CANCELLED:
                showAgreementCancelDialog();
            break;
            case AGREEMENT_FAILED:
                if (mLoginManager.isAutoAuthIpVerified() && mLoginManager.isInAutoAuthState() && mLoginManager.isLoggedIn()) {
                    setupAndRunDrmActivationInBackground();
                    break;
                }
            //Fall through to handle message generically.
            default:
                handleFailedLogin(event.getMessage(), false);
                break;
        }
    }

    /**
     * HAS_CONNECTION resumes the university flow the same way onResume does, starting at most one
     * endpoints fetch at a time.
     */
    public void onEvent(UniversityConnectivityEvent event) {
        switch (event.getChange()) {
            case CONNECTED_INVALID:
                showUniversityInvalidConnectionModal();
            break;
            case HAS_CONNECTION:
                if (SpectrumCache.getInstance().getMemoryCache().areEndPointsInitialized()) {
                    startUniversityFlow();
                }
                else {
                    if (mEndPointTask == null) {
                        mEndPointTask = new EndpointsAsyncTask(this);
                        mEndPointTask.execute();
                    }
                }
            break;
        }
    }

    //Handle error events via ErrorUtil to display appropriate modal.
    public void onEventMainThread(ErrorModalEvent event) {
        ErrorUtil.displayError(this, getFragmentManager(), event);
    }

    /**
     * On this event, non-university logins skip straight to DRM activation, and university ones
     * ignore it.
     */
    public void onEvent(AutoAuthToOutOfHomeEvent event) {
        if (!UniversityUtil.useUniversityLogin()) {
            setupAndRunDrmActivationInBackground();
        }
    }

    /**
     * Endpoint fetch result. Clears the task so later paths can start another, marks endpoints as
     * refreshed for onResume, stores the server date for the deprecation checks, then runs the
     * login check. University devices also start their flow right after.
     */
    @Override
    public void onEndpointsCompleted(Date serverDate) {
        mEndPointTask = null;
        haveEndpointsBeenRefreshed = true;

        // Save server date to disk
        OneAppDeprecationUtil.storeOneAppDeprecationTime(this, serverDate);

        checkLoginState(serverDate);

        // If in the university flow
        if (UniversityUtil.useUniversityLogin()) {
            startUniversityFlow();
        }
    }

    /**
     * Bad credentials make the right-app manager record a failure and the form show a password
     * warning. Any other error becomes a long toast. Both cases end on the login form.
     */
    private void handleFailedLogin(String errorMessage, boolean badCreds) {
        if (badCreds) {
            //Reset right app index and show password warning
            mRightAppManager.loginFailure();
            mLoginForm.showPasswordWarning(true);
        }
        else {
            Toast.makeText(this, "Login Error: " + errorMessage, Toast.LENGTH_LONG).show();
        }

        showLoginView();
    }

    /**
     * Only the fragment under "modalTag" is found and closed. The LoginModal opened from the title
     * taps uses its own tag, so this does not close it.
     */
    private void dismissModals() {
        Fragment fragment = getFragmentManager().findFragmentByTag("modalTag");
        if (fragment != null) {
            DialogFragment prevDialog = (DialogFragment) fragment;
            prevDialog.dismiss();
        }
    }

    /**
     * The first pass, while the result is still GRANTED from onCreate, asks the system directly.
     * After a recorded denial, a modal explains the need instead, with university wording when the
     * university UX is on.
     */
    private void requestPermissions() {
        showProgressBar(false);

        dismissModals();

        // If permissions were denied previously, show modal that redirects to settings
        if (mPermissionResultType != PermissionsUtil.PermissionsResult.GRANTED) {
            boolean usingUniversity = UniversityUtil.useUniversityUX();

            int msgId;
            if (usingUniversity) {
                msgId = R.string.univ_permissions_modal_body;
            }
            else {
                msgId = R.string.permissions_modal_body;
            }

            Modal modal = getPermissionsModal(msgId);
            modal.show(getFragmentManager(), "modalTag");
        }
        else {
            PermissionsUtil.requestPermissions(this);
        }
    }

    /**
     * Shown when DRM reports a changed account. Register keeps the stored login and launches the
     * app; sign in clears the persistent cache and returns to the form.
     */
    private void showChangeAccountModal() {
        dismissModals();

        showProgressBar(false);

        ModalConfig config =
            ModalConfig.create()
                .title(getString(R.string.downloads_account_changed_title))
                .body(getString(R.string.downloads_account_changed_body))
                .button(R.string.downloads_account_changed_register_device_button)
                .button(R.string.downloads_account_changed_sign_in_button, Button.Color.WHITE)
                .isCancelable(false);
        Modal modal = Modal.newInstance(config);
        modal.addListener(R.string.downloads_account_changed_register_device_button, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                launchApp();
                AnalyticsEvent.newEvent(Source.LOGIN_PAGE_VIEW)
                    .withName(EventName.CHANGE_ACCOUNT_MODAL_REGISTER_DEVICE)
                    .post();
            }
        });
        modal.addListener(R.string.downloads_account_changed_sign_in_button, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
                persistentCache.clear();
                showLoginView();

                AnalyticsEvent.newEvent(Source.LOGIN_PAGE_VIEW)
                    .withName(EventName.CHANGE_ACCOUNT_MODAL_SIGN_IN)
                    .post();
            }
        });
        modal.show(getFragmentManager(), "modalTag");

        // analytics
        AnalyticsEvent.newEvent(Source.HOME_PAGE_VIEW)
                      .withName(EventName.CHANGE_ACCOUNT_MODAL)
                      .post();
    }

    /**
     * Cancelable for regular users but not for university users, who can only open Wi-Fi settings.
     */
    private void showNoInternetModal() {
        dismissModals();

        boolean usingUniversity = UniversityUtil.useUniversityUX();
        int titleId;
        int messageId;
        boolean isCancelable;

        if (usingUniversity) {
            titleId = R.string.univ_no_internet_warning_title;
            messageId = R.string.univ_no_internet_warning_message;
            isCancelable = false;
        }
        else {
            titleId = R.string.login_no_internet_title;
            messageId = R.string.login_no_internet_body;
            isCancelable = true;
        }

        Modal modal = getWifiSettingsModal(titleId, messageId, isCancelable);
        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Returning from settings resumes this activity, and onResume checks connectivity again.
     */
    private Modal getWifiSettingsModal(int titleId, int msgId, boolean isCancelable) {
        ModalConfig config = ModalConfig.create()
            .title(getString(titleId), ModalTitle.Severity.ERROR)
            .body(getString(msgId))
            .button(R.string.wifi_settings)
            .isCancelable(isCancelable);

        Modal modal = Modal.newInstance(config);
        modal.addListener(R.string.wifi_settings, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
            }
        });

        return modal;
    }

    /**
     * NEVER_GRANTED sends the user to app settings through a settings button. Any other denial
     * offers OK, which shows the system prompt again.
     */
    private Modal getPermissionsModal(@StringRes int bodyId) {
        // Check if permissions were denied permanently - if so we need to send them
        // to the app settings screen to be able to allow them
        boolean sendToSettings = false;
        if (mPermissionResultType == PermissionsUtil.PermissionsResult.NEVER_GRANTED) {
            sendToSettings = true;
        }

        ModalConfig config = ModalConfig.create().title(getString(R.string.permissions_modal_title), ModalTitle.Severity.ERROR).isCancelable(false);
        StringBuilder sb = new StringBuilder(getString(bodyId));
        if (sendToSettings) {
            sb.append(getString(R.string.permissions_modal_body_settings));
            config.button(R.string.permissions_modal_settings_button);
        }
        else {
            config.ok();
        }
        config.body(sb.toString());

        Modal modal = Modal.newInstance(config);
        if (sendToSettings) {
            modal.addListener(R.string.permissions_modal_settings_button, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    dismissModals();
                    // Reset so that, back from settings, onResume asks the system directly instead
                    // of showing this modal again.
                    mPermissionResultType = PermissionsUtil.PermissionsResult.GRANTED;
                    Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(appSettings, 0);
                }
            });
        }
        else {
            modal.addListener(R.string.ok, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    dismissModals();
                    PermissionsUtil.requestPermissions(LaunchActivity.this);
                }
            });
        }

        return modal;
    }

    @Override
    public void onRequestPermissionsResult(int requestType, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only records the outcome. requestPermissions reads it on the next resume that still
        // lacks permissions, to choose between the modal and the prompt.
        mPermissionResultType = PermissionsUtil.evaluatePermissionResult(this, requestType, permissions, grantResults);
    }

    /**
     * The title is the name followed by " v " and the version; for example, name "Terms" and
     * version "2" give "Terms v 2". With no name the title stays empty, even if a version exists.
     */
    public void showAgreementAcceptDialog(Agreement agreement) {
        final Agreement current = agreement;

        StringBuilder title = new StringBuilder();
        if (current.getName() != null) {
            title.append(current.getName());
            if (current.getVersion() != null) {
                title.append(" ");
                title.append("v ");
                title.append(current.getVersion());
            }
        }

        Modal modal;

        // Content warnings only need to be acknowledged
        if (!current.getType().equals(Agreement.AgreementType.CONTENT_WARNING_TYPE)) {
            // Regular agreements need an explicit accept, with a cancel button except in the
            // university UX. Content warnings get only OK, which also counts as acceptance.
            ModalConfig config =
                ModalConfig.create().title(title.toString()).body(current.getText())
                    .button(R.string.accept)
                    .isCancelable(false);
            if (!UniversityUtil.useUniversityUX()) {
                config.cancel();
            }
            modal = Modal.newInstance(config);
            modal.addListener(R.string.accept, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    mAgreementManager.acceptAgreement(current);
                }
            });
            if (!UniversityUtil.useUniversityUX()) {
                modal.addListener(R.string.cancel, new Modal.ButtonListener() {
                    @Override
                    public void onClick() {
                        showAgreementCancelDialog();
                    }
                });
            }
        }
        else {
            ModalConfig config =
                ModalConfig.create()
                    .title(title.toString()).body(current.getText())
                    .ok()
                    .isCancelable(false);
            modal = Modal.newInstance(config);
            modal.addListener(R.string.ok, new Modal.ButtonListener() {
                @Override
                public void onClick() {
                    mAgreementManager.acceptAgreement(current);
                }
            });
        }
        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Shown when an agreement is declined; OK brings the user back to the login form.
     */
    public void showAgreementCancelDialog() {
        ModalConfig config =
            ModalConfig.create()
                .title(getString(R.string.agreement_cancel_title))
                .body(getString(R.string.agreement_cancel_text))
                .ok()
                .isCancelable(false);

        Modal modal = Modal.newInstance(config);
        modal.addListener(R.string.ok, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // The next sign-in from the form checks the agreements again.
                mAgreementsRequired.set(true);
                showLoginView();
            }
        });
        modal.show(getFragmentManager(), "modalTag");
    }

    /**
     * Tells the user the device is on the wrong network. The footer lists, in append order, a link
     * to the store app, the Wi-Fi name, the public IP and the app version, and the only button
     * opens Wi-Fi settings.
     */
    private void showUniversityInvalidConnectionModal() {
        int btnId = R.string.wifi_settings;

        final String versionName = "2.4.5";

        NetworkMonitor.NetworkDetails details = NetworkMonitor.getInstance(this).getNetworkDetails();

        Text newClientLabel = new Text(getString(R.string.univ_off_network_appstore_link_label),
                                       Text.Size.SMALL, false, null, Component.Gravity.CENTER);
        Text link = new Text(getString(R.string.univ_off_network_appstore_link),
                             Text.Size.SMALL, true, UniversityUtil.getLinkToSTVAAppStore(this),
                             Component.Gravity.CENTER, true);
        Text ssidText = new Text(getString(R.string.modal_wifi_network_label) + details.getNetworkName(),
                                 Text.Size.SMALL, false, null, Component.Gravity.CENTER);
        Text ipText = new Text(getString(R.string.modal_public_ip_label) + details.getIp(),
                               Text.Size.SMALL, false, null, Component.Gravity.CENTER);
        Text appVer = new Text(getString(R.string.modal_app_version_label) + versionName,
                               Text.Size.SMALL, false, null, Component.Gravity.CENTER);
        Text emptyText = new Text(" ", Text.Size.SMALL, true,
                                  UniversityUtil.getLinkToSTVAAppStore(this),
                                  Component.Gravity.CENTER, true);
        ModalConfig config =
            ModalConfig.create().title(getString(R.string.univ_off_network_warning_title))
                .body(getString(R.string.univ_off_network_warning_message))
                .button(btnId)
                .append("footerKey", newClientLabel)
                .append("footerKey", link)
                .append("footerKey", emptyText)
                .append("footerKey", ssidText)
                .append("footerKey", ipText)
                .append("footerKey", appVer)
                .isCancelable(false);
        final Modal modal = Modal.newInstance(config);
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result is delivered.
        Modal.ButtonListener listener = new Modal.ButtonListener() {

            @Override
            public void onClick() {
                // show the settings for wifi so the user can change networks
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), -1);

            }
        };
        modal.addListener(btnId, listener);

        // With the demo flag on, tapping the title counts up from 1. The fifth tap toasts "2
        // clicks away ..", and the seventh tap, seen with the counter at 7, closes the modal and
        // opens the demo login modal. It also resets the count and turns on demo mode in both the
        // cache and the service helper.
        boolean specuDemoEnabled = FeatureFlag.getInstance().isSpecuDemoEnabled();
        Log.d(LOG_TAG, "isFeatureEnabled(SPECU_DEMO_FEATURE_FLAG_NAME) " + specuDemoEnabled);
        if (specuDemoEnabled) {
            modal.setTitleOnClickListener(new View.OnClickListener() {
                int counter = 1;

                @Override
                public void onClick(View v) {
                    if (counter == EASTER_EGG_CLICKS) {
                        modal.dismiss();
                        LoginModal loginModal = LoginModal.newInstance(LoginModal.Type.UNIVERSITY_DEMO);
                        loginModal.show(getFragmentManager(), LoginModal.FRAGMENT_TAG);

                        // reset counter
                        counter = 1;

                        // enable university demo mode
                        SpectrumCache.getInstance().getPersistentCache().setUniversityDemo(true);
                        ServiceHelper.getInstance().setUniversityDemo(true);
                    }
                    else {
                        if (counter == FIVE_CLICKS) {
                            Toast.makeText(LaunchActivity.this, (EASTER_EGG_CLICKS - counter) + " clicks away ..", Toast.LENGTH_LONG).show();
                        }
                        counter++;
                    }
                }
            });
        }

        modal.show(getFragmentManager(), "modalTag");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only flags the change; onResume reads it to skip starting a new timing event.
        mIsChangingConfiguration = true;
    }

    /**
     * Decide for University how to proceed
     * - if already logged in, request a session
     * - otherwise start the university login
     */
    private void startUniversityFlow() {
        // A logged-in manager only requests a session. When logged out, only a
        // UniversityLoginManager starts a login; any other manager type does nothing.
        if (mLoginManager.isLoggedIn()) {
            mLoginManager.requestSession();
        }
        else {
            if(mLoginManager instanceof UniversityLoginManager) {
                ((UniversityLoginManager)mLoginManager).loginUniversity();
            }
        }
    }

    /**
     * Escalates failed right-app attempts. The first failure shows a sign-in error, the second
     * asks for a zip code, and a zip code with no match starts over with the right-app question;
     * any other action only closes the modal.
     */
    @Override
    public void onFailure(RightAppManager.RightAppAction action) {
        dismissModals();
        switch(action) {
            case FIRST_FAILURE:
                mRightAppManager.showSignInErrorModal();
                break;
            case SECOND_FAILURE:
                mRightAppManager.showEnterZipCodeModal();
                break;
            case NO_ZIPCODE_MATCH:
                mRightAppManager.showIsRightAppModal();
                break;
        }
    }

    @Override
    public void onDownloadApp(String companyPackage) {
        dismissModals();

        Log.i(LOG_TAG, "Right App :: onDownloadApp --> onDownloadApp");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Fills the package into the store URI format string and opens it, then finishes, so the
        // user does not return to sign-in.
        intent.setData(Uri.parse(String.format(getString(VersionInfoFeedback.getAppStoreUri()), companyPackage)));
        startActivity(intent);
        finish();
    }
}
