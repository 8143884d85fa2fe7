/*
 * Stand-in for com.turbomanage.httpclient.android.AndroidHttpClient of basic-http-client's Android module
 * (http-client-android, not served by any registry here). It hands on to the served http-client-java: an
 * AsyncHttpClient with no base URL whose asynchronous requests run on an android.os.AsyncTask thread and report
 * back to their AsyncCallback on the main looper.
 */
package com.turbomanage.httpclient.android;

import android.os.AsyncTask;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

public class AndroidHttpClient extends AsyncHttpClient {

    public AndroidHttpClient() {
        // An empty base URL, not null: request paths are then used as they are.
        super(new AsyncTaskExecutorFactory(), "");
    }

    private static class AsyncTaskExecutorFactory implements AsyncRequestExecutorFactory {
        @Override
        public AsyncRequestExecutor getAsyncRequestExecutor(final AsyncHttpClient client, final AsyncCallback callback) {
            return new AsyncRequestExecutor() {
                @Override
                public void execute(HttpRequest request) {
                    new RequestTask(client, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                }
            };
        }
    }

    /**
     * Runs one request, with the client's retries, off the calling thread. The callback gets the response
     * (null when every try timed out) or the error of the last try.
     */
    private static class RequestTask extends AsyncTask<HttpRequest, Void, HttpResponse> {
        private final AsyncHttpClient mClient;
        private final AsyncCallback mCallback;
        private HttpRequestException mError;

        RequestTask(AsyncHttpClient client, AsyncCallback callback) {
            mClient = client;
            mCallback = callback;
        }

        @Override
        protected HttpResponse doInBackground(HttpRequest... requests) {
            try {
                return mClient.tryMany(requests[0]);
            } catch (HttpRequestException e) {
                mError = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpResponse response) {
            if (mError != null) {
                mCallback.onError(mError);
            } else {
                mCallback.onComplete(response);
            }
        }
    }
}
