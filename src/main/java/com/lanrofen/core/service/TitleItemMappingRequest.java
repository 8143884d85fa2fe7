/*
 * Downloads a mapping from each Content.ContentType to a string supplied by the server and wraps
 * it in a TitleItemMappingResult. execute sends a plain GET through the shared
 * BaseRequest.Service, runs the TitleItemMappingParser over the body, and on SUCCESS swaps in the
 * parser's result. The parser matches each field name against the labels held in the string
 * constants and stores the value under the matching ContentType. It builds the SUCCESS result once
 * the current object has no more fields.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class TitleItemMappingRequest extends BaseRequest {

    private static final String LOG_TAG = TitleItemMappingRequest.class.getSimpleName();

    /**
     * These labels are compile-time constants, which lets them serve as case labels in the
     * parser's switch; each must match the JSON field name exactly, spaces and case included.
     */
    public final String SERIES = "Series";
    public final String SPORTSEVENT = "Sports event";
    public final String SPECIAL = "Special";
    public final String SPORTSNONEVENT = "Sports non-event";
    public final String FEATUREFILM = "Feature Film";
    public final String TVMOVIE = "TV Movie";
    public final String THEATREEVENT = "Theatre Event";
    public final String PAIDPROGRAMMING =  "Paid Programming";
    public final String MINISERIES = "Miniseries";
    public final String SHORTFILM = "Short Film";

    private static BaseRequest.Service sService;

    public TitleItemMappingRequest(final String url) {
        super(url);
        sService = init(sService, BaseRequest.Service.class);
    }

    public TitleItemMappingRequest.TitleItemMappingResult execute() {
        TitleItemMappingResult result = new TitleItemMappingResult();
        TitleItemMappingParser parser = new TitleItemMappingParser();
        // The request carries only the URL, with no query parameters.
        Call<ResponseBody> request = sService.get(mUrl);
        execute(request, parser, result);

        // On any status other than SUCCESS, the base result is logged and returned instead of the
        // parser's.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getTitleItemMappingResult();
        }
        else {
            Log.e(LOG_TAG, "TitleItemMapping call failed: " + result);
        }

        return result;
    }

    protected class TitleItemMappingParser extends BaseParser {

        TitleItemMappingResult mTitleItemMappingResult;
        /**
         * Collects entries across every field the parser sees; a repeated label overwrites the
         * earlier value for that ContentType.
         */
        private HashMap<Content.ContentType, String> mResultMap = new HashMap<>();

        @Override
        protected boolean handleFieldParsing(String fieldName, JsonReader reader) throws IOException {
            boolean handled = true;
            if (super.handleFieldParsing(fieldName, reader)) {
                // A field the base parser handles turns the result into SYMPHONY_ERROR, replacing
                // any result already built.
                mTitleItemMappingResult = new TitleItemMappingResult(BaseResult.SYMPHONY_ERROR);
            }
            else {
                // A field name that matches none of the labels stores nothing and reads no value
                // from the reader.
                switch (fieldName) {
                    case SERIES:
                        mResultMap.put(Content.ContentType.Series, reader.nextString());
                        break;
                    case SPORTSEVENT:
                        mResultMap.put(Content.ContentType.SportsEvent, reader.nextString());
                        break;
                    case SPECIAL:
                        mResultMap.put(Content.ContentType.Special, reader.nextString());
                        break;
                    case SPORTSNONEVENT:
                        mResultMap.put(Content.ContentType.SportsNonEvent, reader.nextString());
                        break;
                    case FEATUREFILM:
                        mResultMap.put(Content.ContentType.FeatureFilm, reader.nextString());
                        break;
                    case TVMOVIE:
                        mResultMap.put(Content.ContentType.TVMovie, reader.nextString());
                        break;
                    case THEATREEVENT:
                        mResultMap.put(Content.ContentType.TheatreEvent, reader.nextString());
                        break;
                    case PAIDPROGRAMMING:
                        mResultMap.put(Content.ContentType.PaidProgramming, reader.nextString());
                        break;
                    case MINISERIES:
                        mResultMap.put(Content.ContentType.Miniseries, reader.nextString());
                        break;
                    case SHORTFILM:
                        mResultMap.put(Content.ContentType.ShortFilm, reader.nextString());
                        break;
                }

                // The result is built after the last field of the object. For
                // {"Series":"a","Special":"b"}, nothing is built after Series; after Special,
                // hasNext is false, so a SUCCESS result holding both entries is created.
                if (!reader.hasNext()) {
                    mTitleItemMappingResult = new TitleItemMappingResult(BaseResult.SUCCESS);
                    // The result holds the parser's own map, not a copy, so later puts by this
                    // parser show up in it.
                    mTitleItemMappingResult.setTitleItemMapping(mResultMap);
                }

                handled = false;
            }

            return handled;
        }

        public TitleItemMappingRequest.TitleItemMappingResult getTitleItemMappingResult() {
            return mTitleItemMappingResult;
        }
    }

    public static class TitleItemMappingResult extends BaseResult {
        Map<Content.ContentType, String> mTitleItemMapping;

        public TitleItemMappingResult() {

        }

        public TitleItemMappingResult(final int code) {
            super(code);
        }

        public Map<Content.ContentType, String> getTitleItemMapping() {
            return mTitleItemMapping;
        }

        public void setTitleItemMapping(Map<Content.ContentType, String> mapping) {
            mTitleItemMapping = mapping;
        }

        interface Service {
            @GET
            Call<ResponseBody> get(@Url String url);
        }
    }
}
