/*
 * Carries one query together with its results split into five lists: all, movies and series,
 * movies, TV shows and networks. The six-argument constructor takes each list separately. The
 * two-argument constructor fills only the all-results list and delegates to the six-argument one.
 * Getters hand back the stored references without copying.
 */
package com.lanrofen.tv.search.event;

import com.lanrofen.tv.search.SearchObject;

import java.util.Collections;
import java.util.List;

public class SearchResultsEvent {

    private List<SearchObject> mAllResults;
    private List<SearchObject> mMoviesAndSeriesResults;
    private List<SearchObject> mMoviesResults;
    private List<SearchObject> mTvShowsResults;
    private List<SearchObject> mNetworksResults;
    private String mQuery;

    public SearchResultsEvent(String query,
        List<SearchObject> allResults,
        List<SearchObject> moviesAndSeriesResults,
        List<SearchObject> moviesResults,
        List<SearchObject> tvShowsResults,
        List<SearchObject> networksResults) {

        mQuery = query;

        mAllResults = allResults;
        mMoviesAndSeriesResults = moviesAndSeriesResults;
        mMoviesResults = moviesResults;
        mTvShowsResults = tvShowsResults;
        mNetworksResults = networksResults;
    }

    /**
     * Sets the four category lists to empty lists rather than null, so callers can iterate them
     * without a null check; Collections.emptyList is immutable, so adding to one throws
     * UnsupportedOperationException.
     */
    public SearchResultsEvent(String query, List<SearchObject> allResults) {
        this(query, allResults, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    public String getQuery() {
        return mQuery;
    }

    public List<SearchObject> getTvShowsResults() {
        return mTvShowsResults;
    }

    public List<SearchObject> getAllResults() {
        return mAllResults;
    }

    public List<SearchObject> getMoviesResults() {
        return mMoviesResults;
    }

    public List<SearchObject> getNetworksResults() {
        return mNetworksResults;
    }

    public List<SearchObject> getMoviesAndSeriesResults() {
        return mMoviesAndSeriesResults;
    }
}
