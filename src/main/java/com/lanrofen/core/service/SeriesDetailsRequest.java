/*
 * Fetches one series over HTTP and returns it wrapped in a result. execute builds a Retrofit GET
 * with commonSense and includeIP both set to "true" and runs it through the inherited execute with
 * a streaming parser. On success it returns the parser's result instead. The parser creates its
 * SUCCESS result only when it meets a SeriesItem object, which SeriesParser reads. Fields the base
 * parser handles set an error result.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.SeriesParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 *

This class is used for querying a series.
 */
public class SeriesDetailsRequest extends BaseRequest
{
    private static final String LOG_TAG = SeriesDetailsRequest.class.getSimpleName();

    /**
     * Retrofit service shared by all instances of this request; it starts null and is filled by
     * init on the first execute.
     */
    private static Service sService;

    public SeriesDetailsRequest(String fullUrl)
    {
        super(fullUrl);
    }

    public SeriesDetailsRequest(String host, String path)
    {
        super(host, path);
    }

    public SeriesDetailsResult execute()
    {
        // init is given the cached service and its return value is stored back into the static
        // field.
        sService = init(sService, Service.class);
        SeriesDetailsResult result = new SeriesDetailsResult();
        SeriesDetailsResponseParser parser = new SeriesDetailsResponseParser();

        Call<ResponseBody> request =
                sService.get(
                        mUrl,
                        "true",
                        "true");

        execute(request, parser, result);

        // On success the parser's result replaces this one. It stays null unless a SeriesItem
        // object or a base-handled field was met during parsing.
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result = parser.getSeriesDetailsResult();
        }

        return result;
    }

    private class SeriesDetailsResponseParser extends BaseParser
    {
        // Response fields
        private static final String CONTENT = "Content";
        private static final String SERIES_ITEM = "SeriesItem";

        /**
         * Set by parseSeries with SUCCESS or by handleFieldParsing with SYMPHONY_ERROR; whichever
         * of them runs last decides what execute returns.
         */
        private SeriesDetailsResult mSeriesDetailsResult;

        public SeriesDetailsResult getSeriesDetailsResult()
        {
            return mSeriesDetailsResult;
        }

        @Override
        protected void preprocess()
        {
            // nothing to do here
        }

        @Override
        protected void postprocess()
        {
            // nothing to do here
        }

        @Override
        protected boolean handleFieldParsing(String nextName, JsonReader reader) throws IOException
        {
            boolean handled = true;

            // A field the base parser handles marks the result as an error; only fields it leaves
            // are checked here.
            if (super.handleFieldParsing(nextName, reader))
            {
                mSeriesDetailsResult = new SeriesDetailsResult(BaseResult.SYMPHONY_ERROR);
            }
            else
            {
                switch (nextName)
                {
                    case CONTENT:
                        break;
                    default:
                        // Reports the field as not handled by this parser.
                        handled = false;
                        break;
                }
            }

            return handled;
        }

        @Override
        protected void handleBeginObject(String name, JsonReader reader) throws IOException
        {
            if (DEBUG)
            {
                Log.d(LOG_TAG, "handleBeginObject(): " + name);
            }

            // Check for SeriesItem object
            if (name.equals(SERIES_ITEM))
            {
                parseSeries(reader);
            }
            else
            {
                reader.beginObject();

                if (DEBUG)
                {
                    Log.d(LOG_TAG, "Pushing to object stack: " + name);
                }

                mObjectStack.push(name);
            }
        }

        private void parseSeries(JsonReader reader)
        {
            // The result is marked SUCCESS before SeriesParser reads the object, and the parsed
            // series is then stored in it.
            mSeriesDetailsResult = new SeriesDetailsResult(BaseResult.SUCCESS);

            Series series = SeriesParser.parseSeries(reader);
            mSeriesDetailsResult.setSeries(series);
        }
    }

    public static class SeriesDetailsResult extends BaseResult
    {
        Series mSeries;

        public SeriesDetailsResult()
        {
        }

        public SeriesDetailsResult(int status)
        {
            super(status);
        }

        /**
         * Returns the series stored by setSeries, or null if none was set.
         */
        public Series getSeries()
        {
            return mSeries;
        }

        public void setSeries(Series series)
        {
            mSeries = series;
        }
    }

    interface Service
    {
        @GET
        Call<ResponseBody> get(
                @Url String url,
                @Query("commonSense") String includeCommonSense,
                @Query("includeIP") String includeIP
        );
    }
}
