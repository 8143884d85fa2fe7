/*
 * Asks the auto-auth availability endpoint whether automatic login is allowed and reports one
 * allowed/reason pair to OnAutoAuthVerifyCallback. A SUCCESS result passes on the server's allowed
 * flag and reason. A null result, any other status, or cancellation is reported as a denial with
 * the fixed reason "OffNet", so the callback gets a verdict rather than an error.
 */
package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.AutoAuthVerifyRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;

/**
 * An Async Task for approving/denying auto-auth logins.
 */
public class AutoAuthVerifyAsyncTask
        extends AsyncTask<Void, Void, AutoAuthVerifyRequest.AutoAuthVerifyResult> {

    private static final String LOG_TAG = AutoAuthVerifyAsyncTask.class.getSimpleName();
    /**
     * Used for each denial the task makes itself, as opposed to a false that comes from the
     * server.
     */
    private static final boolean AUTO_AUTH_DENY = false;

    private OnAutoAuthVerifyCallback mCallback;

    public AutoAuthVerifyAsyncTask(OnAutoAuthVerifyCallback callback) {
        mCallback = callback;
    }

    @Override
    protected AutoAuthVerifyRequest.AutoAuthVerifyResult doInBackground(Void... voids) {
        AutoAuthVerifyRequest request = new AutoAuthVerifyRequest(ServiceHelper.getAutoAuthAvailableUrl());
        request.setUpdateObservers(true);
        return request.execute();
    }

    @Override
    protected void onPostExecute(AutoAuthVerifyRequest.AutoAuthVerifyResult result) {
        super.onPostExecute(result);

        if (result != null && result.getStatus() == BaseResult.SUCCESS) {
            Log.d(LOG_TAG, "Calling success with: " + result.isAllowed());
            if (mCallback != null) {
                mCallback.onAutoAuthVerifyCallback(result.isAllowed(), result.getReason());
            }
        }
        else {
            if (mCallback != null) {
                // A failed or null result is reported with the same fixed reason as cancellation.
                mCallback.onAutoAuthVerifyCallback(AUTO_AUTH_DENY,"OffNet");
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task is cancelled; without it the callback would
        // not hear back at all.
        super.onCancelled();
        if (mCallback != null) {
            mCallback.onAutoAuthVerifyCallback(AUTO_AUTH_DENY,"OffNet");
        }
    }

    /**
     * A callback interface for auto auth verify events.
     */
    public interface OnAutoAuthVerifyCallback {
        void onAutoAuthVerifyCallback(boolean result, String reason);
    }
}
