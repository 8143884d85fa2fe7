/*
 * Adds an entitlement for one device on a background thread. The constructor stores the device,
 * and doInBackground sends it to addEntitlement on the DRM API, runs the shared error check and
 * returns the result.
 */
package com.lanrofen.drm.services.devicemanager;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.drm.DrmManager;

public class AddDeviceEntitlementAsyncTask extends AsyncTask<Void, Void, BaseResult> {

    private static final String LOG_TAG = "charter.drm." + AddDeviceEntitlementAsyncTask.class.getSimpleName();
    private DrmDevice mDevice;

    public AddDeviceEntitlementAsyncTask(DrmDevice mDevice) {
        this.mDevice = mDevice;
    }

    /**
     * AsyncTask runs this on a worker thread, and the returned result reaches onPostExecute unless
     * the task is cancelled.
     */
    protected BaseResult doInBackground(Void... data) {
        BaseResult result = DrmManager.getInstance().getDrmApi().addEntitlement(mDevice);
        BaseResponseParser.handlePossibleError(LOG_TAG, result);
        return result;
    }
}
