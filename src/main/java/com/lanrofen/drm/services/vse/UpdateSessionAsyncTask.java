/*
 * Sends one action for one session to the DRM API on a background thread and returns the result.
 */
package com.lanrofen.drm.services.vse;

import android.os.AsyncTask;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.vse.UpdateSessionRequest;
import com.lanrofen.drm.DrmManager;

/**
 * Service to update the specified session.
 *
 */
public class UpdateSessionAsyncTask extends AsyncTask<Void, Void, BaseResult> {

	private static final String LOG_TAG = "charter.drm." + UpdateSessionAsyncTask.class.getSimpleName();
	private final String mSessionId;
	private final UpdateSessionRequest.SessionAction mSessionAction;

	public UpdateSessionAsyncTask(String sessionId, UpdateSessionRequest.SessionAction sessionAction) {
		mSessionId = sessionId;
		mSessionAction = sessionAction;
	}

	protected BaseResult doInBackground(Void... data) {
		// Unlike the other tasks here, the result is returned without passing through
		// BaseResponseParser, so any error reaches the caller as is.
		return DrmManager.getInstance().getDrmApi().updateSession(mSessionId, mSessionAction);
	}
}
