/*
 * Removes one entitlement from one device on a background thread. The constructor keeps both,
 * doInBackground hands them to removeEntitlement, and the result goes through the shared error
 * check before it is returned.
 */
package com.lanrofen.drm.services.devicemanager;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.drm.DrmManager;

public class RemoveDeviceEntitlementAsyncTask extends AsyncTask<Void, Void, BaseResult> {

    private static final String LOG_TAG = "charter.drm." + RemoveDeviceEntitlementAsyncTask.class.getSimpleName();
    private DrmDevice mDevice;
    private Entitlement mEntitlement;

    public RemoveDeviceEntitlementAsyncTask(DrmDevice mDevice, Entitlement ent) {
        this.mDevice = mDevice;
        this.mEntitlement = ent;
    }

    /**
     * Runs on a worker thread, so the network call does not block the UI, and each instance can be
     * executed only once.
     */
    protected BaseResult doInBackground(Void... data) {
        BaseResult result = DrmManager.getInstance().getDrmApi().removeEntitlement(mDevice, mEntitlement);
        BaseResponseParser.handlePossibleError(LOG_TAG, result);
        return result;
    }
}
