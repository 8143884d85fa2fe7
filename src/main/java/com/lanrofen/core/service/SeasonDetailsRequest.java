/*
 * Fetches the seasons of a series over HTTP and turns the JSON reply into a result holding a list
 * of seasons. execute builds a Retrofit GET call with fixed query values and hands it, with a
 * streaming parser, to the inherited execute. On success it returns the result the parser built
 * instead. The parser collects seasons from a Season field given either as one object or as an
 * array, then compares their count with TotalSize in postprocess.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.SeasonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 *

This class is used for querying seasons of a series.
 */
public class SeasonDetailsRequest extends BaseRequest
{
    private static final String LOG_TAG = SeasonDetailsRequest.class.getSimpleName();

    /**
     * Retrofit service shared by all instances of this request; it starts null and is filled by
     * init on the first execute.
     */
    private static Service sService;

    public SeasonDetailsRequest(String fullUrl)
    {
        super(fullUrl);
    }

    public SeasonDetailsRequest(String host, String path)
    {
        super(host, path);
    }

    public SeasonDetailsResult execute()
    {
        SeasonDetailsResult result = new SeasonDetailsResult();
        SeasonDetailsResponseParser parser = new SeasonDetailsResponseParser();

        // init is given the cached service and its return value is stored back, so the static
        // field holds whatever init returns for later calls.
        sService = init(sService, Service.class);

        // displayAttributes comes from the ServiceHelper singleton; the two trailing "true" values
        // fill includeIP and includeDeliveries.
        Call<ResponseBody> request =
                sService.get(
                        mUrl,
                        ServiceHelper.getInstance().getDisplayAttributes(),
                        "true",
                        "true");

        execute(request, parser, result);

        // Only on success is the parser's result returned; any other status keeps the result that
        // execute filled in, which has no seasons set.
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result = parser.getSeasonDetailsResult();
        }

        return result;
    }

    private class SeasonDetailsResponseParser extends BaseParser
    {
        protected static final boolean DEBUG = true;

        // Response fields
        private static final String TOTAL_SIZE = "TotalSize";
        private static final String SEASON = "Season";

        private SeasonDetailsResult mSeasonDetailsResult;
        /**
         * Created in preprocess and appended to by both parseSeason and parseSeasons, so
         * preprocess must run before either of them.
         */
        private List<com.lanrofen.core.model.Season> mSeasons;
        /**
         * Holds the TotalSize value and stays 0 if that field never appears.
         */
        private int mSeasonCount;

        public SeasonDetailsResult getSeasonDetailsResult()
        {
            return mSeasonDetailsResult;
        }

        @Override
        protected void preprocess()
        {
            mSeasons = new ArrayList<>();
        }

        @Override
        protected void postprocess()
        {
            // Success needs the declared TotalSize to match the seasons actually parsed. TotalSize
            // 3 with three parsed seasons gives SUCCESS, while with two it gives SYMPHONY_ERROR.
            // With no TotalSize the count is 0, so any parsed season makes it an error.
            if (mSeasonCount == mSeasons.size())
            {
                // Success
                mSeasonDetailsResult = new SeasonDetailsResult(BaseResult.SUCCESS);
                mSeasonDetailsResult.setSeasons(mSeasons);
            }
            else
            {
                // Error
                mSeasonDetailsResult = new SeasonDetailsResult(BaseResult.SYMPHONY_ERROR);
            }
        }

        @Override
        protected boolean handleFieldParsing(String nextName, JsonReader reader) throws IOException
        {
            boolean handled = true;

            Log.d(LOG_TAG, "handle field parsing: " + nextName);

            // A field the base parser handles marks the result as an error; only fields it leaves
            // are checked here.
            if (super.handleFieldParsing(nextName, reader))
            {
                mSeasonDetailsResult = new SeasonDetailsResult(BaseResult.SYMPHONY_ERROR);
            }
            else
            {
                Log.d(LOG_TAG, "handle field name in parsing");

                switch (nextName)
                {
                    case TOTAL_SIZE:
                        // TotalSize is read as a string and then parsed, so a non-numeric value
                        // throws NumberFormatException.
                        mSeasonCount = Integer.parseInt(reader.nextString());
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
        protected void handleBeginObject(String nextName, JsonReader reader)
                throws IOException
        {
            Log.d(LOG_TAG, "handleBeginObject(name):" + nextName);

            // A Season given as a single object is added as one season. Any other object is opened
            // here and its name pushed on mObjectStack.
            if (nextName.equals(SEASON))
            {
                parseSeason(reader);
            }
            else
            {
                reader.beginObject();
                Log.d(LOG_TAG, "Pushing to object stack: " + nextName);
                mObjectStack.push(nextName);
            }
        }

        @Override
        protected void handleBeginArray(String nextName, JsonReader reader) throws IOException {
            Log.d(LOG_TAG, "handleBeginArray(name): " + nextName);
            // A Season array yields one season per element; other arrays go to the base parser.
            if (nextName.equals(SEASON)) {
                parseSeasons(reader);
            }
            else
            {
                super.handleBeginArray(nextName, reader);
            }
        }

        private void parseSeason(JsonReader reader) throws IOException
        {
            Log.d(LOG_TAG, "parsing season");
            com.lanrofen.core.model.Season currSeason = SeasonParser.parseSeason(reader);

            mSeasons.add(currSeason);
        }

        private void parseSeasons(JsonReader reader) throws IOException {
            Log.d(LOG_TAG, "parsing seasons");
            com.lanrofen.core.model.Season currSeason;

            // The array brackets are consumed here while SeasonParser reads each element, so an
            // empty array adds nothing.
            reader.beginArray();
            while(reader.hasNext()) {
                Log.d(LOG_TAG, "Calling a season");
                currSeason = SeasonParser.parseSeason(reader);
                mSeasons.add(currSeason);
            }
            reader.endArray();
        }
    }

    public static class SeasonDetailsResult extends BaseResult
    {
        List<com.lanrofen.core.model.Season> mSeasons;


        public SeasonDetailsResult()
        {
        }

        public SeasonDetailsResult(int status)
        {
            super(status);
        }

        public com.lanrofen.core.model.Season getSeason()
        {
            // Returns the first season, or null when no list was set or the list is empty.
            return (mSeasons != null && !mSeasons.isEmpty()) ? mSeasons.get(0) : null;
        }

        public List<com.lanrofen.core.model.Season> getAllSeasons()
        {
            return mSeasons;
        }

        public void setSeasons(List<com.lanrofen.core.model.Season> seasons)
        {
            mSeasons = seasons;
        }
    }

    interface Service
    {
        @GET
        Call<ResponseBody> get(
                @Url String url,
                @Query("displayAttributes") String displayAttributes,
                @Query("includeIP") String includeIP,
                @Query("includeDeliveries") String includeDeliveries
        );
    }
}
