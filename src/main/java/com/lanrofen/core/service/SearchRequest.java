/*
 * Runs a catalog search for a term and sorts the hits into channel, movie, series and combined
 * lists. Every query sends deliveryTypes "VOD,Linear", includeIP "true" and the API key header set
 * through `setApiKeyHeader`. SearchParser reacts to SeriesItem, TitleItem and ChannelItem objects.
 * It parses each one with its model parser, using one config that skips images, cast and crew,
 * deliveries and common sense, and appends the item to every list it belongs to. On success
 * `execute` copies all five lists into the SearchResult.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.parser.ChannelParser;
import com.lanrofen.core.parser.ParserConfig;
import com.lanrofen.core.parser.SeriesParser;
import com.lanrofen.core.parser.TitleParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class SearchRequest extends BaseRequest {

    protected static final String LOG_TAG = SearchRequest.class.getSimpleName();

    private static final String DELIVERY_OPTION = "VOD,Linear";

    private static Service sService;

    /**
     * Null until `setApiKeyHeader` is called, and passed to the header parameter unchanged on each
     * search.
     */
    private String mApiKeyHeader;

    /**
     * Both constructors pass the shared static service through `init`, so the service is ready
     * before `execute` uses it.
     */
    public SearchRequest(String fullUrl) {
        super(fullUrl);
        sService = init(sService, SearchRequest.Service.class);
    }

    public SearchRequest(String remoteUrl, String params) {
        super(remoteUrl, params);
        sService = init(sService, SearchRequest.Service.class);
    }

    /**
     * Searches with the boolean argument set to false.
     */
    public SearchResult execute(String term) {
        return execute(term, false);
    }

    public SearchResult execute(String term, boolean isParentalControlEnabled) {
        SearchResult result = new SearchResult();
        SearchParser parser = new SearchParser();
        Call<ResponseBody> request;

        // The term goes out as the searchTerm query. The flag for including IP content is sent as
        // the string "true".
        request = sService.get(mUrl, term, DELIVERY_OPTION, "true", mApiKeyHeader);
        execute(request, parser, result);

        // The lists are copied only on SUCCESS. On any other status every list getter on the
        // result returns null.
        if (result.getStatus() == BaseResult.SUCCESS) {
            result.setContentResults(parser.getContentList());

            result.setChannelResults(parser.getChannelList());
            result.setMoviesResults(parser.getTitleList());
            result.setSeriesResults(parser.getSeriesList());
            result.setMoviesAndSeriesResults(parser.getTitlesAndSeries());
        }

        return result;
    }

    /**
     * Holds the search hits in several groupings. Content results mix Channel, Title and Series
     * objects, hence List<Object>. The movies-and-series list leaves channels out.
     */
    public static class SearchResult extends BaseResult {
        private List<Channel> mChannelResults;
        private List<Object> mContentResults;
        private List<Content> mMoviesAndSeriesResults;
        private List<Title> mMoviesResults;
        private List<Content> mSeriesResults;

        public SearchResult() {
            super();
        }

        public SearchResult(int status) {
            super(status);
        }

        public void setContentResults(List<Object> results) {
            mContentResults = results;
        }

        public List<Object> getContentResults() {
            return mContentResults;
        }

        public void setChannelResults(List<Channel> results) {
            mChannelResults = results;
        }

        public List<Channel> getChannelResults() {
            return mChannelResults;
        }

        public List<Title> getMoviesResults() {
            return mMoviesResults;
        }

        public void setMoviesResults(List<Title> moviesResults) {
            mMoviesResults = moviesResults;
        }

        public List<Content> getMoviesAndSeriesResults() {
            return mMoviesAndSeriesResults;
        }

        public void setMoviesAndSeriesResults(List<Content> moviesAndSeriesResults) {
            mMoviesAndSeriesResults = moviesAndSeriesResults;
        }

        public List<Content> getSeriesResults() {
            return mSeriesResults;
        }

        public void setSeriesResults(List<Content> seriesResults) {
            mSeriesResults = seriesResults;
        }
    }

    public class SearchParser extends BaseParser {
        private static final String ROOT_CONTENT_ARRAY = "Content";
        private static final String TITLE_ITEM = "TitleItem";
        private static final String SERIES_ITEM = "SeriesItem";
        private static final String CHANNEL_ITEM = "ChannelItem";

        private final String LOG_TAG = SearchParser.class.getSimpleName();

        private ParserConfig mConfig;

        private List<Object> mContentList;    // combined list of all Content returned
        private List<Channel> mChannelList;
        /**
         * Titles not classified as series. The series list is typed as Content because it takes
         * both Series and series-like Title objects.
         */
        private List<Title> mTitleList;
        private List<Content> mSeriesList;
        private List<Content> mTitlesAndSeries;


        @Override
        protected void preprocess() {
            // Fresh lists are made for each parse, so hits from one search never carry into the
            // next.
            mContentList = new ArrayList<Object>();
            mChannelList = new ArrayList<Channel>();
            mTitleList = new ArrayList<Title>();
            mSeriesList = new ArrayList<Content>();
            mTitlesAndSeries = new ArrayList<>();

            //setup the config
            mConfig = new ParserConfig();
            // This single config is reused for every Series and Title parsed in this response.
            mConfig.skipRelatedImages = true;
            mConfig.skipIconicImages = true;
            mConfig.skipCastAndCrew = true;
            mConfig.skipDeliveries = true;
            mConfig.skipCommonSense = true;
        }

        public List<Channel> getChannelList() {
            return mChannelList;
        }

        public List<Object> getContentList() {
            return mContentList;
        }

        public List<Content> getSeriesList() {
            return mSeriesList;
        }

        public List<Title> getTitleList() {
            return mTitleList;
        }

        public List<Content> getTitlesAndSeries() {
            return mTitlesAndSeries;
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader jr) throws IOException {
            boolean found = true;

            if (!super.handleFieldParsing(name, jr)) {
                switch (name) {
                    // "Content" is reported as handled without reading its value here.
                    case ROOT_CONTENT_ARRAY:
                        break;

                    default:
                        found = false;
                }
            }

            return found;
        }

        @Override
        protected void handleBeginObject(String name, JsonReader jr) throws IOException {
            if (DEBUG) Log.d(LOG_TAG, "handleBeginObject(name): " + name);

            // A series goes into three lists: series, the full content list and titles-and-series.
            if (name.equals(SERIES_ITEM)) {
                Series series = SeriesParser.parseSeries(jr, mConfig);

                mSeriesList.add(series);
                mContentList.add(series);
                mTitlesAndSeries.add(series);
            } else if (name.equals(TITLE_ITEM)) {
                Title title = TitleParser.parseTitle(jr, mConfig);

                // A title is filed as a series when its content type is Series or when
                // `isPartOfSeries` is true. An episode whose `isPartOfSeries` returns true
                // therefore lands in the series list instead of the movie list.
                if ((title.getContentType() != null && title.getContentType().equals(Content.ContentType.Series)) || title.isPartOfSeries()) {
                    mSeriesList.add(title);
                } else {
                    mTitleList.add(title);
                }

                //always add to full list.  Calling functions will deal as neccesary
                mContentList.add(title);
                mTitlesAndSeries.add(title);
            } else if (name.equals(CHANNEL_ITEM)) {
                Channel channel = ChannelParser.parseChannel(jr);

                // Channels for which `isUnknown` is true are dropped. Known channels go only into
                // the channel list and the full content list, never into titles-and-series.
                if (!channel.isUnknown()) {
                    mChannelList.add(channel);
                    mContentList.add(channel);
                }
            } else {
                // Any other object is opened and its name pushed for the base parser's stack
                // handling.
                jr.beginObject();
                if (DEBUG) Log.d(LOG_TAG, "Pushing to object stack: " + name);
                mObjectStack.push(name);
            }
        }
    }

    /**
     * One GET carrying the three query values and the API key header.
     */
    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @Query("searchTerm") String term,
                               @Query("deliveryTypes") String deliveryOption,
                               @Query("includeIP") String includeIpContent,
                               @Header("X-CHARTER-API-KEY") String apiKeyHeader);
    }

    /**
     * Stores the key sent as X-CHARTER-API-KEY on every later `execute`.
     */
    public void setApiKeyHeader(String apiKey) {
        mApiKeyHeader = apiKey;
    }
}
