/*
 * Fetches a user's recently viewed channels, or deletes that list, through a shared Retrofit
 * service, and turns the JSON reply into a LastChannelsResult. Both execute and executeDelete
 * build a call and hand it to the inherited execute with a fresh LastChannelsResponseParser and a
 * blank result. The parser's own result replaces the blank one only when the status comes back
 * SUCCESS. While the reply streams through, the parser holds the current Channel and its DateAdded
 * in fields. It commits them to its list when the enclosing ViewedItem entry closes, then clears
 * both so the next entry starts empty.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ChannelParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class LastChannelsRequest extends BaseRequest {
    private static final String LOG_TAG = LastChannelsRequest.class.getSimpleName();
    public final static String LASTCHANNELS_FOLDER_ID = "LAST_CHANNELS";
    /**
     * Name of the array whose entries each yield at most one channel; handleEndObject compares it
     * with the innermost name on the array stack.
     */
    private static final String VIEWED_ITEM = "ViewedItem";
    private static final String CHANNEL = "Channel";
    private static final String DATE_ADDED = "DateAdded";
    private static final String TOTAL_SIZE = "TotalSize";

    /**
     * Shared by every instance of this class; each execute assigns back whatever init returns, so
     * later requests reuse the same service object.
     */
    private static Service sService;

    public static class LastChannelsResult extends BaseResult {
        /**
         * Stays null unless the parser's postprocess builds a successful result; failed requests
         * return a result whose channel list is null.
         */
        List<Channel> mChannels = null;

        public LastChannelsResult() {
            super();
        }

        public LastChannelsResult(int status) {
            super(status);
        }

        /**
         * Copies status, error code and error details from the parser's error result, so a
         * parse-level failure reaches the caller in the same result type.
         */
        public LastChannelsResult(BaseResult base) {
            super(base.getStatus());
            setErrorCode(base.getErrorCode());
            setErrorDetails(base.getErrorDetails());
        }

        public void setChannels(List<Channel> channels) {
            mChannels = channels;
        }

        public List<Channel> getChannels() {
            return mChannels;
        }
    }

    public LastChannelsRequest(String url){
        super(url);
    }
    /**
     * @see BaseRequest(String, String)
     */
    public LastChannelsRequest(String baseUrl, String url) {
        super(baseUrl, url);
    }

    public LastChannelsResult execute(){
        sService = init(sService, LastChannelsRequest.Service.class);

        // The list is capped by sending maxCount=50 as a string query parameter.
        Call<ResponseBody> request = sService.get(mUrl, String.valueOf(50));
        LastChannelsResult resultObj = new LastChannelsResult();
        LastChannelsResponseParser parser = new LastChannelsResponseParser();

        execute(request, parser, resultObj);

        // On any non-SUCCESS status, the blank result is returned with the status the inherited
        // execute left on it, and with no channel list.
        if(resultObj.getStatus() == BaseResult.SUCCESS){
            resultObj = parser.getResult();
        }

        return resultObj;
    }

    /**
     * Sends a DELETE to the same URL and parses the reply with the same parser, so any channels
     * the server returns come back in the result.
     */
    public LastChannelsResult executeDelete(){
        sService = init(sService, LastChannelsRequest.Service.class);
        // Always sends includeIP=true.
        Call<ResponseBody> request = sService.delete(mUrl, "true");
        LastChannelsResult resultObj = new LastChannelsResult();
        LastChannelsResponseParser parser = new LastChannelsResponseParser();

        execute(request, parser, resultObj);

        if(resultObj.getStatus() == BaseResult.SUCCESS){
            resultObj = parser.getResult();
        }

        return resultObj;
    }

    /**
     * Retrofit Service definition.  This is used by the Retrofit library for constructing
     * the HTTP requests.  See the Retrofit documentation for more information.
     */
    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("maxCount") String maxPrograms);

        @DELETE
        Call<ResponseBody> delete(@Url String url, @Query("includeIP") String ip);
    }

    /**
     * Parser state lives in these fields across callbacks, so a new instance is created for each
     * request.
     */
    protected class LastChannelsResponseParser extends BaseParser {

        private final String LOG_TAG = LastChannelsRequest.class.getSimpleName();

        protected boolean DEBUG = false;

        LastChannelsResult result = null;
        private List<Channel> channels;
        /**
         * Filled by handleBeginObject and consumed by handleEndObject when the entry closes.
         */
        Channel channel = null;
        Date dateAdded = null;

        @Override
        protected void preprocess() {
            if (DEBUG) Log.d(LOG_TAG, "preprocess()");

            // A new list for each parse keeps channels from an earlier parse out of this result.
            channels = new ArrayList<>();
        }

        @Override
        protected void postprocess() {
            if (DEBUG) Log.d(LOG_TAG, "postprocess()");

            // Success needs both a list and no error result from the base parser; otherwise the
            // error result is wrapped through the copying constructor.
            if(channels != null && this.getErrorResult() == null){
                result = new LastChannelsResult(BaseResult.SUCCESS);
                result.setChannels(channels);
            }
            else{
                result = new LastChannelsResult(this.getErrorResult());
            }
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {
            boolean handled = true;    // Assume we are going to handle it

            // The base parser gets the first chance at every field; this switch only sees names it
            // left unhandled.
            if(!super.handleFieldParsing(name, reader)){
                switch (name) {
                    case TOTAL_SIZE:
                        // TODO:  parse TotalSize
                        reader.skipValue();
                        break;
                    case DATE_ADDED:
                        String adate = reader.nextString();
                        // The value arrives as a string holding a millisecond count;
                        // Long.parseLong throws NumberFormatException on a non-numeric string, and
                        // that exception propagates out of this method.
                        dateAdded = new Date(Long.parseLong(adate));
                        break;
                    default:
                        // Returning false leaves the field to the caller's own handling.
                        handled = false;
                        break;
                }
            }

            return handled;
        }

        // TODO:  Fix this so that we aren't using strings here
        @Override
        protected void handleBeginObject(String name, JsonReader reader) throws IOException {
            if(DEBUG) Log.d(LOG_TAG, "handleBeginObject(name): " + name);
            // A Channel object goes to ChannelParser rather than onto the object stack; the parsed
            // channel waits in the channel field until its entry closes.
            if(name.equals(CHANNEL)) {
                channel = ChannelParser.parseChannel(reader);
            }
            else {
                reader.beginObject();
                if(DEBUG) Log.d(LOG_TAG, "Pushing to object stack: " + name);
                // Every other object is pushed here so that the pop in handleEndObject matches the
                // object it opened.
                mObjectStack.push(name);
            }
        }

        @Override
        protected void handleEndObject(JsonReader reader) throws IOException {
            reader.endObject();

            String name = mObjectStack.pop();
            if(DEBUG) Log.d(LOG_TAG, "Popping from object stack: " + name);
            if(DEBUG){
                if(!mArrayStack.isEmpty()){
                    Log.d(LOG_TAG, "Current ARRAY: " + mArrayStack.peek());
                }
            }

            // A channel is kept only when it parsed as known, the popped entry is null and the
            // innermost array is ViewedItem. It is stamped with its entry's DateAdded, and both
            // are cleared for the next entry.
            if(name == null && !mArrayStack.isEmpty() && mArrayStack.peek().equals(VIEWED_ITEM)) {
                if(channel != null && !channel.isUnknown()) {
                    channel.setDateAdded(dateAdded);
                    channels.add(channel);
                }
                // This reset runs even when the channel was skipped as unknown, so a rejected
                // channel is not attached to the following entry.
                channel = null;
                dateAdded = null;
            }
        }

        public LastChannelsResult getResult() {
            return result;
        }
    }
}
