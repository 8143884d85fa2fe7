package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.interceptors.AuthTokenInterceptor;
import com.lanrofen.core.service.interceptors.RequestLoggingInterceptor;
import com.lanrofen.core.service.interceptors.UserAgentInterceptor;
import com.lanrofen.core.service.model.NameValuePair;
import com.lanrofen.core.util.TextUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * A BaseRequest, this is intended to act as a parent class to Request classes extending it so they can
 * use already present request logic.
 */
public class BaseRequest
{
    private static final String LOG_TAG = BaseRequest.class.getSimpleName();

    // Connection and read timeout values
    protected static final int CONNECTION_TIMEOUT = 10;
    /**
     * All three timeouts are in seconds and apply to the shared client built in getRetrofit.
     */
    private static final int READ_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 10;

    // List containing the HTTP response code indicating request failures due to authorization issues
    protected static final Set<Integer> UNAUTHORIZED =
            new HashSet<>( Arrays.asList(BaseResult.UNAUTHORIZED, BaseResult.FORBIDDEN));

    // Additional constants
    protected static final String SLASH = "/";

    // Constants
    public static final String ACCEPT_HEADER = "Accept: ";
    public static final String CONTENT_TYPE_HEADER = "Content-Type: ";
    public static final String CACHE_CONTROL_HEADER = "Cache-Control: ";
    public static final String COLON = ": ";
    public static final String SEMICOLON = "; ";

    public static final String CONTENT_TYPE_XML = "application/xml";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded";

    public static final String INCLUDE_USER_AGENT = "INCLUDE_USER_AGENT";
    public static final String INCLUDE_USER_AGENT_HEADER = INCLUDE_USER_AGENT + COLON;
    public static final String EXCLUDE_SESSION_HEADER_KEY = "EXCLUDE-CHARTER-SESSION";
    public static final String EXCLUDE_SESSION_HEADER = EXCLUDE_SESSION_HEADER_KEY + COLON;

    // Constants
    public static final String RESPONSE_TIME_HEADER = "Response Time";
    public static final String RESOLVED_URL_HEADER = "Resolved Url";

    // Members.
    protected final String mUrl;
    /**
     * Off by default; when true, execute passes each response to HttpResponseObservers.
     */
    private boolean mUpdateObservers;

    /**
     * Retrofit service with the basic request methods. Sub class services that need other parameters
     * define their own interface.
     */
    public interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url);

        @PUT
        Call<ResponseBody> put(@Url String url);

        @DELETE
        Call<ResponseBody> delete(@Url String url);
    }

    /**
     * Helper class to provide the lazy holding of the initialized Retrofit singleton.
     */
    private static class RetrofitHolder
    {
        /**
         * Initialised on first access to this holder, so Retrofit is built once and lazily. The
         * JVM's class initialisation makes that thread-safe.
         */
        public static final Retrofit retrofit = BaseRequest.getRetrofit();

        private RetrofitHolder()
        {
        }
    }

    /**
     * Constructor that takes a base host URL and a service path
     *
     * @param baseUrl utl host name
     * @param servicePath the service path
     */
    public BaseRequest(String baseUrl, String servicePath)
    {
        // Plain concatenation with no separator added, so one of the two parts must supply the
        // slash.
        this.mUrl = baseUrl + servicePath;
    }

    /**
     * Constructor that takes a full URL
     *
     * @param url the full URL
     */
    public BaseRequest(String url)
    {
        this.mUrl = url;
    }

    /**
     * This method takes a String and returns a safe for HTTP transmission string using URLEncoder.
     *
     * @param s A String of data to be encoded using URLEncoder.encode.
     * @return A string containing the encoded result.
     */
    public static String urlEncode(String s)
    {
        String encoded;
        try {
            // Form encoding: spaces become + and reserved characters are percent-escaped, e.g. "a
            // b&c" becomes "a+b%26c". The catch exists for the checked exception; UTF-8 is always
            // available.
            encoded = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = s;
        }
        return encoded;
    }

    /**
     * Creates a Retrofit service using this class of type Service.
     */
    public <S> S init(S service, Class<S> serviceClass)
    {
        // If the service has not been created initialize it.
        if (service == null) {
            // Java passes the reference by value, so callers must store the returned service to
            // reuse it.
            service = getService(serviceClass);
        }
        return service;
    }

    /**
     * This method executes the request.
     *
     * @param request to be executed
     * @param parser to parse the response
     * @param result to store the results
     */
    public void execute(Call<ResponseBody> request, BaseParser parser, BaseResult result)
    {
        Response<ResponseBody> response = null;
        try {
            // On IOException the response stays null, and result is left exactly as the caller
            // created it.
            response = request.execute();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Request failed: " + e.getMessage());
            // This diagnostic makes a second network call on the calling thread before execute
            // returns.
            testNetworkConnection();
        }

        if (response != null) {

            // Only EndpointsRequest records the server Date header. A missing or unparseable
            // header leaves the date null, since the Throwable catch also covers parse(null).
            if (this instanceof EndpointsRequest) {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
                Date theDate = null;
                try {
                    theDate = format.parse(response.headers().get("Date"));
                } catch (Throwable e) {
                    Log.d(LOG_TAG, "Error parsing Date from EndpointsRequest response headers");
                }

                result.setResponseHeaderDate(theDate);

            }

            int responseCode = response.code();
            result.setResponseCode(responseCode);

            ResponseBody body;
            // 2xx sets SUCCESS. Any other code becomes both the status and the error code, e.g.
            // 404 gives status 404 and error code "404". The error body is still parsed, so the
            // parser can add details.
            if (response.isSuccessful()) {
                result.setStatus(BaseResult.SUCCESS);
                body = response.body();
            } else {
                result.setStatus(response.code());
                result.setErrorCode(Integer.toString(response.code()));

                // Get the error body
                body = response.errorBody();
            }

            // Handle response
            parse(parser, result, body);

            if (mUpdateObservers) {
                // update return and error byte array, and response headers as well
                HttpResponseObservers.updateAll(this, response, result);
            }

            // A parser closes the body as it reads it. Closing it here also frees the connection
            // when no parser read it.
            if (body != null) {
                body.close();
            }
        }
    }

    public void setUpdateObservers(boolean updateObservers)
    {
        mUpdateObservers = updateObservers;
    }

    /**
     * Code used to diagnose network connection state. Useful when device connection state suddenly switches from
     * a good to bad state.
     */
    private void testNetworkConnection()
    {
        Log.d(LOG_TAG, "testNetworkConnection");
        // A separate client, so this check runs without the shared interceptors or timeouts.
        OkHttpClient client = new OkHttpClient();
        ServiceHelper.OnNetworkCheckListener listener = ServiceHelper.getInstance().getOnNetworkCheckListener();
        Request request = new Request.Builder().url("http://httpbin.org/delay/2").build();
        okhttp3.Response response;
        try {
            response = client.newCall(request).execute();
            if (response != null) {
                response.body().close();
            }
            if (response != null && listener != null) {
                listener.onNetworkCheckDone(true);
                Log.d(LOG_TAG, "Successful network connection");
            }
        } catch (IOException ex) {
            Log.d(LOG_TAG, "No internet connection available " + ex.getMessage());
            if (listener != null) {
                listener.onNetworkCheckDone(false);
            }
        }
    }

    /**
     * Builds a Retrofit implementation using the default JSON parser and a default URL.
     */
    static private Retrofit getRetrofit()
    {
        // Create the http client and set the timeouts
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // Application interceptors run in the order added: auth token, then user agent, then
        // logging. The logger therefore sees the request after the other two have run.
        clientBuilder.interceptors().add(new AuthTokenInterceptor());
        clientBuilder.interceptors().add(new UserAgentInterceptor());
        clientBuilder.interceptors().add(new RequestLoggingInterceptor());

        // Generate the retrofit instance. NOTE: The default base URL is just set since its used by the
        // base holder class. The actual URL used will be set by the API call URL string.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://service.example")
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(clientBuilder.build()).build();
        return retrofit;
    }

    /**
     * Returns a reference to the interface used for this request service.
     *
     * @return A reference to the Service interface.
     */
    protected <T> T getService(Class<T> serviceClass)
    {
        // Each call creates a new service proxy; init avoids repeating this when the caller keeps
        // the result.
        return RetrofitHolder.retrofit.create(serviceClass);
    }

    /**
     * Cycles through the passed in list of NameValuePair objects and creates a encoded query string.
     *
     * @param pairs Array of NameValuePair objects
     * @return A String representing the parameters using a '=' between name and value and '&' between pairs.
     */
    protected String urlEncode(NameValuePair... pairs)
    {
        // The StringBuilder used to create the parameter string
        StringBuilder builder = new StringBuilder();

        // Explicitly handle the case where the parameter array is null
        if (pairs != null) {
            // Flag to indicate whether or not this is the first name value pair processed
            boolean skipAmpersandAppend = true;

            // Cycle through the array and add each "name=value" to the StringBuilder, separated by "&".
            for (NameValuePair pair : pairs) {
                // If the name or value is empty skip it
                if (TextUtils.isEmpty(pair.getName()) || TextUtils.isEmpty(pair.getValue())) {
                    Log.w(LOG_TAG, "Received null parameter key or value, skipping to next parameter.");
                    continue;
                }
                // Append the ampersand for all other params
                if (!skipAmpersandAppend) {
                    // The ampersand goes only between written pairs, so skipped pairs leave no
                    // stray separator.
                    builder.append("&");
                }
                skipAmpersandAppend = false;
                // Place encoded key and value pair into the StringBuilder
                builder.append(urlEncode(pair.getName()));
                builder.append("=");
                builder.append(urlEncode(pair.getValue()));
            }
        }
        // E.g. pairs (a,1), (b,""), (c,"x y") yield a=1&c=x+y; a null array yields an empty
        // string.
        return builder.toString();
    }

    /**
     * Passes the response body to the parser, which stores the contents in the result.
     */
    private void parse(BaseParser parser, BaseResult result, ResponseBody body)
    {
        // Do the parse if a parser and a body are passed
        if (parser != null && body != null) {
            // Both success and error bodies come through here; with no parser the body is not
            // read, and execute closes it.
            parser.parse(body.byteStream(), result);
        }
    }
}
