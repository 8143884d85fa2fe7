package com.lanrofen.drm.services.vse;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.drm.vse.VseResult;
import com.lanrofen.drm.DrmManager;

/**
 * Service to create a live TV session for this device and the given source.
 *
 */
public class CreateLiveTvSessionAsyncTask extends AsyncTask<Void, Void, VseResult> {

	private static final String LOG_TAG = "charter.drm." + CreateLiveTvSessionAsyncTask.class.getSimpleName();
	private final String mDeviceId;
	private final String mSourceId;
	/**
	 * When true, the shared error handling is bypassed so the caller sees the raw device error.
	 */
	private final boolean mShouldReturnDeviceError;

	public CreateLiveTvSessionAsyncTask(String sourceId, boolean shouldReturnDeviceError) {
        // The device id is read when the task is built, not when it runs, so a later change to it
        // is not picked up.
        mDeviceId = DrmManager.getInstance().getDeviceId();
		mSourceId = sourceId;
		mShouldReturnDeviceError = shouldReturnDeviceError;
	}

	protected VseResult doInBackground(Void... data) {
		// The session is created on a worker thread from the stored device and source ids.
		VseResult result = DrmManager.getInstance().getDrmApi().createLiveTvSession(mDeviceId, mSourceId);
		
		//Skip the default error handling when the caller wants the device error returned.
		if (!mShouldReturnDeviceError) {
			BaseResponseParser.handlePossibleError(LOG_TAG, result);
		}

		return result;
	}
}
