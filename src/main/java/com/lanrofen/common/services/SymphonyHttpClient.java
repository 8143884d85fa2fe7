/*
 * Configures the HTTP client that the services use to reach the backend. Construction adds a
 * cached User-Agent, a 3 second read timeout, a silent request logger and the current
 * environment's extra headers. The GET, POST and PUT overrides log the call, delegate to the base
 * client and pass the result to checkResponse, which only logs missing replies and status codes.
 * DELETE is carried out separately on a raw HttpURLConnection, and prepareConnection changes TLS
 * handling when SymphonyManager's debug flag is set.
 */
package com.lanrofen.common.services;

import android.os.Build;
import android.util.Pair;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpPost;
import com.turbomanage.httpclient.HttpPut;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.RequestLogger;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Provides configuration for http clients
 */
public class SymphonyHttpClient extends AndroidHttpClient {
    private final static String LOGGING_TAG = "SymphonyHttpClient";

    /**
     * Milliseconds, so three seconds; SymphonyJsonHttpClient sets its own longer value.
     */
    private final static int READ_TIMEOUT = 3000;

    public static final String HTTP_REQUEST_HEADER_USER_AGENT = "User-Agent";
    public static final String HTTP_REQUEST_HEADER_ACCEPT = "Accept";
    /**
     * Query parameter name under which newParamsWithAuthToken adds the token.
     */
    public static final String HTTP_REQUEST_PARAM_TOKEN = "token";
    /**
     * Separator placed between a path and its encoded parameters when a URL is joined by hand, as
     * in delete and the event logger.
     */
    public static final String PARAM_MARKER = "?";

    public static final String INTENT_EXTRA_BASE_URL = "url";
    public static final String APPLICATION_JSON = "application/json";
    /**
     * Built on first use by getHttpRequestHeaderUserAgent and kept for the life of the process,
     * shared by every client instance.
     */
    private static String sUserAgentString = null;

    /**
     * Package-private, so only code in this package, such as SymphonyManager's getters, can create
     * one. Header setup runs here, so a client reflects the environment current at construction
     * and not later setEndpoint calls.
     */
    SymphonyHttpClient() {
        init();
        extraHeaders();
    }

    /**
     * Reads the token from SymphonyManager on each call, so updateToken takes effect on the next
     * request. It returns null when the token is null or empty, so callers must check for null
     * before using the map; otherwise the map holds the single token entry.
     */
    public ParameterMap newParamsWithAuthToken() {
        ParameterMap result = null;
        final SymphonyManager symphonyManager = Inject.get(SymphonyManager.class);
        final String authToken = symphonyManager.getToken();
        if (authToken != null && !authToken.isEmpty()) {
            result = newParams().add(HTTP_REQUEST_PARAM_TOKEN, authToken);
        } else {
            Log.e(LOGGING_TAG, "Missing authToken");
        }
        return result;
    }

    /**
     * Overrides the base client's per-connection setup. The base setup runs first and the debug
     * changes are applied on top, touching only HTTPS connections and only while setIsDebug(true)
     * is in effect.
     */
    protected void prepareConnection(HttpURLConnection connection, HttpMethod method, String contentType) throws IOException  {
        super.prepareConnection(connection, method, contentType);

        final SymphonyManager symphonyManager = Inject.get(SymphonyManager.class);
        if (symphonyManager.getIsDebug() && connection instanceof HttpsURLConnection) {
            // Accept any hostname, on this connection only
            HostnameVerifier allHostsValid = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };

            ((HttpsURLConnection) connection).setHostnameVerifier(allHostsValid);

            SSLContext sc = null;

            try {
                // Create a trust manager that does not validate certificate chains
                sc = SSLContext.getInstance("TLS");
                sc.init(null, new X509TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                            throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                            throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }

                }}, new SecureRandom());

            } catch (KeyManagementException e) {
                Log.e(LOGGING_TAG, "prepareConnection key problem", e);
            } catch (NoSuchAlgorithmException e) {
                Log.e(LOGGING_TAG, "prepareConnection no such alg", e);
            }

            ((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
        }
    }

    /**
     * Private, so the subclass's init of the same name does not override it; both run when a
     * SymphonyJsonHttpClient is built.
     */
    private void init() {
        addHeader(HTTP_REQUEST_HEADER_USER_AGENT, getHttpRequestHeaderUserAgent());

        // set timeouts
        setReadTimeout(READ_TIMEOUT);

        // isLoggingEnabled returns false and every hook is empty, so the base client writes no
        // request or response logs; the Log calls in this class are the only request logging.
        setRequestLogger(new RequestLogger() {
            @Override
            public boolean isLoggingEnabled() {
                return false;
            }

            @Override
            public void log(String msg) {
            }

            @Override
            public void logRequest(HttpURLConnection httpURLConnection, Object content) throws IOException {
            }

            @Override
            public void logResponse(HttpResponse httpResponse) {

            }
        });
    }

    /**
     * Copies the current environment's header pairs onto the client, and a null array means no
     * extra headers. It is called from constructors, so it uses the environment in effect at that
     * moment.
     */
    protected void extraHeaders() {
        final Pair<String, String>[] extraHeaders = Inject.get(SymphonyManager.class).getCurrentEnvironment().getExtraHeaders();
        if (extraHeaders != null) {
            for (Pair<String, String> h : extraHeaders) {
                addHeader(h.first, h.second);
            }
        }
    }

    /**
     * For example, product P, version name 1.2, version number 12, release 13 and empty USER and
     * BRAND give "P/1.2 (12; M D X; Android-13; S)", where M, D and X are the manufacturer, device
     * and model and S is the root signature. Parts are joined with "; " only between entries.
     */
    protected String getHttpRequestHeaderUserAgent() {
        if (sUserAgentString == null) {
            SymphonyManager symphonyManager = Inject.get(SymphonyManager.class);

            List<String> userAgentParts = new ArrayList<String>();
            userAgentParts.add(String.valueOf(symphonyManager.getVersionNumber()));
            userAgentParts.add(Build.MANUFACTURER + " " + Build.DEVICE + " " + Build.MODEL);
            userAgentParts.add("Android-" + Build.VERSION.RELEASE);
            // USER and BRAND are dropped when null or empty, but the other parts are always added,
            // so a null root signature appears as the text null.
            if (Build.USER != null && !Build.USER.isEmpty()) userAgentParts.add(Build.USER);
            if (Build.BRAND != null && !Build.BRAND.isEmpty()) userAgentParts.add(Build.BRAND);
            userAgentParts.add(symphonyManager.getRootSignature());

            StringBuilder userAgentStringBuilder = new StringBuilder(symphonyManager.getProduct() + "/" + symphonyManager.getVersionName() + " (");

            for (int i = 0; i < userAgentParts.size(); i++) {
                if (i > 0) userAgentStringBuilder.append("; ");
                userAgentStringBuilder.append(userAgentParts.get(i));
            }

            userAgentStringBuilder.append(")");

            sUserAgentString = userAgentStringBuilder.toString();
        }

        return sUserAgentString;
    }

    /**
     * Escapes XML special characters in the string.
     */
    public static String escapeXML(String unescapedString) {
        // Ampersands are replaced first so the & in the later &lt; and &gt; is not escaped again,
        // which turns "a<b&c" into "a&lt;b&amp;c". A null argument throws NullPointerException.
        return unescapedString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Synchronous GET: logs the URL and parameter names, delegates, then runs checkResponse on the
     * result.
     */
    @Override
    public HttpResponse get(String url, ParameterMap extraParams) {

        Log.v(LOGGING_TAG, "GET " + url);
        if (extraParams != null) {
            logBodyWithParams(extraParams);
        }

        HttpResponse response = super.get(url, extraParams);
        checkResponse(response, url);

        return response;
    }

    // Only parameter names are logged, values may hold the auth token
    private void logBodyWithParams(ParameterMap extraParams) {
        Log.v(LOGGING_TAG, "Body " + extraParams.keySet());
    }

    /**
     * The asynchronous form logs everything in one line and skips checkResponse, since the
     * response only reaches the callback.
     */
    @Override
    public void get(String url, ParameterMap extraParams,
                    AsyncCallback asyncCallback) {
        Log.v(LOGGING_TAG, "asynchronous GET " + url +
                (extraParams == null ? "" : " " + extraParams.keySet()));

        super.get(url, extraParams, asyncCallback);
    }

    /**
     * A plain GET with no parameters, going through the logging and checks of get above.
     */
    public HttpResponse getImage(String url) {
        HttpResponse response = get(url, null);

        return response;
    }

    @Override
    public HttpResponse post(String url, final ParameterMap postParams) {
        Log.v(LOGGING_TAG, "POST " + url);
        if (postParams != null) {
            logBodyWithParams(postParams);
        }
        HttpResponse response = super.post(url, postParams);
        checkResponse(response, url);

        return response;
    }

    /**
     * Sends a POST with JSON content type and an empty body, so only the URL and postParams carry
     * data. Calling super.execute skips this class's execute override and its base-URL check.
     */
    public HttpResponse postSymphonyVod(String url, final ParameterMap postParams) {
        Log.v(LOGGING_TAG, "POST " + url);
        if (postParams != null) {
            logBodyWithParams(postParams);
        }

        String contentType = APPLICATION_JSON;

        HttpPost post = new HttpPost(url, postParams, contentType, new byte[0]);
        HttpResponse response = super.execute(post);

        checkResponse(response, url);

        return response;
    }

    @Override
    public HttpResponse delete(String url, ParameterMap params) {
        Log.v(LOGGING_TAG, "DELETE " + url);

        if (params != null) {
            url = url + PARAM_MARKER;
            url = url + params.urlEncode();
            logBodyWithParams(params);

        }

        URL deleteUrl = null;
        try {
            deleteUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Reported as a missing response so the warning names the bad URL.
            checkResponse(null, url);
            return null;
        }

        HttpURLConnection conn = null;
        HttpResponse response = null;
        try {
            conn = (HttpURLConnection) deleteUrl.openConnection();
            conn.setRequestMethod("DELETE");
            conn.setRequestProperty("Content-Type", "application/json");

            final Pair<String, String>[] extraHeaders = Inject.get(SymphonyManager.class).getCurrentEnvironment().getExtraHeaders();
            if (extraHeaders != null) {
                for (Pair<String, String> h : extraHeaders) {
                    conn.setRequestProperty(h.first, h.second);
                }
            }

            // Codes of 400 and above put their body on the error stream; getErrorStream can return
            // null, and the body is then empty.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            String responseBody = is == null ? "" : convertStreamToString(new BufferedInputStream(is));
            response = new HttpResponse(conn, responseBody.getBytes());
            checkResponse(response, url);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike once a connection was opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Like postSymphonyVod, the request goes to super.execute directly and bypasses this class's
     * execute override.
     */
    public HttpResponse put(String url, final ParameterMap params) {
        Log.v(LOGGING_TAG, "PUT " + url);
        if (params != null) {
            logBodyWithParams(params);
        }
        HttpPut request = new HttpPut(url, params);

        HttpResponse response = super.execute(request);
        checkResponse(response, url);
        return response;
    }

    /**
     * Only logs; the response is returned unchanged and nothing is thrown.
     */
    private void checkResponse(HttpResponse response, String requestUrl) {
        checkResponseForConnectivityIssues(response, requestUrl);
        checkResponseForUnauthorized(response, requestUrl);
    }

    private void checkResponseForConnectivityIssues(HttpResponse response, String requestUrl) {
        if (response == null) {
            Log.w(LOGGING_TAG, "Received no response from path:'" + requestUrl + "'");
        }
    }

    private void checkResponseForUnauthorized(HttpResponse response, String requestUrl) {
        if (response != null) {
            Log.i(LOGGING_TAG, "HTTP status " + response.getStatus() + ", " + requestUrl);

            // A 401 gets an extra warning on top of the status line above.
            if (response.getStatus() == 401) {
                Log.w(LOGGING_TAG, "Broadcasting NETWORK_POSSIBLE_BAD_TOKEN");
            }
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        Log.v(LOGGING_TAG, "execute " + request.getHttpMethod().getMethodName() + " " +
                (baseUrl == null ? request.getPath() :
                        baseUrl.concat(request.getPath())));

        if (baseUrl != null && !baseUrl.isEmpty()) {
            if (request.getPath().matches("http.*")) {
                Log.e(LOGGING_TAG, "execute base:" + baseUrl + ", absolute path:" + request.getPath());
            }
        }

        return super.execute(request);
    }

    private static String convertStreamToString(java.io.InputStream is) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream yields "".
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

}
