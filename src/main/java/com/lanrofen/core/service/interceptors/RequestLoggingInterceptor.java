package com.lanrofen.core.service.interceptors;

import com.lanrofen.core.log.Log;

import java.io.IOException;

import com.lanrofen.core.service.BaseRequest;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;

/**
 * Logs each request's method and URL and its response code and time. The response carries the
 * time (ns) and the URL on to the analytics observer in the "Response Time" and "Resolved Url"
 * headers. Headers are not logged, as they carry the session token.
 */
public class RequestLoggingInterceptor implements Interceptor {

    private static final String LOG_TAG = RequestLoggingInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(LOG_TAG, "--> " + request.method() + " " + request.url());

        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        long nanos = System.nanoTime() - startTime;
        Log.d(LOG_TAG, "<-- " + response.code() + " " + request.url() + " (" + nanos / 1000000 + " ms)");

        // The names hold a space, which only okhttp's lenient form accepts.
        Headers.Builder headers = response.headers().newBuilder();
        Internal.instance.addLenient(headers, BaseRequest.RESPONSE_TIME_HEADER, String.valueOf(nanos));
        Internal.instance.addLenient(headers, BaseRequest.RESOLVED_URL_HEADER, request.url().toString());
        return response.newBuilder().headers(headers.build()).build();
    }
}
