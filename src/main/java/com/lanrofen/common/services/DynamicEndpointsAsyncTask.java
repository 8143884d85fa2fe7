/*
 * Fetches the dynamic endpoints from the given URL in the background and passes the result to an
 * optional callback on the main thread. Only a non-null result is reported; with no callback or a
 * null result nothing happens, so callers get no failure signal.
 */
package com.lanrofen.common.services;

import android.os.AsyncTask;

import com.lanrofen.core.service.DynamicEndpointsRequest;

public class DynamicEndpointsAsyncTask extends AsyncTask<Void, Void, DynamicEndpointsRequest.DynamicEndpointsResult>  {
    private static final String LOGGING_TAG = DynamicEndpointsAsyncTask.class.getSimpleName();
    private OnDynamicEndpointsCallback mCallback;
    /**
     * A new request is created in each doInBackground run; it is kept as a field but used only
     * there.
     */
    private DynamicEndpointsRequest dynamicEndpointsRequest;
    private String mUrl;

    public DynamicEndpointsAsyncTask(String url) {
        super();
        mUrl = url;
    }

    public void setCallback(OnDynamicEndpointsCallback callback) {
        mCallback = callback;
    }

    @Override
    protected DynamicEndpointsRequest.DynamicEndpointsResult doInBackground(Void... voids) {
        dynamicEndpointsRequest = new DynamicEndpointsRequest(mUrl);
        return dynamicEndpointsRequest.execute();
    }

    @Override
    protected void onPostExecute(DynamicEndpointsRequest.DynamicEndpointsResult dynamicEndpointsResult) {
        super.onPostExecute(dynamicEndpointsResult);

        if (mCallback != null && dynamicEndpointsResult != null) {
            mCallback.onDynamicEndpointsCallbackSuccess(dynamicEndpointsResult);
        }
    }

    public interface OnDynamicEndpointsCallback {
        public void onDynamicEndpointsCallbackSuccess(DynamicEndpointsRequest.DynamicEndpointsResult dynamicEndpointsResult);
    }
}
