/*
 * Drives device activation through the VGDrm SDK controller, which each method takes fresh from
 * VGDrmFactory. Construction sets the SDK download path, registers status callbacks and attaches
 * the matching video manager. activateDevice first makes sure the SDK is initialized and may
 * deactivate for a changed account. It then reports success at once if the device is already
 * activated, and otherwise requests an activation token on the network executor and passes it to
 * the private activation method, which calls the SDK with this object as listener. Results leave
 * through the inherited success and error callbacks.
 */
package com.lanrofen.drm;

import android.content.Context;
import android.content.ContextWrapper;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.drm.vse.ActivationResult;
import com.lanrofen.drm.services.vse.GetDrmActivationTokenAsyncTask;
import com.nds.vgdrm.api.base.VGDrmBaseException;
import com.nds.vgdrm.api.base.VGDrmController;
import com.nds.vgdrm.api.generic.VGDrmFactory;

import java.util.HashMap;

public class CiscoDrmManager extends DrmManager
{

    private static final String LOG_TAG = CiscoDrmManager.class.getSimpleName();

    protected CiscoDrmManager(Context context)
    {
        super(context);
        setConfiguration(context);
        registerStatusCallbacks(context);
        setVideoManager(new CiscoDrmVideoManager(context));
    }

    @Override
    public void setConfiguration(Context context)
    {
        // Points the SDK's content download path at the app's internal files directory. A
        // configuration failure is only logged, so construction still completes.
        VGDrmController vgDrmController = VGDrmFactory.getInstance()
                .getVGDrmController();
        HashMap<String, String> configParams = new HashMap<String, String>();
        final String propertyName = "SDK_CONTENT_DOWNLOAD_PATH";
        String newPropertyValue = new ContextWrapper(context).getFilesDir().getPath();
        Log.w(LOG_TAG, "setConfiguration [" + propertyName + ":" + newPropertyValue + "]");
        configParams.put(propertyName, newPropertyValue);

        try
        {
            vgDrmController.setConfiguration(context, configParams);
        }
        catch (VGDrmBaseException e)
        {
            Log.e(LOG_TAG, "Failed to configure DRM " + e.getMessage());
        }
    }

    @Override
    public boolean isActivated()
    {
        VGDrmController controller = VGDrmFactory.getInstance()
                .getVGDrmController();
        // Reports false rather than throwing when the factory has no controller.
        return controller != null && controller.isDeviceActivated();
    }

    @Override
    public void deactivate()
    {
        VGDrmController controller = VGDrmFactory.getInstance()
                .getVGDrmController();
        if (controller != null)
        {
            // Deactivates only an activated device; without a controller, or when the device is
            // not activated, this does nothing.
            if (controller.isDeviceActivated())
            {
                controller.deactivateDevice();
            }
        }
    }

    /**
     * Stores the application context and resets mInitialized to false. It registers this object as
     * the initialization listener before initDrm so the SDK's completion reaches it.
     */
    @Override
    public void initializeCisco(Context context)
    {
        mContext = context.getApplicationContext();
        mInitialized = false;
        VGDrmController controller = VGDrmFactory.getInstance()
                .getVGDrmController();
        controller.setOnInitializationListener(this);
        controller.initDrm(context);
    }

    @Override
    public String getDrmClientId()
    {
        VGDrmController controller = VGDrmFactory.getInstance()
                .getVGDrmController();
        String drmClientId = controller.getDrmClientID();
        return drmClientId;
    }

    /**
     * When the SDK is not yet initialized, this call only starts initialization and returns
     * without requesting a token or firing any callback. Otherwise, if hoh account handling is
     * enabled and the account changed, it deactivates first, so isActivated then reports false and
     * a new activation follows.
     */
    @Override
    public void activateDevice(final Context context)
    {
        mBenchmarkTimeStart = System.currentTimeMillis();
        if (!isInitialized())
        {
            initializeCisco(context);
        }
        else
        {
            logBenchMark("Initializing");
            if (mShouldHandleHohAccountChange && hohAccountChanged())
            {
                Log.d(LOG_TAG, "Deactivating old account because hoh account has changed");
                deactivate();
            }
            if (isActivated())
            {
                Log.d(LOG_TAG, "Device is already locally activated");
                fireDeviceActivationSuccessCallback();
            }
            else
            {
                // Restarts the benchmark clock so the next logged duration covers only the token
                // request.
                mBenchmarkTimeStart = System.currentTimeMillis();
                GetDrmActivationTokenAsyncTask getDrmActivationTokenTask = new GetDrmActivationTokenAsyncTask(
                        mSupressActivationErrors)
                {
                    @Override
                    public void onPostExecute(ActivationResult activationResult)
                    {
                        logBenchMark("Get Activation Token From Video Session Edge Micro Service");
                        int resultCode = activationResult.getStatus();
                        // Status 0 means success; any other status goes unchanged to the error
                        // callback as the error code.
                        if (resultCode == 0)
                        {
                            String activationToken = activationResult.getActivationToken();
                            Log.i(LOG_TAG, "Get Activation Token From Video Session Edge Micro Service Success");
                            activateCiscoDrm(activationToken);
                        }
                        else
                        {
                            Log.i(LOG_TAG, "Get Activation Token From Video Session Edge Micro Service Failure with Code " + resultCode);
                            Log.i(LOG_TAG, "Error Details " + activationResult.getErrorDetails());
                            fireDeviceActivationErrorCallback(resultCode);
                        }

                    }
                };
                // Runs on the shared network executor from the DrmManager singleton.
                getDrmActivationTokenTask.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
            }
        }
    }

    /**
     * Rechecks activation because the device may have become activated while the token was being
     * fetched; in that case it reports success without calling the SDK again.
     */
    private void activateCiscoDrm(String activationToken)
    {
        VGDrmController controller = VGDrmFactory.getInstance()
                .getVGDrmController();
        if (isActivated())
        {
            fireDeviceActivationSuccessCallback();
        }
        else
        {
            // The activation listener is set before activateDevice so the SDK's result is
            // delivered to this object.
            controller.setOnActivationListener(this);
            mBenchmarkTimeStart = System.currentTimeMillis();
            // The SDK user name depends on the account: the device id for device-id-only
            // activation, the account number for guests, and the username otherwise. The device id
            // is also passed separately in every case.
            String ciscoUserName;
            if (mAccount.getIsDeviceIdOnlyActivation())
            {
                ciscoUserName = mDeviceId;
            }
            else if (mAccount.getIsGuest())
            {
                ciscoUserName = mAccount.getAccountNumber();
            }
            else
            {
                ciscoUserName = mAccount.getUsername();
            }
            Log.d(LOG_TAG, "Activating with cisco username " + ciscoUserName + " DeviceId: " + mDeviceId);
            controller.activateDevice(
                    1,
                    ciscoUserName,
                    activationToken,
                    VGDrmController.VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE,
                    mDeviceId,
                    VGDrmController.VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL);
        }
    }
}
