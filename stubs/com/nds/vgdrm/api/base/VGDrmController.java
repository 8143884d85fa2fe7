/*
 * Stand-in for com.nds.vgdrm.api.base.VGDrmController of the VGDrm device DRM SDK (not served by any registry
 * here): configuration, initialisation and activation of this device. There is no DRM server behind it: a device
 * counts as activated once an activation with a user name and an activation token has been asked for. The
 * activation and the client id are kept in a small properties file in the app's files dir, so they survive a
 * restart. Results reach the listeners later, on the main thread.
 */
package com.nds.vgdrm.api.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nds.vgdrm.api.generic.VGDrmFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

public class VGDrmController {
    private static final String LOG_TAG = VGDrmController.class.getSimpleName();

    public static final String CONFIG_CONTENT_DOWNLOAD_PATH = "SDK_CONTENT_DOWNLOAD_PATH";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ALREADY_INITIALIZED = 2114978302;
    public static final int RESULT_ALREADY_ACTIVATED = -34668532;
    public static final int RESULT_NOT_CONFIGURED = 1001;
    public static final int RESULT_NOT_INITIALIZED = 1002;
    public static final int RESULT_ACTIVATION_REJECTED = 1003;

    /** "name version": the version is the second word. */
    private static final String DRM_VERSION = "VGDrmStandIn 1.0.0";
    private static final String STATE_FILE = "vgdrm_device.properties";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_ACTIVATED = "activated";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_DEVICE_ID = "deviceId";

    public enum VGDrmActivationReason {
        VGDRM_ACTIVATION_REASON_NEW_DEVICE
    }

    public enum VGDrmActivationType {
        VGDRM_ACTIVATION_TYPE_NORMAL
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Properties mDeviceState = new Properties();
    private Context mContext;
    private File mContentDirectory;
    private boolean mInitialized;
    private VGDrmOnInitializationListener mInitializationListener;
    private VGDrmOnActivationListener mActivationListener;

    /**
     * Takes the app context and the directory for downloaded content (SDK_CONTENT_DOWNLOAD_PATH, else the app's
     * files dir), loads the saved device state and lets the downloader go on with the queue it kept.
     */
    public void setConfiguration(Context context, HashMap<String, String> configuration) throws VGDrmBaseException {
        if (context == null) {
            throw new VGDrmBaseException("No context");
        }
        String path = configuration == null ? null : configuration.get(CONFIG_CONTENT_DOWNLOAD_PATH);
        File contentDirectory = path == null ? context.getFilesDir() : new File(path);
        if (!contentDirectory.isDirectory() && !contentDirectory.mkdirs()) {
            throw new VGDrmBaseException("Cannot use content path " + contentDirectory);
        }
        synchronized (this) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mContentDirectory = contentDirectory;
            loadDeviceState();
        }
        VGDrmFactory.getInstance().getVGDrmOTTDownloader().startNextDownload();
    }

    /** The app context given at configuration, or null before it. */
    public synchronized Context getContext() {
        return mContext;
    }

    /** Where downloaded content goes, or null before configuration. */
    public synchronized File getContentDirectory() {
        return mContentDirectory;
    }

    public void setOnInitializationListener(VGDrmOnInitializationListener listener) {
        mInitializationListener = listener;
    }

    public void setOnActivationListener(VGDrmOnActivationListener listener) {
        mActivationListener = listener;
    }

    /**
     * Initialises the engine, configuring it with the app's files dir if the app has not configured it. The
     * result goes to the initialisation listener later: RESULT_OK the first time, RESULT_ALREADY_INITIALIZED after.
     */
    public void initDrm(Context context) {
        if (getContext() == null && context != null) {
            try {
                setConfiguration(context, null);
            } catch (VGDrmBaseException e) {
                Log.e(LOG_TAG, "initDrm could not configure: " + e.getMessage());
            }
        }
        final int result;
        synchronized (this) {
            result = mContext == null ? RESULT_NOT_CONFIGURED
                    : mInitialized ? RESULT_ALREADY_INITIALIZED : RESULT_OK;
            mInitialized = mContext != null;
        }
        final VGDrmOnInitializationListener listener = mInitializationListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationResult(result);
                }
            });
        }
    }

    public synchronized boolean isDeviceActivated() {
        return Boolean.parseBoolean(mDeviceState.getProperty(KEY_ACTIVATED));
    }

    /**
     * Activates this device for the user. The result goes to the activation listener later and is also returned.
     */
    public int activateDevice(int accountType, String userName, String activationToken,
            VGDrmActivationReason reason, String deviceId, VGDrmActivationType type) {
        final int result;
        final int wasActivatedBefore;
        synchronized (this) {
            wasActivatedBefore = isDeviceActivated() ? 1 : 0;
            if (!mInitialized) {
                result = RESULT_NOT_INITIALIZED;
            } else if (wasActivatedBefore == 1) {
                result = RESULT_ALREADY_ACTIVATED;
            } else if (isEmpty(userName) || isEmpty(activationToken)) {
                result = RESULT_ACTIVATION_REJECTED;
            } else {
                mDeviceState.setProperty(KEY_ACTIVATED, "true");
                mDeviceState.setProperty(KEY_USER_NAME, userName);
                mDeviceState.setProperty(KEY_DEVICE_ID, deviceId == null ? "" : deviceId);
                saveDeviceState();
                result = RESULT_OK;
            }
        }
        Log.d(LOG_TAG, "activateDevice " + reason + " " + type + " for " + userName + ": " + result);
        final VGDrmOnActivationListener listener = mActivationListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onActivationResult(result, wasActivatedBefore);
                }
            });
        }
        return result;
    }

    public synchronized int deactivateDevice() {
        mDeviceState.remove(KEY_ACTIVATED);
        mDeviceState.remove(KEY_USER_NAME);
        mDeviceState.remove(KEY_DEVICE_ID);
        saveDeviceState();
        return RESULT_OK;
    }

    /** An id made once for this install and kept with the device state. */
    public synchronized String getDrmClientID() {
        String clientId = mDeviceState.getProperty(KEY_CLIENT_ID);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            mDeviceState.setProperty(KEY_CLIENT_ID, clientId);
            saveDeviceState();
        }
        return clientId;
    }

    public String getDrmVersion() {
        return DRM_VERSION;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private File getStateFile() {
        return mContext == null ? null : new File(mContext.getFilesDir(), STATE_FILE);
    }

    /** The saved state of the configured app replaces what is in memory. */
    private void loadDeviceState() {
        mDeviceState.clear();
        File file = getStateFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                mDeviceState.load(in);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    private void saveDeviceState() {
        File file = getStateFile();
        if (file != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                mDeviceState.store(out, null);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Cannot write " + file + ": " + e.getMessage());
            }
        }
    }
}
