/*
 * Fetches the DRM devices for one account number on a background thread and checks the response
 * for errors before returning it.
 */
package com.lanrofen.drm.services.devicemanager;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.drm.devicemanager.DevicesResult;
import com.lanrofen.drm.DrmManager;

public class GetAccountDrmDevicesAsyncTask extends AsyncTask<Void, Void, DevicesResult> {

    private String mAccountNumber;

    public GetAccountDrmDevicesAsyncTask(String accountNumber) {
        this.mAccountNumber = accountNumber;
    }

    protected DevicesResult doInBackground(Void... data) {
        DevicesResult result = DrmManager.getInstance().getDrmApi().getDevices(mAccountNumber);
        // The log tag here is the class name read at run time, so a subclass would log under its
        // own name.
        BaseResponseParser.handlePossibleError(getClass().getSimpleName(), result);
        return result;
    }
}
