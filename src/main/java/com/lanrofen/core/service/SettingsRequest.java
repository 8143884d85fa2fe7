/*
 * Reads university settings from a JSON endpoint. executeUniversitySettingsTemporary sends a GET
 * to the request URL through a shared Retrofit service, and the inherited execute feeds the body
 * to a SettingsResultParser. On success the parser's own SettingsResult replaces the one that
 * carried the transport status. The parser gives the base parser first refusal on each field, then
 * maps five known keys to string fields and reports any other key as unhandled.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SettingsRequest extends BaseRequest {
    private static final String LOG_TAG = SettingsRequest.class.getSimpleName();

    private static Service sService;

    public SettingsRequest(String url) {
        super(url);

        // Both constructors set up the static service, so it exists before any execute call; later
        // instances pass the existing one back into init.
        sService = init(sService, Service.class);
    }

    public SettingsRequest(String baseUrl, String serviceName) {
        super(baseUrl, serviceName);

        sService = init(sService, Service.class);
    }

    public SettingsResult executeUniversitySettingsTemporary() {
        SettingsResult result = new SettingsResult();
        SettingsResultParser parser = new SettingsResultParser();

        final Call<ResponseBody> request = sService.get(mUrl);
        execute(request, parser, result);
        // On failure the first result is returned with whatever status execute gave it. On success
        // the parser's result, built with status SUCCESS, is returned instead, so anything execute
        // stored on the first object does not carry over.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }

        return result;
    }

    private class SettingsRequestParser extends BaseParser {
        private final String LOG_TAG = SettingsRequestParser.class.getSimpleName();
    }

    /**
     * JSON keys for the settings response, matched exactly and case-sensitively by the switch in
     * SettingsResultParser.
     */
    private static final String SCHOOL_FULL_NAME = "SchoolFullName";
    private static final String UNIVERSITY_SUPPORT_NAME = "UniversitySupportName";
    private static final String UNIVERSITY_SUPPORT_EMAIL = "UniversitySupportEmail";
    private static final String UNIVERSITY_SUPPORT_PHONE = "UniversitySupportPhone";
    private static final String UNIVERSITY_ACCOUNT_NUMBER = "AccountNumber";

    private class SettingsResultParser extends BaseParser {
        private String LOG_TAG = SettingsResultParser.class.getSimpleName();
        /**
         * Built once per parser with status SUCCESS and filled as fields arrive; each call to
         * executeUniversitySettingsTemporary makes a new parser, so values from one response never
         * reach another.
         */
        SettingsResult result = new SettingsResult(BaseResult.SUCCESS);

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            boolean handled = true;
            if (!super.handleFieldParsing(name, reader)) {
                switch (name) {
                    case SCHOOL_FULL_NAME:
                        result.setUniversityFullName(reader.nextString());
                        break;

                    case UNIVERSITY_SUPPORT_NAME:
                        result.setUniversitySupportName(reader.nextString());
                        break;

                    case UNIVERSITY_SUPPORT_EMAIL:
                        result.setUniversitySupportEmail(reader.nextString());
                        break;

                    case UNIVERSITY_SUPPORT_PHONE:
                        result.setUniversitySupportPhone(reader.nextString());

                        break;
                    case UNIVERSITY_ACCOUNT_NUMBER:
                        result.setUniversityAccountNumber(reader.nextString());
                        break;

                    // An unknown key is left unconsumed and reported as unhandled, so the calling
                    // code has to consume or skip its value.
                    default:
                        handled = false;
                }
            }
            return handled;
        }

        public SettingsResult getResult() {
            return result;
        }
    }

    public static class SettingsResult extends BaseResult {
        /**
         * Every field starts as an empty string, so a response without a key gives "" from the
         * getter rather than null.
         */
        String universityFullName = "";
        String universitySupportName = "";
        String universitySupportEmail = "";
        String universitySupportPhone = "";
        String universityAccountNumber = "";

        public SettingsResult() {
            super();
        }

        public SettingsResult(int status) {
            super(status);
        }

        public String getUniversityAccountNumber() {
            return universityAccountNumber;
        }

        public void setUniversityAccountNumber(String universityAccountNumber) {
            this.universityAccountNumber = universityAccountNumber;
        }

        public String getUniversityFullName() {
            return universityFullName;
        }

        public void setUniversityFullName(String universityFullName) {
            this.universityFullName = universityFullName;
        }

        public String getUniversitySupportEmail() {
            return universitySupportEmail;
        }

        public void setUniversitySupportEmail(String universitySupportEmail) {
            this.universitySupportEmail = universitySupportEmail;
        }

        public String getUniversitySupportPhone() {
            return universitySupportPhone;
        }

        public void setUniversitySupportPhone(String universitySupportPhone) {
            this.universitySupportPhone = universitySupportPhone;
        }

        public String getUniversitySupportName() {
            return universitySupportName;
        }

        public void setUniversitySupportName(String universitySupportName) {
            this.universitySupportName = universitySupportName;
        }
    }
}
