package com.lanrofen.common.services;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.AdInsertion;
import com.lanrofen.core.parser.AdManifestParser;
import com.lanrofen.core.util.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests the top level HLS manifest for dynamic ad insertion, then follows the first
 * m3u8 url found in it to a second level manifest that is parsed into AdInsertion objects.
 */
public class TopLevelManifestTask {

    private static final String LOGGING_TAG = TopLevelManifestTask.class.getSimpleName();
    private static final String TARGETING_QUERY_PARAM = "&Targets=CSID|";
    private static final String ZIP_CODE = ",ZIP|";
    private static final String HANDHELD = "-handheld";
    private static final String TABLET = "-tablet";
    private static final String BODY = "charter_android";
    private static final String TRICK_PLAY = "Trickplay=1";

    private DAICallback mCallback;

    private String mParsedResponse;
    private String mResponseBody;
    private boolean mIsPhone;
    private String mNetworkProvider = "";
    String mZipCode;
    String mScreenSize;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    OkHttpClient client = new OkHttpClient();

    /**
     * Sets the callback that receives the parsed ad insertions. It must be set before calling GET.
     *
     * @param callback receiver of the parsed ad insertions, or null on failure.
     */
    public void setCallback(DAICallback callback) {

        mCallback = callback;
    }

    /**
     * Get the top level manifest for dynamic ad insertion.
     *
     * @param url             source url of video in String format.
     * @param isPhone         true if device is phone, false if tablet.
     * @param networkProvider network name used for targeting, may be empty.
     * @param zipCode         zip code to be used for targetted dynamic ad insertion.
     * @throws IOException
     */
    public Call GET(String url, boolean isPhone, String networkProvider, String zipCode) throws IOException {

        mIsPhone = isPhone;
        // An empty zip code becomes "00000", so the ZIP segment of the targeting string is never
        // empty.
        mZipCode = TextUtils.isEmpty(zipCode) ? "00000" : zipCode;
        mScreenSize = (mIsPhone ? HANDHELD : TABLET);
        // The provider is lowercased and given a trailing "_". If it is empty, the field keeps its
        // current value.
        if (!TextUtils.isEmpty(networkProvider)) {
            mNetworkProvider = networkProvider.toLowerCase() + "_";
        }
        // The targeting string is appended with "&", so url must already carry a query string. For
        // example, provider "ABC", a phone and zip "12345" give
        // "&Targets=CSID|abc_charter_android-handheld,ZIP|12345".
        String mAppendedUrl = TARGETING_QUERY_PARAM + mNetworkProvider +BODY + mScreenSize + ZIP_CODE + mZipCode;
        Log.d(LOGGING_TAG, "Url " + url + mAppendedUrl);
        Request request = new Request.Builder()
                .url(url+mAppendedUrl)
                .get()
                .build();

        Call call = client.newCall(request);
        // enqueue is asynchronous, so GET returns at once and the result only ever arrives through
        // mCallback, on an OkHttp worker thread rather than the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.e(LOGGING_TAG, call.request().toString() + e.toString());
                mCallback.onDAICallback(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                setResponseBody(response.body().string());
                //source is the manifest file
                Log.d(LOGGING_TAG, "success");

            }
        });
        return call;
    }


    /**
     * Finds the first m3u8 url line in the response with a regex and requests it.
     *
     * @param responseBody
     */
    private void setResponseBody(String responseBody) {

        mResponseBody = responseBody;
        // MULTILINE makes ^ and $ match at each line, so only a whole line that starts with http
        // and ends in .m3u8 is taken. Only the first such line is followed.
        Pattern p = Pattern.compile("^http.+?\\.m3u8$", Pattern.MULTILINE);
        Matcher m = p.matcher(mResponseBody);
        if (m.find()) {
            setParsedResponse(m.group());
        } else {
            // mCallback must already be set here, because this branch dereferences it.
            mCallback.onDAICallback(null);
        }
    }

    /**
     * Starts the second level manifest request.
     *
     * @param parsedUri the url of the second call.
     */
    private void setParsedResponse(String parsedUri) {

        mParsedResponse = parsedUri;
        SecondLevelTask secondLevelTask = new SecondLevelTask();
        try {
            secondLevelTask.GET(mParsedResponse);
        } catch (IOException io){
            Log.e(LOGGING_TAG, io.toString());
            mCallback.onDAICallback(null);
        }
    }


    class SecondLevelTask {

        private String mSecondLevelUrl;
        public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        /**
         * Each second level request is retried at most once. setParsedResponse builds a new
         * SecondLevelTask every time, so the flag starts true for each one.
         */
        private boolean mTryRequestAgain = true;

        public Call GET(String url) throws IOException {

            String mAppendedUrl = "&"+TRICK_PLAY;
            // The url is stored without the Trickplay suffix, so a retry through GET appends
            // "&Trickplay=1" only once.
            mSecondLevelUrl = url;
            Request request = new Request.Builder()
                    .url(url+mAppendedUrl)
                    .get()
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    tryRequestAgain();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    //						source is a list of the HLS files

                    if (response.body() == null || !response.isSuccessful()) {
                        if (response.body() != null) {
                            response.body().close();
                        }
                        tryRequestAgain();
                    } else {
                        //can call the callback here.
                        AdManifestParser parser = new AdManifestParser();
                        List<AdInsertion > topLevelManifest = parser.parseAdInsertions(response.body().string());
                        mCallback.onDAICallback(topLevelManifest);
                    }
                }
            });
            Log.d(LOGGING_TAG, " manifest task was made to "+request.url());
            return call;
        }

        private void tryRequestAgain() {

            if (mTryRequestAgain) {
                try {
                    Log.d(LOGGING_TAG, "Trying SecondLevelTask Request Again");
                    // The flag is cleared before the retry, so a second failure reaches the else
                    // branch and reports null.
                    mTryRequestAgain = false;
                    GET(mSecondLevelUrl);
                } catch (Exception e) {
                    Log.e(LOGGING_TAG, "Failed DAI SecondLevelTask on second attempt");
                }
            } else {
                mCallback.onDAICallback(null);
                Log.e(LOGGING_TAG, "Failed DAI SecondLevelTask on second attempt");
            }
        }
    }

    /**
     * Receives the parsed ad insertions, or null when the top level request fails, no m3u8 line
     * is found or the second level request fails.
     */
    public interface DAICallback {
        /**
         * Called with the parsed ad insertions, or null on failure.
         *
         * @param manifestAdInsertions
         */
        void onDAICallback(List<AdInsertion> manifestAdInsertions);

    }
}
