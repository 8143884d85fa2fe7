/*
 * Fetches the streamable channel lineup for a head end. execute sends a GET with a 30-minute
 * period, the head end, the lineup id and an fl value, and the inherited execute streams the JSON
 * through StreamableChannelsParser. The parser skips the guide's time fields and collects the
 * ChannelLineup array into a map from each known Channel to its Title. It attaches that map to its
 * result in postprocess. On SUCCESS the parser's result replaces the one execute filled with the
 * transport status.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ChannelParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class StreamableChannelsRequest extends BaseRequest {
    private static final String START_DATE = "StartDate";
    private static final String START_TIME = "StartTime";
    private static final String END_DATE = "EndDate";
    private static final String END_TIME = "EndTime";
    private static final String TIME_ZONE_OFFSET = "TimeZoneOffset";
    private static final String TOTAL_SIZE = "TotalSize";
    private static final String CHANNEL_LINEUP = "ChannelLineup";
    private static final String CHANNEL = "Channel";
    private static final String TITLE = "Title";
    /**
     * ADDITIONAL_FIELDS goes out unchanged as the fl query value, and PERIOD_MINUTES as the
     * periodMinutes string "30", on every call.
     */
    private static final String ADDITIONAL_FIELDS = "description,images";
    private static final int PERIOD_MINUTES = 30;
    private static final String GUIDE_PERIOD = "GuidePeriod";

    /**
     * Held per instance rather than shared statically, so each request object passes its own field
     * to init on each execute.
     */
    private Service mService;

    public StreamableChannelsRequest(String baseUrl, String serviceName) {
        super(baseUrl, serviceName);
    }

    public StreamableChannelsRequest(String url) {
        super(url);
    }

    public StreamableChannelsResult execute(String headEnd, String channelLineupId) {
        mService = init(mService, Service.class);

        StreamableChannelsResult result = new StreamableChannelsResult();
        StreamableChannelsParser parser = new StreamableChannelsParser();
        Call<ResponseBody> request = mService.get(mUrl, String.valueOf(PERIOD_MINUTES), headEnd, channelLineupId, ADDITIONAL_FIELDS);
        execute(request, parser, result);
        if (result.getStatus() == BaseResult.SUCCESS) {
            result = parser.getResult();
        }
        return result;
    }

    public interface Service {
        @GET
        Call<ResponseBody> get(
                @Url String url,
                @Query("periodMinutes") String periodMinutes,
                @Query("headEnd") String headEnd,
                @Query("channelLineupId") String channelLineupId,
                @Query("fl") String fl);
    }

    private class StreamableChannelsParser extends com.lanrofen.core.parser.BaseParser {
        private final String LOG_TAG = StreamableChannelsParser.class.getSimpleName();

        private StreamableChannelsResult result;
        /**
         * Stays null until a ChannelLineup array is seen, and postprocess copies it as it stands.
         * A reply without that array therefore leaves getChannelLineup returning null.
         */
        private Map<Channel, Title> channelMap;

        @Override
        protected void preprocess() {
            result = new StreamableChannelsResult(BaseResult.SUCCESS);
        }

        @Override
        protected void postprocess() {
            result.setChannelLineup(channelMap);
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            boolean handled = true;
            // When the base parser handles a field, the result is replaced by a new SYMPHONY_ERROR
            // result and the field counts as handled. postprocess later sets the channel map on
            // whichever result object is current.
            if (super.handleFieldParsing(name, reader)) {
                result = new StreamableChannelsResult(BaseResult.SYMPHONY_ERROR);
            } else {
                switch (name) {
                    case START_DATE:
                        // expected but we aren't ready to store these yet so skip
                        reader.skipValue();
                        break;
                    case START_TIME:
                        // expected but we aren't ready to store these yet so skip
                        reader.skipValue();
                        break;
                    case END_DATE:
                        // expected but we aren't ready to store these yet so skip
                        reader.skipValue();
                        break;
                    case END_TIME:
                        // expected but we aren't ready to store these yet so skip
                        reader.skipValue();
                        break;
                    case TIME_ZONE_OFFSET:
                        // expected but we aren't ready to store these yet so skip
                        reader.nextString();
                        break;
                    case TOTAL_SIZE:
                        // expected but we aren't ready to store these yet so skip
                        reader.skipValue();
                        break;
                    case GUIDE_PERIOD:
                        Log.d(LOG_TAG, "In GuidePeriod, skipping...");
                        break;
                    default:
                        handled = false;
                        break;
                }
            }
            return handled;
        }

        @Override
        protected void handleBeginArray(String arrayName, JsonReader reader) throws IOException {
            if (DEBUG) {
                Log.d(LOG_TAG, "handleBeginArray(name): " + arrayName);
            }
            // A fresh map for each lineup array, so a second ChannelLineup array would discard the
            // entries gathered from the first.
            if (arrayName.equals(CHANNEL_LINEUP)) {
                channelMap = new HashMap<>();
                parseChannelLineup(reader);
            } else {
                // Other arrays are opened here and their names pushed on mArrayStack, so their
                // elements are left to the normal parsing loop.
                reader.beginArray();
                if (DEBUG) {
                    Log.d(LOG_TAG, "Pushing array to stack: " + arrayName);
                }
                mArrayStack.push(arrayName);
            }
        }

        public StreamableChannelsResult getResult() {
            return result;
        }

        /**
         * Expects an array of objects, each holding a Channel key, a Title key or both, in either
         * order. Any other key is logged as a warning and its value skipped.
         */
        private void parseChannelLineup(JsonReader reader) throws IOException {
            String name;
            Channel channel;
            Title title;
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                // Reset for each element, so an element missing Channel or Title never inherits
                // the previous element's value.
                channel = null;
                title = null;
                while (reader.hasNext()) {
                    name = reader.nextName();
                    if (name.equals(CHANNEL)) {
                        channel = ChannelParser.parseChannel(reader);
                    } else if (name.equals(TITLE)) {
                        title = TitleParser.parseTitle(reader);
                    } else {
                        Log.w(LOG_TAG, "Unrecognized object name: " + name);
                        reader.skipValue();
                    }
                }

                // add only known channels; the title may be null
                if (channel == null || channel.isUnknown()) {
                    Log.d(LOG_TAG, "Found null or unknown channel");
                } else {
                    // The map is a HashMap keyed by Channel, so a channel equal to one already
                    // present replaces that entry's title.
                    channelMap.put(channel, title);
                }

                reader.endObject();
            }
            reader.endArray();
        }
    }

    public static class StreamableChannelsResult extends BaseResult {
        Map<Channel, Title> channelLineup = null;

        public StreamableChannelsResult() {
            super();
        }

        public StreamableChannelsResult(int status) {
            super(status);
        }

        public void setChannelLineup(Map<Channel, Title> channelLineup) {
            this.channelLineup = channelLineup;
        }

        public Map<Channel, Title> getChannelLineup() {
            return channelLineup;
        }
    }
}
