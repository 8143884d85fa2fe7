package com.lanrofen.drm.services.vse;

import android.os.AsyncTask;

import com.lanrofen.common.services.BaseResponseParser;
import com.lanrofen.core.service.drm.vse.VseResult;
import com.lanrofen.drm.DrmManager;

/**
 * Service to create a VOD session for this device and the given material.
 *
 */
public class CreateVodSessionAsyncTask extends AsyncTask<Void, Void, VseResult> {

	private static final String LOG_TAG = "charter.drm." + CreateVodSessionAsyncTask.class.getSimpleName();
	private final String mDeviceId;
	private final String mMaterialId;
	private final boolean mIsDownload;
	/**
	 * When true, the caller receives the result without the shared error handling applied.
	 */
	private final boolean mShouldReturnDeviceError;

	public CreateVodSessionAsyncTask(String materialId, boolean isDownload, boolean shouldReturnDeviceError) {
        // The device id is captured at construction, not in doInBackground, on the thread that
        // builds the task.
        mDeviceId = DrmManager.getInstance().getDeviceId();
		mIsDownload = isDownload;
		mMaterialId = materialId;
		mShouldReturnDeviceError = shouldReturnDeviceError;
	}

	protected VseResult doInBackground(Void... data) {
		// mIsDownload is passed unchanged as the third argument of createVodSession.
		VseResult result = DrmManager.getInstance().getDrmApi().createVodSession(mDeviceId, mMaterialId, mIsDownload);

		//Skip the default error handling when the caller wants the device error returned.
		if (!mShouldReturnDeviceError) {
			BaseResponseParser.handlePossibleError(LOG_TAG, result);
		}

		return result;
	}
}
