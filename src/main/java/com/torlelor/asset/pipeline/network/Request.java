/*
 * Sends HTTP requests with the HttpRequest library, each on a new thread. post sends a body to the
 * endpoint from the Analytics settings, and getConfigJson fetches a document from a given URL.
 * Both return 0 at once, and the outcome arrives later through the callback on the worker thread:
 * a 200 goes to httpOkResponse, any other status goes to httpError with that code, and a library
 * exception goes to httpError with REQUEST_EXCEPTION.
 */
package com.torlelor.asset.pipeline.network;

import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;

public class Request {

    /**
     * Passed to httpError when no HTTP status was obtained; 0 cannot clash with a real status,
     * which is at least 100.
     */
    public static final int REQUEST_EXCEPTION = 0;
    private static final String LOG_TAG =  Request.class.getSimpleName();

    public int post(final String data, final ResponseCallback responseCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                int responseCode = REQUEST_EXCEPTION;
                try {
                    // Settings and context are read on the worker thread when it runs, so
                    // Analytics must be initialized by then.
                    responseCode = HttpRequest.post(Analytics.getInstance().getSettings().getEndPoint())
                                            .header("Content-Type", Analytics.getInstance().getContext().getString(R.string.pipeline_application_json))
                                            .header("charset", Analytics.getInstance().getContext().getString(R.string.pipeline_utf_8))
                                            .readTimeout(Analytics.getInstance().getSettings().getRequestTimeout())
                                            .send(data).code();
                    if(HttpURLConnection.HTTP_OK == responseCode){
                        responseCallback.httpOkResponse();
                    } else {
                        responseCallback.httpError(responseCode);
                    }
                }catch (HttpRequest.HttpRequestException e) {
                    Log.e(LOG_TAG, "HttpRequestException: " + e.getMessage());
                    responseCallback.httpError(REQUEST_EXCEPTION);
                }
            }
        }).start();
        // This 0 says nothing about the request, which may not have finished yet.
        return 0;
    }

    public int getConfigJson(final String JSONUrl, final ResponseJSONCallback responseCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                int responseCode = REQUEST_EXCEPTION;
                try {
                    HttpRequest httpRequest = HttpRequest.get(JSONUrl);
                    responseCode = httpRequest.code();

                    // The body is read even for a non-200 status, but it is passed on only with a
                    // 200.
                    String json = httpRequest.body();

                    if(HttpURLConnection.HTTP_OK == responseCode){
                        responseCallback.httpOkResponse(json);
                    } else {
                        responseCallback.httpError(responseCode);
                    }
                }catch (HttpRequest.HttpRequestException e) {
                    Log.e(LOG_TAG, "HttpRequestException: " + e.getMessage());
                    responseCallback.httpError(REQUEST_EXCEPTION);
                }
            }
        }).start();
        return 0;
    }
}
