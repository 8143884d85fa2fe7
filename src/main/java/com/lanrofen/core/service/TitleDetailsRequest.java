/*
 * Fetches one title's details with a Retrofit GET and turns the JSON body into a
 * TitleDetailsResult. execute builds the call on a service shared by every instance, lets
 * BaseRequest run it through a TitleDetailsResponseParser, then keeps either the parser's result
 * or the transport result. The parser watches for the TitleItem object, hands it to TitleParser
 * and stores the title. Fields that the base parser handles turn the result into SYMPHONY_ERROR.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class TitleDetailsRequest extends BaseRequest {

    private static final String LOG_TAG = TitleDetailsRequest.class.getSimpleName();

    private static final int REVIEW_LIMIT = 5;

    private static Service sService;

    public TitleDetailsRequest(final String url) {
        super(url);
        // The static service is passed to init and the value it returns is stored back, so every
        // instance uses the one held in sService.
        sService = init(sService, Service.class);
    }

    public TitleDetailsRequest(final String baseUrl, final String servicePath) {
        super(baseUrl, servicePath);
        sService = init(sService, Service.class);
    }

    public TitleDetailsResult execute() {
        TitleDetailsResult result = new TitleDetailsResult();
        TitleDetailsResponseParser parser = new TitleDetailsResponseParser();
        // The four "true" strings fill commonSense, includeIP, includeDeliveries and
        // includeRTReviews in that order, and REVIEW_LIMIT of 5 goes out as rtReviewsLimit.
        Call<ResponseBody> request = sService.get(mUrl, ServiceHelper.getInstance().getDisplayAttributes(), "true", "true", "true", "true", REVIEW_LIMIT);
        execute(request, parser, result);

        // The parser's result is used only on SUCCESS; on any other status the result filled by
        // the base execute is logged and returned as is.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getTitleDetailsResult();
        }
        else {
            Log.e(LOG_TAG, "TitleDetails call failed: " + result);
        }

        return result;
    }

    interface Service {
        @GET
        Call<ResponseBody> get(
                @Url String url,
                @Query("displayAttributes") String att,
                @Query("commonSense") String commonSense,
                @Query("includeIP") String includeIp,
                @Query("includeDeliveries") String includeDeliveries,
                @Query("includeRTReviews") String includeRTReviews,
                @Query("rtReviewsLimit") int rtReviewsLimit
        );
    }


    protected class TitleDetailsResponseParser extends BaseParser {
        private static final String TITLE_ITEM = "TitleItem";
        private static final String CONTENT = "Content";

        TitleDetailsResult result = null;


        @Override
        protected boolean handleFieldParsing(String fieldName, JsonReader reader) throws IOException {
            boolean handled = true;
            // A field the base parser handles marks the whole result as SYMPHONY_ERROR; any other
            // field returns false and is not handled here.
            if (super.handleFieldParsing(fieldName, reader)) {
                result = new TitleDetailsResult(BaseResult.SYMPHONY_ERROR);
            }
            else {
                handled = false;
            }

            return handled;
        }

        @Override
        protected void handleBeginObject(String fieldName, JsonReader reader) throws IOException {
            if (DEBUG) {
                Log.d(LOG_TAG, "handleBeginObject(name): " + fieldName);
            }

            if (fieldName.equals(TITLE_ITEM)) {
                parseTitle(reader);
            }
            else {
                reader.beginObject();
                if (DEBUG) {
                    Log.d(LOG_TAG, "Pushing to object stack: " + fieldName);
                }
                // Objects other than TitleItem are entered and their name is pushed on
                // mObjectStack, so their fields keep being walked.
                mObjectStack.push(fieldName);
            }
        }

        public TitleDetailsResult getTitleDetailsResult() {
            return result;
        }

        private void parseTitle(JsonReader reader) {
            // Each TitleItem replaces the result with a new SUCCESS one, overriding an earlier
            // error result; with several TitleItem objects the last one wins.
            result = new TitleDetailsResult(BaseResult.SUCCESS);
            Title title = TitleParser.parseTitle(reader);
            result.setTitle(title);
        }
    }

    public static class TitleDetailsResult extends BaseResult {

        Title mTitle;

        public TitleDetailsResult(final int code) {
            super(code);
        }

        public TitleDetailsResult() {
        }

        public Title getTitle() {
            return mTitle;
        }

        public void setTitle(Title title) {
            mTitle = title;
        }
    }
}
