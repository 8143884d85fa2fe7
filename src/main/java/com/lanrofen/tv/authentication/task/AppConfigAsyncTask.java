/*
 * Fetches the app configuration in the background and reports it through OnAppConfigListener.
 * onPostExecute calls onAppConfigCallback on SUCCESS and onAppConfigError, with the result's
 * string form, on ERROR. A null result, a null listener or any other status produces no callback.
 */
package com.lanrofen.tv.authentication.task;

import android.os.AsyncTask;

import com.lanrofen.core.service.AppConfigRequest;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.ServiceHelper;

/**
 * Async task for performing the appConfig request.
 */

public class AppConfigAsyncTask extends AsyncTask<Void, Void, AppConfigRequest.AppConfigResult> {

    public static final String LOG_TAG = AppConfigAsyncTask.class.getSimpleName();

    /**
     * Public and may be null; onPostExecute checks it before use.
     */
    public OnAppConfigListener mCallback;

    public AppConfigAsyncTask(OnAppConfigListener callback) {
        mCallback = callback;
    }

    @Override
    protected AppConfigRequest.AppConfigResult doInBackground(Void... voids) {
        AppConfigRequest request = new AppConfigRequest(ServiceHelper.getAppConfigUrl());
        return request.execute();
    }

    @Override
    protected void onPostExecute(AppConfigRequest.AppConfigResult result) {
        super.onPostExecute(result);

        if (mCallback != null) {
            if (result != null) {
                // Statuses other than SUCCESS and ERROR fall through, so a listener gets no call
                // for them.
                if (result.getStatus() == BaseResult.SUCCESS) {
                    mCallback.onAppConfigCallback(result);
                }
                else if (result.getStatus() == BaseResult.ERROR) {
                    // The error text is result.toString(), not a separate message field.
                    mCallback.onAppConfigError(result.toString());
                }
            }
        }
    }

    public interface OnAppConfigListener {
        void onAppConfigCallback(AppConfigRequest.AppConfigResult result);
        void onAppConfigError(String result);
    }
}
