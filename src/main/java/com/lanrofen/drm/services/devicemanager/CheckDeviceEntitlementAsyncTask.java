/*
 * Asks the DRM API whether one device holds one entitlement, on a background thread. The
 * constructor stores the device id and the entitlement, and doInBackground passes both to
 * checkDeviceEntitlement.
 */
package com.lanrofen.drm.services.devicemanager;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.service.drm.devicemanager.CheckEntitlementResult;
import com.lanrofen.drm.DrmManager;

public class CheckDeviceEntitlementAsyncTask extends AsyncTask<Void, Void, CheckEntitlementResult> {

    private static final String LOG_TAG = "charter.drm." + CheckDeviceEntitlementAsyncTask.class.getSimpleName();
    private String mDeviceId;
    private Entitlement mEntitlement;

    public CheckDeviceEntitlementAsyncTask(String deviceId, Entitlement entitlement) {
        this.mDeviceId = deviceId;
        this.mEntitlement = entitlement;
    }

    @Override
    protected CheckEntitlementResult doInBackground(Void... data) {
        CheckEntitlementResult result = DrmManager.getInstance().getDrmApi().checkDeviceEntitlement(mDeviceId, mEntitlement);
        // The result goes through the shared error check under this class's log tag before
        // AsyncTask hands it back to the caller.
        BaseResponseParser.handlePossibleError(LOG_TAG, result);
        return result;
    }
}
