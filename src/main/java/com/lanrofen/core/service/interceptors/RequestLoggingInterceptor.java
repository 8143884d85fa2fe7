package com.lanrofen.core.service.interceptors;

import com.lanrofen.core.log.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and its response code and time, and passes both on
 * unchanged. Headers are not logged, as they carry the session token.
 */
public class RequestLoggingInterceptor implements Interceptor {

    private static final String LOG_TAG = RequestLoggingInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(LOG_TAG, "--> " + request.method() + " " + request.url());

        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(LOG_TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - startTime) + " ms)");

        return response;
    }
}
