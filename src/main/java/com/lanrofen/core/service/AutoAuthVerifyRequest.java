/*
 * Asks the server whether this device's IP address may use the service, through a GET with no
 * parameters, and reports the answer, its reason and how long the request took. execute runs the
 * call through the base request. It swaps in the parser's result only when the status is SUCCESS
 * and the parser built one. In every case the time elapsed since the object was constructed is
 * stored on the returned result. The Retrofit service is held statically and reused across
 * instances.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * IP authorization for AutoAuth customers. The Rest API receives the IP address and will return
 * whether the device is allowed access based on that IP address. This is a lightweight, no additional
 * parameter request method.
 */
public class AutoAuthVerifyRequest extends BaseRequest
{
    private static final String LOG_TAG = AutoAuthVerifyRequest.class.getSimpleName();

    private static Service sService;

    /**
     * Taken at construction, not in execute, so any wait between creating and executing the
     * request counts toward the duration; for example, created at 1000 ms and finishing at 1350 ms
     * gives 350.
     */
    private long mStartTime = System.currentTimeMillis();

    interface Service
    {
        /**
         * Adds the header INCLUDE_USER_AGENT: true to this call.
         */
        @Headers(INCLUDE_USER_AGENT_HEADER + "true")
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    public AutoAuthVerifyRequest(String baseUrl, String servicePath)
    {
        super(baseUrl, servicePath);
    }

    public AutoAuthVerifyRequest(String fullUrl)
    {
        super(fullUrl);
    }

    public AutoAuthVerifyResult execute()
    {
        sService = init(sService, Service.class);
        AutoAuthVerifyResult result = new AutoAuthVerifyResult(BaseResult.SUCCESS);

        AutoAuthVerifyParser parser = new AutoAuthVerifyParser();
        Call<ResponseBody> request = sService.get(mUrl);

        execute(request, parser, result);

        // If the request was successful get the session data
        if ((result.getStatus() == BaseResult.SUCCESS) && (parser.getResult() != null)) {
            // The parser's result is null when parsing never started, for example when the call
            // threw and the status stayed SUCCESS, so the null check keeps the base result in that
            // case.
            result = parser.getResult();
            Log.d(LOG_TAG, "Auto Auth allowed response: " + result.isAllowed());
            result.setDuration(System.currentTimeMillis() - mStartTime);
        } else {
            // Failed calls still get a duration, measured from the same start time.
            result.setDuration(System.currentTimeMillis() - mStartTime);
        }

        return result;
    }

    protected class AutoAuthVerifyParser extends BaseParser
    {
        private final String LOG_TAG = AutoAuthVerifyParser.class.getSimpleName();

        private static final String IP_AUTH_ALLOWED = "IpAuthenticationAllowed";
        private static final String REASON = "Reason";

        /**
         * Stays null until preprocess runs, which execute relies on to tell a parsed response from
         * none.
         */
        private AutoAuthVerifyResult result = null;

        @Override
        protected void preprocess()
        {
            result = new AutoAuthVerifyResult(BaseResult.SUCCESS);
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
        {
            boolean fieldParsed = true;
            if (!super.handleFieldParsing(name, reader)) {
                switch (name) {
                    case IP_AUTH_ALLOWED:
                        result.setAllowed(parseBoolean(IP_AUTH_ALLOWED, reader));
                        break;
                    case REASON:
                        // Reason may be a string or null. A null is consumed and leaves the reason
                        // unset, while any other token type is left unread and reported as not
                        // parsed.
                        JsonToken theToken = reader.peek();
                        if (theToken == JsonToken.STRING) {
                            result.setReason(reader.nextString());
                        } else if (theToken == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            fieldParsed = false;
                        }
                        break;
                    default:
                        fieldParsed = false;
                        break;
                }
            }

            return fieldParsed;
        }

        public AutoAuthVerifyResult getResult()
        {
            return result;
        }
    }

    /**
     * The duration is in milliseconds, since it is a difference of System.currentTimeMillis
     * values; allowed defaults to false when the response has no IpAuthenticationAllowed field.
     */
    public class AutoAuthVerifyResult extends BaseResult
    {
        private long mResponseDuration;
        private boolean mAllowed;
        private String mReason;

        public AutoAuthVerifyResult(int status)
        {
            super(status);
        }

        public long getDuration()
        {
            return mResponseDuration;
        }

        public void setDuration(long responseDuration)
        {
            mResponseDuration = responseDuration;
        }

        public boolean isAllowed()
        {
            return mAllowed;
        }

        public void setAllowed(boolean allowed)
        {
            mAllowed = allowed;
        }

        public void setReason(String authReason)
        {
            mReason = authReason;
        }

        public String getReason()
        {
            return mReason;
        }
    }
}
