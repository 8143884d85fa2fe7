/*
 * Downloads channel guide data for a time window and either parses it into a channel-to-titles map
 * or writes the raw response to a file. Each instance holds the window as a period length in
 * minutes, a number of periods and a start time in milliseconds, and sends it as query parameters.
 * Alongside the window it sends either an auth token or a headend and lineup id. All instances
 * share one Retrofit service built on a client with longer read and write timeouts.
 * GuideDataResponseParser walks the JSON, collects each ChannelLineup entry's Channel and Title
 * list into an insertion-ordered map, and merges entries for equal channels.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ChannelParser;
import com.lanrofen.core.parser.FileWriteParser;
import com.lanrofen.core.parser.TitleParser;
import com.lanrofen.core.service.interceptors.AuthTokenInterceptor;
import com.lanrofen.core.service.interceptors.RequestLoggingInterceptor;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Service that downloads channel lineup guide data.
 *
 *
 */
public class GuideDataRequest extends BaseRequest
{
    private static final String LOG_TAG = GuideDataRequest.class.getSimpleName();

    /**
     * Sent as the fl query value by every request variant.
     */
    private static final String ADDITIONAL_FIELDS = "description";

    private static Service sService;
    /**
     * Built once by getService and reused for every later service it creates.
     */
    private static Retrofit sRetrofit;

    /**
     * Read and write timeout for guide data requests, in milliseconds.
     */
    private static final int GUIDE_READ_TIMEOUT = 30000;

    /**
     * The defaults describe one 120-minute period; the window values are sent as decimal strings,
     * so 120 becomes periodMinutes=120.
     */
    private int mGuidePeriodMinutes = 120;
    private int mNumberOfPeriods = 1;

    /**
     * Captured when the instance is created, in milliseconds since the epoch, and sent unchanged
     * as startDate unless setStartTime replaces it.
     */
    private long mStartTime = System.currentTimeMillis();

    interface Service
    {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("token") String token, @Query("periodMinutes") String guidePeriodMinutes, @Query("startDate") String startTime, @Query("periods") String numberOfPerdiods, @Query("fl") String additionalFields);

        /**
         * A variant with no token that identifies the lineup by headEnd and channelLineupId
         * instead.
         */
        @GET
        Call<ResponseBody> getUnfiltered(@Url String url, @Query("periodMinutes") String guidePeriodMinutes, @Query("startDate") String startTime, @Query("periods") String numberOfPerdiods, @Query("headEnd") String headEnd, @Query("channelLineupId") String channelLineupId, @Query("fl") String additionalFields);
    }

    public GuideDataRequest(String baseUrl, String servicePath)
    {
        super(baseUrl, servicePath);
        // Only the first instance creates the shared service; later instances reuse it whatever
        // URL they were given, because the URL is passed on each call.
        if (sService == null)
        {
            sService = getService(Service.class);
        }
    }

    public GuideDataRequest(String fullUrl)
    {
        super(fullUrl);
        if (sService == null)
        {
            sService = getService(Service.class);
        }
    }

    public void setGuidePeriodMinutes(int guidePeriodMinutes)
    {
        mGuidePeriodMinutes = guidePeriodMinutes;
    }

    public int getGuidePeriodMinutes()
    {
        return mGuidePeriodMinutes;
    }

    public void setNumberOfPeriods(int numberOfPeriods)
    {
        mNumberOfPeriods = numberOfPeriods;
    }

    public int getNumberOfPeriods()
    {
        return mNumberOfPeriods;
    }

    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    public long getStartTime()
    {
        return mStartTime;
    }

    public GuideDataResult execute(String authToken)
    {
        GuideDataResult result = new GuideDataResult();

        GuideDataResponseParser parser = new GuideDataResponseParser();
        Call<ResponseBody> call = sService.get(mUrl, authToken, String.valueOf(getGuidePeriodMinutes()), String.valueOf(getStartTime()), String.valueOf(getNumberOfPeriods()), ADDITIONAL_FIELDS);

        execute(call, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            // The map is set only on SUCCESS; otherwise getChannelLineup returns null.
            result.setChannelLineup(parser.getResult());
        }

        return result;
    }

    public GuideDataResult execute(String headend, String channelLineupId)
    {
        GuideDataResult result = new GuideDataResult();

        GuideDataResponseParser parser = new GuideDataResponseParser();
        Call<ResponseBody> call = sService.getUnfiltered(mUrl, String.valueOf(getGuidePeriodMinutes()), String.valueOf(getStartTime()), String.valueOf(getNumberOfPeriods()), headend, channelLineupId, ADDITIONAL_FIELDS);

        execute(call, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS)
        {
            result.setChannelLineup(parser.getResult());
        }

        return result;
    }

    public GuideDataResult executeFileWrite(String authToken, File destination)
    {
        GuideDataResult result = new GuideDataResult();

        // FileWriteParser writes the response to destination instead of building a map, so the
        // returned result never has a channel lineup set and only its status is meaningful.
        FileWriteParser parser = new FileWriteParser(destination);
        Call<ResponseBody> call = sService.get(mUrl, authToken, String.valueOf(getGuidePeriodMinutes()), String.valueOf(getStartTime()), String.valueOf(getNumberOfPeriods()), ADDITIONAL_FIELDS);

        execute(call, parser, result);

        return result;
    }

    public GuideDataResult executeFileWrite(String headend, String channelLineupId, File destination)
    {
        GuideDataResult result = new GuideDataResult();

        FileWriteParser parser = new FileWriteParser(destination);
        Call<ResponseBody> call = sService.getUnfiltered(mUrl, String.valueOf(getGuidePeriodMinutes()), String.valueOf(getStartTime()), String.valueOf(getNumberOfPeriods()), headend, channelLineupId, ADDITIONAL_FIELDS);

        execute(call, parser, result);

        return result;
    }

    @Override
    protected <T> T getService(Class<T> clazz)
    {
        // The client is built once; later calls only create a new service proxy from the cached
        // Retrofit instance.
        if (sRetrofit == null)
        {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
            // Reads and writes time out after GUIDE_READ_TIMEOUT milliseconds, that is 30 seconds,
            // while connecting uses CONNECTION_TIMEOUT in seconds.
            okHttpClientBuilder.readTimeout(GUIDE_READ_TIMEOUT, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.writeTimeout(GUIDE_READ_TIMEOUT, TimeUnit.MILLISECONDS);
            // OkHttp runs application interceptors in the order added, so the auth token
            // interceptor sees each request before the logging one.
            okHttpClientBuilder.interceptors().add(new AuthTokenInterceptor());
            okHttpClientBuilder.interceptors().add(new RequestLoggingInterceptor());

            // Retrofit needs a base URL to build, while every method in Service takes its address
            // from @Url.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl("http://charter.net")
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(okHttpClientBuilder.build())
                    .build();
        }
        return sRetrofit.create(clazz);
    }

    public static class GuideDataResult extends BaseResult
    {
        /**
         * Keys are Channel objects, and each value holds the titles listed for that channel within
         * the requested window.
         */
        Map<Channel, List<Title>> mChannelLineup;

        public Map<Channel, List<Title>> getChannelLineup()
        {
            return mChannelLineup;
        }

        public void setChannelLineup(Map<Channel, List<Title>> channelLineup)
        {
            mChannelLineup = channelLineup;
        }
    }

    public static class GuideDataResponseParser extends BaseParser
    {
        private final String LOG_TAG = GuideDataResponseParser.class.getSimpleName();

        /**
         * Starts as false, so every DEBUG-guarded log in this parser is off unless the field is
         * changed.
         */
        protected boolean DEBUG = false;

        private static final String CHANNEL_LINEUP = "ChannelLineup";

        private static final String TOTAL_SIZE = "TotalSize";
        private static final String GUIDE_PERIOD  = "GuidePeriod";
        private static final String TIMEZONE_OFFSET = "TimeZoneOffset";
        private static final String START_TIME = "StartTime";
        private static final String START_DATE = "StartDate";
        private static final String END_TIME = "EndTime";
        private static final String END_DATE = "EndDate";
        private static final String DURATION = "Duration";
        private static final String CHANNEL = "Channel";
        private static final String TITLE = "Title";

        Channel mChannel;
        Title mTitle;
        List<Title> mTitleList;
        Map<Channel, List<Title>> mLineup;

        @Override
        protected void preprocess()
        {
            // A LinkedHashMap keeps channels in the order they first appear in the response.
            mLineup = new LinkedHashMap<>();
        }

        @Override
        protected void postprocess()
        {
            if (DEBUG)
            {
                Log.d(LOG_TAG, "GuidDataResponseParser.postprocess()");
            }
            if (DEBUG)
            {
                Log.d(LOG_TAG, "ChannelLineup size: " + mLineup.size());
            }
        }

        @Override
        protected void handleBeginObject(String name, JsonReader reader) throws IOException
        {
            if (DEBUG)
            {
                Log.d(LOG_TAG, "handleBeginObject(name): " + name);
            }
            reader.beginObject();
            if (DEBUG)
            {
                Log.d(LOG_TAG, "Pushing to object stack: " + name);
            }
            // Each name pushed here is popped in handleEndObject, keeping mObjectStack in step
            // with the nesting of the JSON.
            mObjectStack.push(name);
        }

        @Override
        protected void handleEndObject(JsonReader reader) throws IOException
        {
            if (DEBUG)
            {
                Log.d(LOG_TAG, "handleEndObject()");
            }
            reader.endObject();
            String name = mObjectStack.pop();
            if (DEBUG)
            {
                Log.d(LOG_TAG, "Popping from object stack: " + name);
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException
        {
            // The base parser gets the first chance at each field; only names it leaves
            // unprocessed reach the switch below.
            boolean processed = super.handleFieldParsing(name, reader);

            if (!processed)
            {
                processed = true;
                switch (name)
                {
                    case CHANNEL_LINEUP:
                        if (DEBUG)
                        {
                            Log.d(LOG_TAG, "Found ChannelLineup");
                        }
                        parseChannelLineup(reader);
                        break;

                    case CHANNEL:
                        if (DEBUG)
                        {
                            Log.d(LOG_TAG, "Found Channel");
                        }

                        // The channel is only remembered here; parseChannelLineup adds it to
                        // mLineup once the enclosing object ends.
                        mChannel = ChannelParser.parseChannel(reader);
                        break;

                    case TITLE:
                        if (DEBUG)
                        {
                            Log.d(LOG_TAG, "Found Title");
                        }

                        // A new list is made for every Title array, so each channel keeps its own
                        // list rather than a shared one.
                        mTitleList = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext())
                        {
                            mTitle = TitleParser.parseTitle(reader);
                            mTitleList.add(mTitle);
                        }
                        reader.endArray();
                        if (DEBUG)
                        {
                            Log.d(LOG_TAG, "Found titles: " + mTitleList.size());
                        }
                        break;

                    case GUIDE_PERIOD:
                        reader.skipValue();
                        break;

                    case TOTAL_SIZE:
                    case TIMEZONE_OFFSET:
                    case START_TIME:
                    case START_DATE:
                    case END_TIME:
                    case END_DATE:
                    case DURATION:
                        // These summary fields are read and discarded so the reader stays
                        // positioned at the next name.
                        reader.skipValue();
                        break;
                    default:
                        // Returning false reports the name as not handled by this parser.
                        processed = false;
                        break;
                }
            }
            return processed;
        }

        @Override
        protected void handleBeginArray(String name, JsonReader reader) throws IOException
        {
            if (DEBUG)
            {
                Log.d(LOG_TAG, "handleBeginArray(name): " + name);
            }
            // The ChannelLineup array is not opened here because parseChannelLineup calls
            // beginArray itself.
            if (name.equals(CHANNEL_LINEUP))
            {
                parseChannelLineup(reader);
            }
            else
            {
                reader.beginArray();
                if (DEBUG)
                {
                    Log.d(LOG_TAG, "Pushing array to stack: " + name);
                }
                mArrayStack.push(name);
            }
        }

        private void parseChannelLineup(JsonReader reader) throws IOException
        {
            reader.beginArray();
            while (reader.hasNext())
            {
                if (DEBUG)
                {
                    Log.d(LOG_TAG, "Processing ChannelLineup");
                }
                reader.beginObject();
                while (reader.hasNext())
                {
                    String name = reader.nextName();
                    if (DEBUG)
                    {
                        Log.d(LOG_TAG, "Inside parseChannelLineup: " + name);
                    }
                    // Each field of the entry goes through handleFieldParsing, which sets mChannel
                    // and mTitleList for this entry.
                    handleFieldParsing(name, reader);
                }
                reader.endObject();

                // If a channel equal to one already in the guide data response is found,
                // the channel already in the response is used.
                if (mLineup.containsKey(mChannel))
                {
                    // Map does not return its stored key, so getChannelKey scans for the equal
                    // instance already held in mLineup.
                    Channel anotherChannel = getChannelKey(mChannel);
                    if (anotherChannel != null)
                    {
                        // insert channelNumber of this channel into list of channel numbers
                        // associated with other channel
                        anotherChannel.putChannelNumber(mChannel.getLowestChannelNumber());

                        // For example, if channel A was stored from number 5 and an equal entry
                        // arrives with number 105, the stored key records 105 as well and becomes
                        // mChannel. The put below then keeps that key and replaces its title list
                        // with this entry's titles.
                        mChannel = anotherChannel;
                    }
                }
                // Filter out unknown channels
                if (!mChannel.isUnknown())
                {
                    // Calling put with an existing key keeps the original key object and
                    // overwrites only the value, and insertion order stays unchanged.
                    mLineup.put(mChannel, mTitleList);
                }
            }
            reader.endArray();
        }

        public Map<Channel, List<Title>> getResult()
        {
            return mLineup;
        }

        /**
         * Returns the key in mLineup equal to channel, or null when the map is absent or holds no
         * equal key; the scan is linear in the number of channels.
         */
        private Channel getChannelKey(Channel channel)
        {
            if (mLineup != null)
            {
                for (Channel ch : mLineup.keySet())
                {
                    if (channel.equals(ch))
                    {
                        return ch;
                    }
                }
            }
            return null;
        }
    }
}
