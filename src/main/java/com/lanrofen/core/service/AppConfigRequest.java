/*
 * Fetches the application's configuration with a GET on the request URL and reads the current
 * version, minimum OS version and minimum app version from the JSON response. execute sends the
 * call through the base request, which sets the status on a placeholder result. Only when that
 * status is SUCCESS is the parser's own result returned instead. The Retrofit service is kept in a
 * static field, so it is shared by every instance once created.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The purpose of this call is to retrieve an Application's Minimum Viable Application and OS versions
 */
public class AppConfigRequest extends BaseRequest
{
    public static final String LOG_TAG = AppConfigRequest.class.getSimpleName();

    private static Service sService;

    public AppConfigRequest(String baseUrl, String servicePath)
    {
        super(baseUrl, servicePath);
    }

    public AppConfigRequest(String url)
    {
        super(url);
    }

    public AppConfigResult execute()
    {
        AppConfigResult result = new AppConfigResult(BaseResult.SUCCESS);
        AppConfigParser parser = new AppConfigParser();

        // Built on the first call, when sService is null, and reused afterwards.
        sService = init(sService, Service.class);
        Call<ResponseBody> request = sService.get(mUrl);

        execute(request, parser, result);

        // If the call throws an IOException the placeholder keeps its SUCCESS status and nothing
        // is parsed, so the returned object is the parser's constructor-built result with status
        // UNASSIGNED. An HTTP error instead leaves the placeholder carrying the response code as
        // its status and error code.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }

        return result;
    }

    protected class AppConfigParser extends BaseParser
    {
        private final String LOG_TAG = AppConfigParser.class.getSimpleName();
        private final String CURRENT_VERSION = "CurrentVersion";
        /**
         * The JSON key OsVersion holds the minimum viable OS version, and AppVersion the minimum
         * viable app version.
         */
        private final String MIN_VIABLE_OS_VERSION = "OsVersion";
        private final String MIN_VIABLE_APP_VERSION = "AppVersion";

        private AppConfigResult result;

        protected AppConfigParser()
        {
            // Starts with an UNASSIGNED result so getResult never returns null, even when parsing
            // never begins.
            result = new AppConfigResult();
        }

        @Override
        protected void preprocess()
        {
            // Replaced on each parse, so a reused parser starts from a SUCCESS result with no
            // fields set.
            result = new AppConfigResult(BaseResult.SUCCESS);
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
        {
            boolean fieldParsed = true;
            if (!super.handleFieldParsing(name, reader)) {
                switch (name) {
                    case CURRENT_VERSION:
                        result.setCurrentVersion(reader.nextString());
                        break;
                    case MIN_VIABLE_OS_VERSION:
                        result.setMinViableOsVersion(reader.nextString());
                        break;
                    case MIN_VIABLE_APP_VERSION:
                        result.setMinViableAppVersion(reader.nextString());
                        break;
                    default:
                        fieldParsed = false;
                        // Unlisted fields have their value skipped here and are still reported as
                        // not parsed.
                        reader.skipValue();
                        break;
                }
            }
            return fieldParsed;
        }

        public AppConfigResult getResult()
        {
            return this.result;
        }
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing AppConfigRequest; the
     * parser creates them through that link.
     */
    public class AppConfigResult extends BaseResult
    {
        private String mCurrentVersion;

        private String mMinViableOsVersion;

        private String mMinViableAppVersion;

        public AppConfigResult()
        {
        }

        public AppConfigResult(int additionalStatus)
        {
            super(additionalStatus);
        }

        public String getCurrentVersion()
        {
            return mCurrentVersion;
        }

        public void setCurrentVersion(String currentVersion)
        {
            mCurrentVersion = currentVersion;
        }

        public String getMinViableAppVersion()
        {
            return mMinViableAppVersion;
        }

        public void setMinViableAppVersion(String minViableAppVersion)
        {
            mMinViableAppVersion = minViableAppVersion;
        }

        public String getMinViableOsVersion()
        {
            return mMinViableOsVersion;
        }

        public void setMinViableOsVersion(String minViableOsVersion)
        {
            mMinViableOsVersion = minViableOsVersion;
        }
    }
}
