/*
 * Runs one search request off the main thread and hands the parsed result groups to a callback on
 * the main thread. doInBackground builds the request for the given headend and lineup, adds a
 * Base64 API key header and executes it with the query. onPostExecute then reports either the real
 * lists or, on a service error, five empty lists. The callback has to be set before the task
 * finishes, or nothing is reported.
 */
package com.lanrofen.tv.search;

import android.os.AsyncTask;
import android.util.Base64;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.SearchRequest;
import com.lanrofen.core.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask class that handles search request service call
 */
public class SearchTask extends AsyncTask<Void, Void, SearchRequest.SearchResult> {

    /**
     * Callback interface for the caller to retrieve the search results from this task.
     */
    public interface Callback {
        /**
         * Called at most once per task, on the main thread, with the five result groups.
         */
        void onAllSearchResult(List<Object> allContent, List<Content> moviesAndSeries, List<Title> movies, List<Content> series, List<Channel> networks);
    }

    private static final String LOG_TAG = SearchTask.class.getSimpleName();
    private static final String ANDROID = "Android";
    private static final String STVA = "STVA";

    private String mQuery;
    private String mHeadend;
    private String mChannelLineup;
    private Callback mCallback;

    public SearchTask(String query, String headendId, String channelLineup) {
        mQuery = query;
        mHeadend = headendId;
        mChannelLineup = channelLineup;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected SearchRequest.SearchResult doInBackground(Void... params) {
        SearchRequest.SearchResult result = null;
        // A task cancelled before it starts skips the network call and returns null.
        if (!isCancelled()) {
            String url = ServiceHelper.getSearchUrl(mHeadend, mChannelLineup);
            SearchRequest request = new SearchRequest(url);

            // Produces "a:STVA-d:Android-v:0.0.1"; NO_WRAP keeps the encoded header value on one
            // line with no trailing newline.
            String apiKey = String.format("a:%s-d:%s-v:%s", STVA, ANDROID, "0.0.1");
            request.setApiKeyHeader(Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP));
            request.setUpdateObservers(true);

            result = request.execute(mQuery);
        }

        return result;
    }

    @Override
    protected void onPostExecute(SearchRequest.SearchResult result) {
        // Cancelled tasks report nothing, so a superseded query never reaches the callback.
        if (!isCancelled()) {
            super.onPostExecute(result);
            // status 0: success, status 1: failure
            if (result.getStatus() == BaseResult.SUCCESS) {
                List<Object> content = result.getContentResults();
                Log.d(LOG_TAG, "Search Results: Content(" + content.size() + ")");

                if (mCallback != null) {
                    mCallback.onAllSearchResult(content, result.getMoviesAndSeriesResults(), result.getMoviesResults(),
                            result.getSeriesResults(), result.getChannelResults());
                }
            } else if (result.getStatus() == BaseResult.SYMPHONY_ERROR) {
                // A service error still calls back, with empty lists, so the UI receives an empty
                // result set. Any status other than these two produces no callback.
                Log.d(LOG_TAG, "Search failure: " + result.getErrorCode() + ", " + result.getErrorDetails());

                if (mCallback != null) {
                    mCallback.onAllSearchResult(new ArrayList<Object>(), new ArrayList<Content>(), new ArrayList<Title>(), new ArrayList<Content>(),
                            new ArrayList<Channel>());
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Runs in place of onPostExecute once the task is cancelled, and only logs the query.
        Log.d(LOG_TAG, "onCancelled(): " + mQuery);
        super.onCancelled();
    }
}
