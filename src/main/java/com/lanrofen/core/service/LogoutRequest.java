/*
 * Logs a user out with a bodyless POST and reports whether the server answered with a code of OK.
 * The parser starts from a SUCCESS result, records the code or Code field as its message, and in
 * postprocess downgrades the result to SYMPHONY_ERROR, with the message as its error code, when
 * the message is not OK. execute keeps the request's own result when the call fails, and keeps the
 * parser's verdict when the call succeeds.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LogoutRequest extends BaseRequest {
    protected static final String LOG_TAG = LogoutRequest.class.getSimpleName();

    private static Service sService;
    /**
     * Compared case-insensitively, so ok and Ok also count as a successful logout.
     */
    private final static String OK = "OK";

    public static class LogoutResult extends BaseResult {
        private String mMessage;

        public LogoutResult() {
            super();
        }

        public LogoutResult(int status) {
            super(status);
        }

        public void setMessage(String message){
            mMessage = message;
        }

        public String getMessage(){
            return mMessage;
        }
    }

    public LogoutRequest(String baseUrl, String url) {
        super(baseUrl, url);
    }

    public LogoutRequest(String url){
        super(url);

        // Grab our service.  This is a singleton.
        sService = init(sService, Service.class);
    }

    public LogoutResult execute(){
        // Fetching the service here covers the two-argument constructor, which does not call init
        // itself.
        sService = init(sService, Service.class);

        LogoutResult result = new LogoutResult();
        LogoutParser parser = new LogoutParser();

        Call<ResponseBody> request = sService.post(mUrl);

        execute(request, parser, result);

        // The parser's verdict replaces the result only when the call itself succeeded; an HTTP
        // or parse failure has already set the result's status.
        LogoutResult parsed = parser.getResult();
        if (parsed != null && result.getStatus() == BaseResult.SUCCESS) {
            // The parsed result never saw the HTTP response, so the response code is copied over
            // before the parsed result replaces the original.
            parsed.setResponseCode(result.getResponseCode());
            result = parsed;
        }

        return result;
    }
    /**
     * Retrofit Service definition.  This is used by the Retrofit library for constructing
     * the HTTP requests.  See the Retrofit documentation for more information.
     */
    interface Service {
        @POST
        Call<ResponseBody> post(@Url String url);
    }

    private class LogoutParser extends BaseParser {
        private String LOG_TAG = LogoutParser.class.getSimpleName();
        private LogoutResult mResult;

        @Override
        protected void preprocess() {
            if (DEBUG) Log.d(LOG_TAG, "preprocess()");
            // The result starts as SUCCESS; postprocess alone decides whether it becomes an error.
            mResult = new LogoutResult(BaseResult.SUCCESS);
        }

        @Override
        protected void postprocess() {
            if (DEBUG) Log.d(LOG_TAG, "postprocess()");

            // If no code field arrived, the message is null and equalsIgnoreCase returns false, so
            // a reply without a code is reported as SYMPHONY_ERROR with a null error code.
            if(!OK.equalsIgnoreCase(mResult.getMessage())){
                mResult.setStatus(BaseResult.SYMPHONY_ERROR);
                mResult.setErrorCode(mResult.getMessage());
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {

            boolean handled = false;
            // The value is read before the name is checked, so every field routed here is consumed
            // as a string even when false is returned.
            String value = reader.nextString();

            // The field may be named either "code" or "Code"
            if (name.equals("code") || name.equals("Code")) {
                mResult.setMessage(value);
                Log.d(LOG_TAG, "Response message: " + value);

                handled = true;
            }

            return handled;
        }

        public LogoutResult getResult() {
            return mResult;
        }
    }
}
