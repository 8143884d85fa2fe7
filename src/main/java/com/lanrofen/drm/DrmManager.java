/*
 * Manages DRM setup, device entitlements and playback for the app through one shared instance. The
 * DRM library reports initialization and activation results through the two listener methods. A
 * successful initialization with no init listener set goes straight on to activateDevice, and a
 * successful activation refreshes downloads and may delete them. The entitlement methods run async
 * tasks on mNetworkExecutor, match the server's device list against mDeviceId, and report back
 * through one optional listener per kind of operation. The download-to-go flag is cached both in
 * memory and in shared preferences, and playback calls are forwarded to mVideoManager.
 */
package com.lanrofen.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrofen.common.Log;
import com.lanrofen.common.cache.GlobalChannelCache;
import com.lanrofen.common.util.Utils;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.devicemanager.CheckEntitlementResult;
import com.lanrofen.core.service.drm.devicemanager.DevicesResult;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.drm.model.Device;
import com.lanrofen.drm.services.DrmApi;
import com.lanrofen.drm.services.StvaDrmApi;
import com.lanrofen.drm.services.devicemanager.AddDeviceEntitlementAsyncTask;
import com.lanrofen.drm.services.devicemanager.CheckDeviceEntitlementAsyncTask;
import com.lanrofen.drm.services.devicemanager.GetAccountDrmDevicesAsyncTask;
import com.lanrofen.drm.services.devicemanager.GetUniversityDrmDevicesAsyncTask;
import com.lanrofen.drm.services.devicemanager.RegisterDeviceEntitlementAsyncTask;
import com.lanrofen.drm.services.devicemanager.RemoveDeviceEntitlementAsyncTask;
import com.lanrofen.drm.util.DrmDeviceUtils;
import com.nds.vgdrm.api.base.VGDrmController;
import com.nds.vgdrm.api.base.VGDrmOnActivationListener;
import com.nds.vgdrm.api.base.VGDrmOnInitializationListener;
import com.nds.vgdrm.api.generic.VGDrmFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Serves as the broadcast receiver for the DRM library's notifications and as the listener for its
 * initialization and activation results, so one object both starts and finishes those steps.
 */
public class DrmManager extends BroadcastReceiver implements VGDrmOnInitializationListener, VGDrmOnActivationListener {

    /**
     * Shared instance created by initialize(Context); getInstance returns null until that has run.
     */
    protected static DrmManager sInstance;
    protected static final String LOGGING_TAG = "charter.drm." + DrmManager.class.getSimpleName();
    private static final String BENCHMARKING_LOGGING_TAG = LOGGING_TAG + ".Benchmark";

    /**
     * Compile-time switch: logBenchMark always computes the elapsed time but only logs it when
     * this is true.
     */
    private static final boolean ENABLE_BENCHMARKING = true;

    public static final boolean ALWAYS_RESTRICT_CELLULAR_STREAMING = false;

    /**
     * Codes this class passes to listeners' onError. The same callbacks can also receive raw
     * server statuses or library result codes, so a receiver gets both kinds through one int.
     */
    public static final int CISCO_ERROR = 3;
    public static final int UNENTITLED_ERROR = 4;
    public static final int EXPIRED_ERROR = 5;
    public static final int ACCOUNT_EXCEEDS_MAX_D2G_ENTITLEMENTS = 6;
    public static final int ACCOUNT_ERROR = 7;

    /**
     * Checked in addDeviceEntitlement: adding download-to-go fails with
     * ACCOUNT_EXCEEDS_MAX_D2G_ENTITLEMENTS once this many devices on the account already hold it.
     */
    public static final int MAX_NUMBER_OF_D2G_DEVICES = 5;

    /**
     * Identity used to find this device in server device lists and to build its registration
     * record, so set it before calling any entitlement method.
     */
    protected String mDeviceId;
    protected Account mAccount;
    /**
     * Reset to false after every activation result, whether it succeeded or failed.
     */
    protected boolean mSupressActivationErrors;
    private String mMacAddress;
    /**
     * Starts as a single-thread executor from initializeDrmApi, so network tasks run one at a time
     * unless setNetworkExecutor replaces it.
     */
    private Executor mNetworkExecutor;

    /**
     * Three states: null means not yet known, neither set in memory nor loaded from preferences.
     */
    private Boolean mIsDeviceEntitled = null;

    /**
     * Guards registerStatusCallbacks so the receiver is registered at most once per instance.
     */
    private boolean mStatusCallbackRegistered = false;

    /**
     * Boxed value; isInitialized reads null as false. Only checkAndFireInitListener changes it.
     */
    protected Boolean mInitialized = false;
    /**
     * One start time shared by every timed call. A call started later overwrites it, so each
     * logged duration runs from the most recent start.
     */
    protected long mBenchmarkTimeStart;

    /**
     * When false, a successful activation still refreshes downloads but skips the account-change
     * and basic-account deletions.
     */
    protected boolean mShouldHandleHohAccountChange = true;

    private SharedPreferences mPrefs;

    /**
     * Context handed to activateDevice when initialization succeeds and no init listener is set.
     */
    protected Context mContext;

    //DRM microservice api
    protected DrmApi mApi;

    /**
     * Receives every playback call. The delegating methods below need it set through
     * setVideoManager first.
     */
    protected DrmVideoManager mVideoManager;

    /**
     * Always false here.
     */
    public boolean isCellularStreamingAgreementViolated(Context context) {
        return false;
    }

    public DrmApi getDrmApi() {
        return mApi;
    }

    protected void setVideoManager(DrmVideoManager videoManager) {
        mVideoManager = videoManager;
    }

    public void setSharedPreferences(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Entitlement flag and previous account number are kept in this private preferences file.
     */
    protected DrmManager(Context context) {
        mPrefs = context.getSharedPreferences("PersistentDRMPreferences", Context.MODE_PRIVATE);
        initializeDrmApi();
    }

    /**
     * Same setup as the Context constructor, but with preferences supplied by the caller.
     */
    @Deprecated
    protected DrmManager(SharedPreferences prefs) {
        mPrefs = prefs;
        initializeDrmApi();
    }

    /* Interfaces */
    public interface DrmListener {
        void onSuccess();

        void onError(int errorCode);
    }

    public interface OnActivationCompleteListener extends DrmListener {
    }

    public interface OnInitializationCompleteListener extends DrmListener {
    }

    public interface OnAddDeviceEntitlementCompleteListener extends DrmListener {
    }

    public interface OnRemoveEntitlementCompleteListener extends DrmListener {
    }

    public interface OnGetDeviceListCompleteListener {
        void onSuccess(List<DrmDevice> deviceList);

        void onError(int errorCode);
    }

    public interface OnCheckDeviceEntitledCompleteListener {
        void onSuccess(boolean isEntitled);

        void onError(int errorCode);
    }

    public interface OnStreamInitializedListener {
        void onStreamIdSet(String streamId);

        void onHeartbeatSet(int heartbeatInterval);
    }

    public interface OnVideoEventListener {
        void videoReadyForPlayback(String localUrl);

        void onError(Object source, String errorTag, boolean showAlertDialog);
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setMacAddress(String macaddress) {
        mMacAddress = macaddress;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setSuppressActivationErrors(boolean suppress) {
        mSupressActivationErrors = suppress;
    }

    public void setNetworkExecutor(Executor executor) {
        mNetworkExecutor = executor;
    }

    public Executor getNetworkExecutor() {
        return mNetworkExecutor;
    }

    public void setShouldHandleHohAccountChange(boolean shouldHandle) {
        mShouldHandleHohAccountChange = shouldHandle;
    }

    /**
     * Like the other delegates below, this needs mVideoManager to be set already.
     */
    public void setShouldHandleVideoSessionState(boolean shouldHandle) {
        mVideoManager.setShouldHandleVideoSessionState(shouldHandle);
    }

    public String getTopLevelUrl() {
        return mVideoManager.getTopLevelUrl();
    }

    public OnStreamInitializedListener getStreamListener() {
        return mVideoManager.getStreamListener();
    }

    public void setOnStreamInitializedListener(OnStreamInitializedListener listener) {
        mVideoManager.setOnStreamInitializedListener(listener);
    }

    /* Listeners */
    private OnActivationCompleteListener mOnActivationCompleteListener;

    public void setOnActivationCompleteListener(OnActivationCompleteListener listener) {
        mOnActivationCompleteListener = listener;
    }

    private OnInitializationCompleteListener mOnInitializationCompleteListener;

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mOnInitializationCompleteListener = listener;
    }

    private OnAddDeviceEntitlementCompleteListener mOnAddDeviceEntitlementCompleteListener;

    public void setOnAddDeviceEntitlementCompleteListener(OnAddDeviceEntitlementCompleteListener listener) {
        mOnAddDeviceEntitlementCompleteListener = listener;
    }

    private OnRemoveEntitlementCompleteListener mOnRemoveEntitlementCompleteListener;

    public void setOnRemoveEntitlementCompleteListener(OnRemoveEntitlementCompleteListener listener) {
        mOnRemoveEntitlementCompleteListener = listener;
    }

    private OnGetDeviceListCompleteListener mOnGetDeviceListCompleteListener;

    public void setOnGetDeviceListCompleteListener(OnGetDeviceListCompleteListener listener) {
        mOnGetDeviceListCompleteListener = listener;
    }

    private OnCheckDeviceEntitledCompleteListener mOnCheckDeviceEntitledCompleteListener;

    public void setOnCheckDeviceEntitledCompleteListener(OnCheckDeviceEntitledCompleteListener listener) {
        mOnCheckDeviceEntitledCompleteListener = listener;
    }

    public static DrmManager getInstance() {
        return sInstance;
    }

    /**
     * Only the first call creates the instance and initializes the download manager. Later calls
     * do nothing, whatever context they pass.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new CiscoDrmManager(context);
            DrmDownloadManager.initialize(context);
        }
    }

    /**
     * Called from both constructors, so each instance starts with its own single-thread executor
     * and API client.
     */
    private void initializeDrmApi() {
        mNetworkExecutor = Executors.newSingleThreadExecutor();
        mApi = new StvaDrmApi();
    }

    /**
     * Always returns the same fixed identifier.
     */
    public String getUniqueDeviceIdentifier() {
        return "0000-aaaa-bbbb-cccc-dddd";
    }

    /**
     * Here it only logs a debug message.
     */
    public void setConfiguration(Context context) {
        Log.d(LOGGING_TAG, "Mock class method setConfiguration should be implemented in CiscoDrmManager");
    }

    /**
     * Here it logs and always returns true.
     */
    public boolean isActivated() {
        Log.d(LOGGING_TAG, "Mock class method isActivated should be implemented in CiscoDrmManager");
        return true;
    }

    public void deactivate() {
        Log.d(LOGGING_TAG, "Mock class method deactivate should be implemented in CiscoDrmManager");
    }

    /**
     * Null counts as not initialized.
     */
    public boolean isInitialized() {
        return mInitialized != null ? mInitialized : false;
    }

    public void initializeCisco(Context context) {
        Log.d(LOGGING_TAG, "Mock class method initializeCisco should be implemented in CiscoDrmManager");
    }

    public void activateDevice(Context context) {
        Log.d(LOGGING_TAG, "Mock class method activateDevice should be implemented in CiscoDrmManager");
    }

    /**
     * Result code 0 and the second constant code, logged as already activated, both take the
     * success path. Every other code goes to the activation error callback unchanged. The
     * benchmark logged here measures from whichever call last set mBenchmarkTimeStart.
     */
    @Override
    public void onActivationResult(int resultCode, int wasActivatedBefore) {
        logBenchMark("Activate Cisco Drm Library");
        Log.d(LOGGING_TAG, "onActivationResult " + resultCode);
        if (resultCode == 0) {
            Log.d(LOGGING_TAG, "Activation successful");
            fireDeviceActivationSuccessCallback();
        } else if (resultCode == -34668532) {
            Log.w(LOGGING_TAG, "Activation already activated");
            fireDeviceActivationSuccessCallback();
        } else {
            Log.e(LOGGING_TAG, "Activation error " + resultCode);
            fireDeviceActivationErrorCallback(resultCode);
        }
    }

    /**
     * Result code 0 and the second constant code, logged as already initialized, both count as
     * success. Any other code counts as failure, and the code is passed on to
     * checkAndFireInitListener.
     */
    @Override
    public void onInitializationResult(int resultCode) {
        Log.d(LOGGING_TAG, "onInitializationResult " + resultCode);
        if (resultCode == 0) {
            Log.d(LOGGING_TAG, "Successful initialization");
            checkAndFireInitListener(true, resultCode);
        } else if (resultCode == 2114978302) {
            Log.w(LOGGING_TAG, "Already initialized");
            checkAndFireInitListener(true, resultCode);
        } else {
            Log.e(LOGGING_TAG, "Initialization failed " + resultCode);
            checkAndFireInitListener(false, resultCode);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.nds.vgdrm.category.VGDRM_CATEGORY_STATUS")) {
        } else if (intent.getAction().equals("com.nds.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE")) {
        }
    }

    /**
     * Registers for one action with both the status and software-upgrade categories through
     * LocalBroadcastManager, so only broadcasts from within the app reach onReceive.
     */
    protected void registerStatusCallbacks(Context context) {
        if (!mStatusCallbackRegistered) {
            IntentFilter iFilter = new IntentFilter("com.nds.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
            iFilter.addCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_STATUS");
            iFilter.addCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, iFilter);
            mStatusCallbackRegistered = true;
        }
    }

    /**
     * With no init listener, success goes straight into activateDevice, and failure is reported to
     * the activation listener as CISCO_ERROR (3) instead of the library code. With a listener set,
     * it receives success or the raw code, and activation is not started here.
     */
    protected void checkAndFireInitListener(boolean status, int statusCode) {
        if (status) {
            mInitialized = true;
            if (mOnInitializationCompleteListener == null) {
                activateDevice(mContext);
            } else {
                fireDeviceInitializationSuccessCallback();
            }

        } else {
            mInitialized = false;
            if (mOnInitializationCompleteListener == null) {
                fireDeviceActivationErrorCallback(CISCO_ERROR);
            } else {
                fireDeviceInitializationErrorCallback(statusCode);
            }
        }
    }

    /**
     * Fetches the account's devices, then takes one of three paths. If this device is missing, it
     * registers the device with the entitlement. If the device already holds the entitlement, it
     * reports success with no further call. Otherwise it adds the entitlement to the existing
     * device. Every outcome goes to the add-entitlement listener.
     */
    public void addDeviceEntitlement(final Entitlement entitlement) {
        mBenchmarkTimeStart = System.currentTimeMillis();

        // Needs both an account and an account number; without them it reports ACCOUNT_ERROR (7)
        // and makes no network call.
        if (mAccount != null && mAccount.getAccountNumber() != null) {
            GetAccountDrmDevicesAsyncTask task = new GetAccountDrmDevicesAsyncTask(mAccount.getAccountNumber()) {

                @Override
                public void onPostExecute(DevicesResult result) {

                    // Elapsed time is measured from the start of this method, unless another timed
                    // call has reset the start since then.
                    logBenchMark("Micro Service Call to Register Device Entitlement");

                    int status = result.getStatus();

                    if (status == BaseResult.SUCCESS) {

                        List<DrmDevice> resultDevices = result.getDeviceList();

                        // if they are adding d2g, ensure they aren't above limit
                        if (entitlement == Entitlement.DOWNLOAD_TO_GO) {
                            List<DrmDevice> allD2gDevices = getD2gDevices(resultDevices);
                            // Checked before looking for this device, so the count includes this
                            // device if it already holds download-to-go. Example: with 4 holders
                            // the add goes on; with 5 it reports 6 and stops.
                            if (allD2gDevices.size() >= MAX_NUMBER_OF_D2G_DEVICES) {
                                fireAddDeviceEntitlementErrorCallback(ACCOUNT_EXCEEDS_MAX_D2G_ENTITLEMENTS);
                                return;
                            }
                        }

                        // really only care if this device exists in the list that is returned from
                        // the first get devices call, if its not, need to register this device
                        // along with this new entitlement
                        DrmDevice thisDevice = getThisDevice(resultDevices);

                        // If this device is missing, it is built from account and build data with
                        // only the requested entitlement. The current list is used to pick a
                        // nickname that is not already taken.
                        if (thisDevice == null) {
                            // if not found, need to register and add entitlement
                            Device createdThisDevice = createThisDevice(entitlement, resultDevices);
                            makeRegisterDeviceEntitlementCall(createdThisDevice);
                        } else if (thisDevice != null && thisDevice.containsEntitlement(entitlement)) {
                            // if it already exists and already has that entitlement, all is good no calls need to be made
                            Log.d(LOGGING_TAG, "Device already is entitled for " + entitlement);

                            // Only download-to-go updates the cached flag; other entitlements
                            // leave it as it is.
                            if (entitlement == Entitlement.DOWNLOAD_TO_GO) {
                                setIsDeviceEntitledLocally(true);
                            }

                            fireAddDeviceEntitlementSuccessCallback();
                        } else {
                            // if it exists but does not have the entitlement, we need to add it
                            thisDevice.getEntitlements().add(entitlement);
                            // The entitlement was just appended to the server's own device object,
                            // so the add call gets its existing entitlements plus the new one.
                            makeAddEntitlementCall(thisDevice);
                        }
                    } else {
                        // The server status is passed to the listener unchanged, not mapped to one
                        // of this class's codes.
                        fireAddDeviceEntitlementErrorCallback(status);
                    }
                }
            };

            task.executeOnExecutor(mNetworkExecutor);
        } else {
            Log.e(LOGGING_TAG, "Account null when trying to add device entitlement, calling error callback");
            fireAddDeviceEntitlementErrorCallback(ACCOUNT_ERROR);
        }
    }

    /**
     * Results go to the device-list listener. A missing account or account number gives
     * ACCOUNT_ERROR without a network call.
     */
    public void getDeviceList() {
        if (mAccount != null && mAccount.getAccountNumber() != null) {
            mBenchmarkTimeStart = System.currentTimeMillis();

            GetAccountDrmDevicesAsyncTask task = new GetAccountDrmDevicesAsyncTask(mAccount.getAccountNumber()) {

                @Override
                public void onPostExecute(DevicesResult result) {

                    logBenchMark("Call to get device list took");

                    int status = result.getStatus();

                    if (status == BaseResult.SUCCESS) {
                        fireGetDeviceListSuccessCallback(result.getDeviceList());
                    } else {
                        fireGetDeviceListErrorCallback(status);
                    }
                }
            };
            task.executeOnExecutor(mNetworkExecutor);
        } else {
            fireGetDeviceListErrorCallback(ACCOUNT_ERROR);
        }
    }


    /**
     * Looks up devices by mDeviceId instead of the account. A null or empty device id is reported
     * as ACCOUNT_ERROR, the same code as a missing account.
     */
    public void getUniversityDeviceList() {
        if (TextUtils.isEmpty(mDeviceId)) {
            fireGetDeviceListErrorCallback(ACCOUNT_ERROR);
        } else {
            mBenchmarkTimeStart = System.currentTimeMillis();

            GetUniversityDrmDevicesAsyncTask task = new GetUniversityDrmDevicesAsyncTask(mDeviceId) {

                @Override
                public void onPostExecute(DevicesResult result) {

                    logBenchMark("Call to get device list took");

                    int status = result.getStatus();

                    if (status == BaseResult.SUCCESS) {
                        fireGetDeviceListSuccessCallback(result.getDeviceList());
                    } else {
                        fireGetDeviceListErrorCallback(status);
                    }
                }
            };
            task.executeOnExecutor(mNetworkExecutor);
        }
    }

    /**
     * Only acts when this device is absent from deviceList, registering it with live streaming and
     * reporting through the add-entitlement listener. If the device is present, nothing runs and
     * no listener fires.
     */
    public void addUniversityEntitlement(List<DrmDevice> deviceList) {

        DrmDevice thisDevice = getThisDevice(deviceList);

        if (thisDevice == null) {
            Device createdThisDevice = createThisDevice(Entitlement.LIVE_STREAMING, deviceList);
            makeRegisterDeviceEntitlementCall(createdThisDevice);
        }
    }

    private void makeRegisterDeviceEntitlementCall(Device device) {
        // Worked out before the task starts because the completion callback needs it. For a device
        // built by createThisDevice, it is true only when the single entitlement is
        // download-to-go.
        final boolean isOurDeviceAndD2g = isOurDeviceAndContainsD2g(device, Entitlement.DOWNLOAD_TO_GO);

        mBenchmarkTimeStart = System.currentTimeMillis();

        RegisterDeviceEntitlementAsyncTask task = new RegisterDeviceEntitlementAsyncTask(device) {

            @Override
            public void onPostExecute(BaseResult result) {
                checkEntitlementResult(result, isOurDeviceAndD2g, "Micro Service Call to Register Device and Add Entitlement");
            }
        };
        task.executeOnExecutor(mNetworkExecutor);
    }

    private void makeAddEntitlementCall(DrmDevice device) {
        // Unlike the removal check, this looks at the entitlements the device holds, including the
        // one just appended, not just the requested one.
        final boolean isOurDeviceAndD2g = isOurDeviceAndContainsD2g(device, Entitlement.DOWNLOAD_TO_GO);

        mBenchmarkTimeStart = System.currentTimeMillis();

        AddDeviceEntitlementAsyncTask task = new AddDeviceEntitlementAsyncTask(device) {

            @Override
            public void onPostExecute(BaseResult result) {
                checkEntitlementResult(result, isOurDeviceAndD2g, "Micro Service Call to Add Entitlement to Already Registered Device");
            }
        };
        task.executeOnExecutor(mNetworkExecutor);
    }

    /**
     * Shared completion for register and add. On success it caches download-to-go as entitled when
     * the flag is set, then reports to the add-entitlement listener. Any other status goes to the
     * error callback unchanged.
     */
    private void checkEntitlementResult(BaseResult result, boolean isOurDeviceAndD2g, String logInfo) {
        logBenchMark(logInfo);

        int status = result.getStatus();

        if (status == BaseResult.SUCCESS) {
            if (isOurDeviceAndD2g) {
                setIsDeviceEntitledLocally(true);
            }

            fireAddDeviceEntitlementSuccessCallback();
        } else {
            fireAddDeviceEntitlementErrorCallback(status);
        }
    }

    /**
     * A null device means "this device": a record is built from mDeviceId and the current account,
     * so mAccount must be set.
     */
    public void removeEntitlementForDevice(DrmDevice deviceToRemoveFrom, final Entitlement entitlementTypeToRemove) {
        DrmDevice removeFromDevice = deviceToRemoveFrom;

        // can pass it a null device, in the case of it you are removing the d2g for this device
        if (removeFromDevice == null) {
            removeFromDevice = createThisDevice(entitlementTypeToRemove, null);
        }

        // Depends only on the requested entitlement, so removing download-to-go from this device
        // sets the cached flag to false once the server reports success.
        final boolean isOurDeviceAndD2g = isOurDeviceAndD2g(removeFromDevice, entitlementTypeToRemove);

        mBenchmarkTimeStart = System.currentTimeMillis();

        RemoveDeviceEntitlementAsyncTask task = new RemoveDeviceEntitlementAsyncTask(removeFromDevice, entitlementTypeToRemove) {

            @Override
            public void onPostExecute(BaseResult result) {
                logBenchMark("Micro Service Call to Remove Device Entitlement");

                int status = result.getStatus();

                if (status == BaseResult.SUCCESS) {
                    if (isOurDeviceAndD2g) {
                        setIsDeviceEntitledLocally(false);
                    }

                    fireRemoveDeviceEntitlementSuccessCallback();
                } else {
                    fireRemoveDeviceEntitlementErrorCallback(status);
                }
            }
        };
        task.executeOnExecutor(mNetworkExecutor);
    }

    /**
     * Needs a non-null device id, since equals is called on it.
     */
    private boolean isOurDeviceAndD2g(DrmDevice removeFromDevice, Entitlement entitlementTypeToRemove) {
        return removeFromDevice.getDeviceId().equals(mDeviceId) && entitlementTypeToRemove == Entitlement.DOWNLOAD_TO_GO;
    }

    /**
     * Differs from isOurDeviceAndD2g by checking what the device holds, not what is being changed.
     */
    private boolean isOurDeviceAndContainsD2g(DrmDevice device, Entitlement entitlement) {
        return device.getDeviceId().equals(mDeviceId) && device.containsEntitlement(entitlement);
    }

    /**
     * Unless forced, a cached flag answers at once, and the listener is called before this method
     * returns. Otherwise the server is asked about mDeviceId and the requested entitlement, and
     * the answer is stored as the download-to-go flag whichever entitlement was checked.
     */
    public void checkDeviceEntitlement(final Entitlement entitlement, boolean forceDsgProfileEntitlementCheck) {

        // check the shared pref value to see if there is a download to go entitlement
        if (!forceDsgProfileEntitlementCheck) {

            Boolean entitled = isDeviceEntitledLocally();

            if (entitled != null) {
                fireCheckDeviceEntitlementSuccessCallback(entitled);
                return;
            }
        }

        mBenchmarkTimeStart = System.currentTimeMillis();

        // if value does not exist, or they want to force a refresh, perform network call
        CheckDeviceEntitlementAsyncTask task = new CheckDeviceEntitlementAsyncTask(mDeviceId, entitlement) {

            @Override
            public void onPostExecute(CheckEntitlementResult result) {
                logBenchMark("Micro Service Call to Check Device for Entitlement");

                int status = result.getStatus();

                if (status == BaseResult.SUCCESS) {
                    setIsDeviceEntitledLocally(result.isEntitled());

                    // if come across unentled then remove any device downloads off the device
                    if (!result.isEntitled()) {
                        // Every stored download is deleted as soon as the server reports this
                        // device as not entitled.
                        DrmDownloadManager.getInstance().removeAllDownloads();
                    }

                    fireCheckDeviceEntitlementSuccessCallback(result.isEntitled());
                } else {
                    fireCheckDeviceEntitlementErrorCallback(status);
                }
            }
        };

        task.executeOnExecutor(mNetworkExecutor);
    }

    /**
     * Loaded lazily: memory first, then preferences. It returns null only when neither holds a
     * value, which makes checkDeviceEntitlement ask the server.
     */
    private Boolean isDeviceEntitledLocally() {
        if (mIsDeviceEntitled == null) {
            boolean isEntitled = false;

            if (mPrefs.contains("AllowDownloadToGo")) {
                isEntitled = mPrefs.getBoolean("AllowDownloadToGo", false);

                mIsDeviceEntitled = new Boolean(isEntitled);
            }
        }

        return mIsDeviceEntitled;
    }

    /**
     * Updates memory at once and writes to preferences asynchronously through apply.
     */
    public void setIsDeviceEntitledLocally(boolean isEntitled) {
        mIsDeviceEntitled = new Boolean(isEntitled);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("AllowDownloadToGo", mIsDeviceEntitled);
        editor.apply();
    }

    /**
     * Stores false for the download-to-go flag, so a later load from preferences reads not
     * entitled.
     */
    public void userSwitchedAccounts() {
        mPrefs.edit().putBoolean("AllowDownloadToGo", false).apply();
    }

    /**
     * Scans the whole list, so if several entries share mDeviceId the last one wins. Returns null
     * when none match, and every entry needs a non-null device id.
     */
    private DrmDevice getThisDevice(List<DrmDevice> deviceList) {
        DrmDevice retVal = null;
        for (DrmDevice device : deviceList) {
            if (device.getDeviceId().equals(mDeviceId)) {
                retVal = device;
            }
        }
        return retVal;
    }

    /**
     * Keeps only the devices holding download-to-go; the size of the result is what gets compared
     * with the limit.
     */
    private List<DrmDevice> getD2gDevices(List<DrmDevice> deviceList) {
        List<DrmDevice> retVal = new ArrayList<>();
        for (DrmDevice device : deviceList) {
            if (device.containsEntitlement(Entitlement.DOWNLOAD_TO_GO)) {
                retVal.add(device);
            }
        }
        return retVal;
    }

    /**
     * Builds the registration record for this device with exactly one entitlement. Guest accounts
     * use the account number as user id; other accounts use the username with a fixed email domain
     * suffix removed.
     */
    private Device createThisDevice(Entitlement entitlement, List<DrmDevice> deviceList) {
        Device thisDevice = new Device();
        String username = mAccount.getUsername();

        // special case here
        // they would like user id to be number for a guest account
        if (mAccount.getIsGuest()) {
            thisDevice.setUserId(mAccount.getAccountNumber());
        } else {
            // remove the e-mail domain
            thisDevice.setUserId(Utils.strip(username, "@isp.example"));
        }

        thisDevice.setAccountId(mAccount.getAccountNumber());
        thisDevice.setDeviceOs("Android");
        thisDevice.setOsVersion(Build.VERSION.RELEASE);
        // Device type is the capitalized manufacturer followed by a space and the model.
        thisDevice.setDeviceType(Utils.capitalize(Build.MANUFACTURER) + " " + Build.MODEL);
        thisDevice.setDeviceId(mDeviceId);
        // The nickname is chosen against deviceList so it does not repeat one already on the
        // account.
        thisDevice.setNickName(DrmDeviceUtils.getUniqueNickName(deviceList));
        thisDevice.setMacAddress(mMacAddress);

        List<Entitlement> entitlements = new ArrayList<>();
        entitlements.add(entitlement);
        thisDevice.setEntitlements(entitlements);

        return thisDevice;
    }

    /* returns whether the stored account number differs from the current account */
    public boolean hohAccountChanged() {
        boolean changeAccountNumber = false;

        String PREVIOUS_ACCOUNT_NUMBER = "PreviousAccountNumber";

        if (mPrefs.contains(PREVIOUS_ACCOUNT_NUMBER)) {
            String previousAccountNumber = mPrefs.getString(PREVIOUS_ACCOUNT_NUMBER, "");

            // With no account set, this case reports no change.
            if (mAccount != null && !previousAccountNumber.equals(mAccount.getAccountNumber())) {
                Log.d(LOGGING_TAG, String.format("User changed HOH from %s to %s", previousAccountNumber, mAccount.getAccountNumber()));
                changeAccountNumber = true;
            } else {
                Log.d(LOGGING_TAG, "No downloads need to be deleted");
            }
        } else {
            Log.d(LOGGING_TAG, "No downloads need to be deleted, first login");
            mPrefs.edit().putString(PREVIOUS_ACCOUNT_NUMBER, mAccount.getAccountNumber()).apply();
        }

        return changeAccountNumber;
    }

    /**
     * Refreshes the download list first, then applies the account rules. A changed account stores
     * the new number, resets the download-to-go preference and deletes every download. An
     * unchanged account with the basic video type also has its downloads deleted.
     */
    private void initializeDownloads() {
        DrmDownloadManager.getInstance().refreshDownloadList();

        if (mShouldHandleHohAccountChange && mAccount != null) {
            if (hohAccountChanged()) {
                Log.d(LOGGING_TAG, "Deleting all downloads because hoh account changed");
                // Saving the new number first means the next hohAccountChanged call sees no change
                // and leaves later downloads alone.
                mPrefs.edit().putString("PreviousAccountNumber", mAccount.getAccountNumber()).apply();
                userSwitchedAccounts();
                DrmDownloadManager.getInstance().removeAllDownloads();
            } else if (mAccount.getVideoType() == Account.VideoType.Basic) {
                Log.d(LOGGING_TAG, "Deleting all downloads because hoh account is like... totally basic");
                DrmDownloadManager.getInstance().removeAllDownloads();
            }
        }
    }

    /**
     * Always returns the same fixed client id.
     */
    public String getDrmClientId() {
        return "MockDrmClientId";
    }

    /**
     * Reads the version from the DRM library's controller.
     */
    public String getDrmVersion() {
        VGDrmController ciscoDrmController = VGDrmFactory.getInstance().getVGDrmController();
        return ciscoDrmController.getDrmVersion();
    }

    private void fireDeviceInitializationErrorCallback(int errorCode) {
        if (mOnInitializationCompleteListener != null) {
            mOnInitializationCompleteListener.onError(errorCode);
        }
    }

    private void fireDeviceInitializationSuccessCallback() {
        if (mOnInitializationCompleteListener != null) {
            mOnInitializationCompleteListener.onSuccess();
        }
    }

    /**
     * Unlike the success path, this does not run initializeDownloads; it only marks downloads as
     * initialized before telling the listener.
     */
    protected void fireDeviceActivationErrorCallback(int errorCode) {
        mSupressActivationErrors = false;
        DrmDownloadManager.getInstance().setAreDownloadsInitialized(true); //mark downloads initialized even on a DRM error
        if (mOnActivationCompleteListener != null) {
            mOnActivationCompleteListener.onError(errorCode);
        }
    }

    /**
     * initializeDownloads runs before the listener, so any deletions for an account change have
     * already been requested when onSuccess is called.
     */
    protected void fireDeviceActivationSuccessCallback() {
        initializeDownloads();

        mSupressActivationErrors = false;
        if (mOnActivationCompleteListener != null) {
            mOnActivationCompleteListener.onSuccess();
        }
    }

    /**
     * Each fire helper below does nothing when its listener is null, so results with no listener
     * set are dropped without notice.
     */
    private void fireAddDeviceEntitlementErrorCallback(int errorCode) {
        if (mOnAddDeviceEntitlementCompleteListener != null) {
            mOnAddDeviceEntitlementCompleteListener.onError(errorCode);
        }
    }

    private void fireAddDeviceEntitlementSuccessCallback() {
        if (mOnAddDeviceEntitlementCompleteListener != null) {
            mOnAddDeviceEntitlementCompleteListener.onSuccess();
        }
    }

    private void fireRemoveDeviceEntitlementErrorCallback(int errorCode) {
        if (mOnRemoveEntitlementCompleteListener != null) {
            mOnRemoveEntitlementCompleteListener.onError(errorCode);
        }
    }

    private void fireRemoveDeviceEntitlementSuccessCallback() {
        if (mOnRemoveEntitlementCompleteListener != null) {
            mOnRemoveEntitlementCompleteListener.onSuccess();
        }
    }

    private void fireGetDeviceListSuccessCallback(List<DrmDevice> deviceList) {
        if (mOnGetDeviceListCompleteListener != null) {
            mOnGetDeviceListCompleteListener.onSuccess(deviceList);
        }
    }

    private void fireGetDeviceListErrorCallback(int errorCode) {
        if (mOnGetDeviceListCompleteListener != null) {
            mOnGetDeviceListCompleteListener.onError(errorCode);
        }
    }

    private void fireCheckDeviceEntitlementSuccessCallback(boolean isEntitled) {
        if (mOnCheckDeviceEntitledCompleteListener != null) {
            mOnCheckDeviceEntitledCompleteListener.onSuccess(isEntitled);
        }
    }

    private void fireCheckDeviceEntitlementErrorCallback(int errorCode) {
        if (mOnCheckDeviceEntitledCompleteListener != null) {
            mOnCheckDeviceEntitledCompleteListener.onError(errorCode);
        }
    }

    /**
     * Elapsed time is now minus the last start. If nothing set a start, the value is measured from
     * zero.
     */
    protected void logBenchMark(String whatAreWeBenchmarking) {
        long timeSpent = System.currentTimeMillis() - mBenchmarkTimeStart;
        if (ENABLE_BENCHMARKING) {
            Log.d(BENCHMARKING_LOGGING_TAG, whatAreWeBenchmarking + " took " + timeSpent + "ms");
        }
    }

    /**
     * Looks up the channel only to set its display name. Playback goes ahead even when the cache
     * or the channel is missing, and the id is passed as its decimal string.
     */
    public void playLiveTvChannel(Context context, int channelId) {
        //Retrieve channel name from channel list
        if (GlobalChannelCache.getInstance() != null) {
            Channel channel = GlobalChannelCache.getInstance().getChannelById(channelId);
            if (channel != null) {
                mVideoManager.setCurrentVideoName(channel.getNetworkName());
            }
        }

        mVideoManager.playLiveTvVideo(context, new Integer(channelId).toString());
    }

    /**
     * A null channel is ignored without starting playback or reporting an error.
     */
    public void playLiveTvChannel(Context context, Channel channel) {
        if (channel != null) {
            mVideoManager.setCurrentVideoName(channel.getNetworkName());
            mVideoManager.playLiveTvVideo(context, new Integer(channel.getId()).toString());
        }
    }

    public void playVodStream(Context context, String deliveryId, String assetName) {
        mVideoManager.setCurrentVideoName(assetName);
        mVideoManager.playVodStream(context, deliveryId);
    }

    /**
     * The name is set before the download check, so it is in place even if the check stops
     * playback.
     */
    public void playDownload(DrmDownload downloadToPlay) {
        mVideoManager.setCurrentVideoName(downloadToPlay.getName());
        mVideoManager.checkDownloadBeforePlaying(downloadToPlay);
    }

    /**
     * Stops the session through the video manager.
     */
    public void stopVideo() {
        mVideoManager.stopSession();
    }

    public void setOnVideoEventListener(OnVideoEventListener onVideoEventListener) {
        mVideoManager.setOnVideoEventListener(onVideoEventListener);
    }

}
