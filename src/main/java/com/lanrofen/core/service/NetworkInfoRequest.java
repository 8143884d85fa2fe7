/*
 * Fetches descriptive data for one network, such as its title, callsign, channel id and type,
 * images and VOD providers, and returns it as a NetworkInfoResult. execute issues a GET through
 * the static Retrofit service and runs the reply through a NetworkInfoParser. The parser fills a
 * result it creates in preprocess, reading plain fields in handleFieldParsing and whole Image and
 * VodProvider arrays in handleBeginArray through the image and provider parsers. On SUCCESS the
 * parser's result replaces the one execute started with.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ImageParser;
import com.lanrofen.core.parser.ProviderParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class NetworkInfoRequest extends BaseRequest {
    private static final String LOG_TAG = NetworkInfoRequest.class.getSimpleName();
    private static Service sService;

    public NetworkInfoRequest(String url) {
        super(url);
        // This constructor is the only place the service is fetched, and execute relies on it
        // having run.
        sService = init(sService, Service.class);
    }

    /**
     * Retrofit Service definition.  This is used by the Retrofit library for constructing
     * the HTTP requests.  See the Retrofit documentation for more information.
     */
    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    public NetworkInfoResult execute(){
        // Starts as SUCCESS; the inherited execute can change this status, and only a SUCCESS
        // status lets the parser's result replace it.
        NetworkInfoResult result = new NetworkInfoResult(BaseResult.SUCCESS);
        NetworkInfoParser parser = new NetworkInfoParser();

        Call<ResponseBody> request = sService.get(mUrl);

        execute(request, parser, result);

        if(result.getStatus() == BaseResult.SUCCESS){
            result = parser.getResult();
        }

        return result;
    }

    /**
     * As a non-static inner class, each result is tied to an enclosing request instance.
     */
    public class NetworkInfoResult extends BaseResult {
        private String mDescription;
        private String mTitle;
        private String mCallsign;
        private String mChannelId;
        private String mChannelType;
        /**
         * Both lists start empty, so callers get an empty list rather than null when the reply has
         * no images or providers.
         */
        private List<Image> mImages = new ArrayList<>();
        private List<Provider> mProviders = new ArrayList<>();

        public NetworkInfoResult(int status) {
            super(status);

        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String s) {
            mDescription = s;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String s) {
            mTitle = s;
        }

        public String getCallsign() {
            return mCallsign;
        }

        public void setCallsign(String s) {
            mCallsign = s;
        }

        public String getChannelId() {
            return mChannelId;
        }

        public void setChannelId(String s) {
            mChannelId = s;
        }

        public String getChannelType(){
            return mChannelType;
        }

        public void setChannelType(String s) {
            mChannelType = s;
        }

        public List<Image> getImages() {
            return mImages;
        }

        public void addImage(Image image) {
            mImages.add(image);
        }

        public List<Provider> getProviders() {
            return mProviders;
        }

        public void addProvider(Provider provider) {
            mProviders.add(provider);
        }
    }

    public class NetworkInfoParser extends BaseParser {
        private final String LOG_TAG = NetworkInfoParser.class.getSimpleName();

        private NetworkInfoResult result = null;

        private static final String DESCRIPTION = "Description";
        private static final String TITLE = "Title";
        private static final String CALLSIGN = "Callsign";
        private static final String IMAGE = "Image";
        private static final String PROVIDERS = "VodProvider";
        private static final String CHANNEL_ID = "ChannelId";
        private static final String CHANNEL_TYPE = "ChannelType";


        @Override
        protected void preprocess() {
            // A new result for each parse keeps values and list entries from an earlier parse out
            // of this one.
            result = new NetworkInfoResult(BaseResult.SUCCESS);
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader reader) throws IOException {

            boolean handled = true;
            if(DEBUG) Log.d(LOG_TAG,"handleFieldParsing(name): " + name);
            // Fields the base parser does not take are matched here; each one is read with
            // nextString, and unmatched names return false for the caller to deal with.
            if (!super.handleFieldParsing(name, reader)) {

                switch (name) {
                    case DESCRIPTION :
                        result.setDescription(reader.nextString());
                        break;
                    case CALLSIGN :
                        result.setCallsign(reader.nextString());
                        break;
                    case CHANNEL_ID :
                        result.setChannelId(reader.nextString());
                        break;
                    case TITLE :
                        result.setTitle(reader.nextString());
                        break;
                    case CHANNEL_TYPE :
                        result.setChannelType(reader.nextString());
                        break;
                    default:
                        handled = false;
                        break;
                }
            }

            return handled;
        }

        @Override
        protected void handleBeginArray(String name, JsonReader reader) throws IOException {
            if(DEBUG) Log.d(LOG_TAG,"handleBeginArray(name): " + name);

            // The whole Image array is read here, each element by ImageParser, and closed with
            // endArray, so it is never pushed onto the array stack.
            if(name.equals(IMAGE)) {
                reader.beginArray();

                while(reader.hasNext()) {
                    // An empty array adds nothing, leaving the list empty.
                    result.addImage(ImageParser.parseImage(reader));
                }

                reader.endArray();
            }
            else if(name.equals(PROVIDERS)) {
                reader.beginArray();
                while(reader.hasNext()) {
                    result.addProvider(ProviderParser.parseProvider(reader));
                }

                reader.endArray();
            }
            else {
                // Any other array is opened and its name pushed, so the base parser keeps walking
                // its elements.
                reader.beginArray();
                if(DEBUG) Log.d(LOG_TAG,"Pushing array to stack: " + name);
                mArrayStack.push(name);
            }
        }

        public NetworkInfoResult getResult() {
            return result;
        }
    }
}
