/*
 * Looks up one device by id through getDeviceIfRegistered on a background thread and returns the
 * devices result after the shared error check.
 */
package com.lanrofen.drm.services.devicemanager;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.drm.devicemanager.DevicesResult;
import com.lanrofen.drm.DrmManager;

public class GetUniversityDrmDevicesAsyncTask extends AsyncTask<Void, Void, DevicesResult> {

    /**
     * This value goes to the API unchanged, and no null or empty check is made here.
     */
    private String mDeviceId;

    public GetUniversityDrmDevicesAsyncTask(String deviceId) {
        this.mDeviceId = deviceId;
    }

    protected DevicesResult doInBackground(Void... data) {
        DevicesResult result = DrmManager.getInstance().getDrmApi().getDeviceIfRegistered(mDeviceId);
        BaseResponseParser.handlePossibleError(getClass().getSimpleName(), result);
        return result;
    }
}
