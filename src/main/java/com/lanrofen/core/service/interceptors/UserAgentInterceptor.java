/*
 * Adds a User-Agent from ServiceHelper to requests that ask for it through a marker header, and
 * strips that marker.
 */
package com.lanrofen.core.service.interceptors;

import com.lanrofen.core.service.ServiceHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request newRequest;
    Request originalRequest = chain.request();
    // The marker must equal "true" exactly, case included; any other value leaves the request,
    // marker and all, unchanged.
    if (originalRequest.header("INCLUDE_USER_AGENT") != null &&
            originalRequest.header("INCLUDE_USER_AGENT").equals("true")) {

      newRequest = originalRequest.newBuilder()
              .addHeader("User-Agent", ServiceHelper.getInstance().getUserAgent())
              .removeHeader("INCLUDE_USER_AGENT")
              .build();
    } else {
      newRequest = originalRequest;
    }
    return chain.proceed(newRequest);
  }
}
