/*
 * Adds session authentication headers to outgoing requests unless a request opts out with a marker
 * header, which is removed before the request goes on.
 */
package com.lanrofen.core.service.interceptors;

import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest;
        Request originalRequest = chain.request();
        String authToken = ServiceHelper.getInstance().getToken();

        // Both must hold: a non-empty token and no opt-out marker; only the marker's presence
        // counts, not its value.
        if (!TextUtils.isEmpty(authToken) && originalRequest.header("EXCLUDE-CHARTER-SESSION") == null) {
            newRequest = originalRequest.newBuilder()
                    .addHeader("X-CHARTER-SESSION", authToken)
                    .addHeader("Cookie", "chtrsessionid=" + authToken + "; XSRF-TOKEN=1")
                    .addHeader("X-XSRF-TOKEN", "1")
                    .build();

        } else {
            // Reached when the token is empty or the marker is set; removing the marker keeps it
            // off the wire in both cases.
            newRequest = originalRequest.newBuilder().removeHeader("EXCLUDE-CHARTER-SESSION").build();
        }


        return chain.proceed(newRequest);
    }
}
