/*
 * Fetches the service endpoints on a background thread, then on the main thread installs them on
 * the shared ServiceHelper, marks them initialized and refreshes the cached feature flags. It then
 * notifies an optional callback. The callback runs whether or not the request succeeded, and it
 * receives only the response header date.
 */
package com.lanrofen.tv.service.task;

import android.os.AsyncTask;

import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.EndpointsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.Date;

/**
 * An endpoints request as an AsyncTask.
 */
public class EndpointsAsyncTask extends AsyncTask<Void, Void, EndpointsRequest.EndpointsResult> {

    private OnEndpointsCompletedCallback mCallback;

    public EndpointsAsyncTask(OnEndpointsCompletedCallback onEndpointsCompletedCallback) {
        mCallback = onEndpointsCompletedCallback;
    }

    @Override
    protected EndpointsRequest.EndpointsResult doInBackground(Void... params) {
        // The request runs on the AsyncTask worker thread, and its result is passed to
        // onPostExecute on the main thread.
        return ServiceHelper.getInstance().getEndpoints();
    }

    @Override
    protected void onPostExecute(EndpointsRequest.EndpointsResult result) {
        super.onPostExecute(result);
        // Only a successful status updates the shared endpoints, the initialized flag and the
        // feature flags. A failed result skips all three but still reaches the callback below.
        if (result.getStatus() == BaseResult.SUCCESS) {
            if (ServiceHelper.getInstance() != null) {
                ServiceHelper.getInstance().setEndpoints(result.getEndpoints());

                // Mark the endpoints as initialized after a successful request
                SpectrumCache.getInstance().getMemoryCache().setAreEndPointsInitialized(true);
                
                // Refresh the feature flags in the memory cache with each endpoints response
                SpectrumCache.getInstance().getMemoryCache().setFeatureFlags(result.getFeatureFlags());
            }
        }

        // The callback is optional, and a null one is skipped.
        if (mCallback != null) {
            mCallback.onEndpointsCompleted(result.getResponseHeaderDate());
        }
    }
    
    public interface OnEndpointsCompletedCallback {
        public void onEndpointsCompleted(Date responseHeaderDate);
    }
}
