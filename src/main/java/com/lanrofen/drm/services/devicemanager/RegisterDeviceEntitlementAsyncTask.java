/*
 * Registers a device with the DRM back end off the main thread. Unlike the other device-manager
 * tasks, it takes a drm.model Device and reaches the API through a different manager singleton,
 * not DrmManager.
 */
package com.lanrofen.drm.services.devicemanager;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.drm.CiscoDrmManager;
import com.lanrofen.drm.model.Device;

public class RegisterDeviceEntitlementAsyncTask extends AsyncTask<Void, Void, BaseResult> {

    private static final String LOG_TAG = "charter.drm." + RegisterDeviceEntitlementAsyncTask.class.getSimpleName();
    /**
     * The caller's object is stored by reference until doInBackground runs.
     */
    private Device mDevice;

    public RegisterDeviceEntitlementAsyncTask(Device mDevice) {
        this.mDevice = mDevice;
    }

    protected BaseResult doInBackground(Void... data) {
        BaseResult result = CiscoDrmManager.getInstance().getDrmApi().registerDevice(mDevice);
        BaseResponseParser.handlePossibleError(LOG_TAG, result);
        return result;
    }
}
