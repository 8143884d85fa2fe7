/*
 * Requests the DRM activation token for this device on a background thread. The device id is read
 * from DrmManager when the task is built, not when it runs, and a flag lets callers skip the
 * shared error check.
 */
package com.lanrofen.drm.services.vse;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.drm.vse.ActivationResult;
import com.lanrofen.drm.DrmManager;

/**
 * Service to retrieve the DRM activation token for this device.
 *
 */
public class GetDrmActivationTokenAsyncTask extends AsyncTask<Void, Void, ActivationResult> {

    public static final String RESULT = "Result";
    private final String mDeviceId;
    /**
     * This is false by default, so the no-argument constructor always reports errors, and true
     * suppresses handlePossibleError.
     */
    private boolean mSilentFailure = false;

	public GetDrmActivationTokenAsyncTask() {
        this.mDeviceId = DrmManager.getInstance().getDeviceId();
	}

    public GetDrmActivationTokenAsyncTask(boolean silentFailure) {
        // Chaining to the other constructor first makes both constructors capture the device id
        // the same way.
        this();
        mSilentFailure = silentFailure;
    }

	protected ActivationResult doInBackground(Void... data) {
        ActivationResult result = DrmManager.getInstance().getDrmApi().getActivationToken(mDeviceId);
        if (!mSilentFailure) {
            BaseResponseParser.handlePossibleError(getClass().getSimpleName(), result);
        }

		return result;
	}
}
