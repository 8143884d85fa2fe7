/*
 * Bundles a result category, the place the selection was shown, a query string and a list of
 * search objects. The constructor sets all four, and the getters only read them back. Type
 * overrides toString so that one constant can carry a display text that differs from its enum
 * name.
 */
package com.lanrofen.tv.search.event;

import com.lanrofen.tv.search.SearchObject;

import java.util.List;

public class SearchRefreshEvent {

    // String literal for Tv Shows
    public static final String TV_SHOWS = "TV SHOWS";

    public enum Type {
        ALL, TITLES, MOVIES, TV_SHOWS, NETWORKS;

        @Override
        public String toString() {
            // TV_SHOWS maps to the constant "TV SHOWS", with a space where the enum name has an
            // underscore; every other constant returns its own name, e.g. NETWORKS gives
            // "NETWORKS".
            switch (this) {
                case  TV_SHOWS:
                    return SearchRefreshEvent.TV_SHOWS;
                default:
                    return name();
            }
        }
    }

    // Enumeration type to check from where the display the selected search.
    public enum SourceType {
        RECENT_SEARCHES,
        SEARCH_RESULTS
    }

    private Type mType;
    private SourceType mSourceType;
    private String mQuery;
    private List<SearchObject> mSearches;


    public SearchRefreshEvent(Type type, SourceType sourceType, String query, List<SearchObject> searches) {
        mType = type;
        mSourceType = sourceType;
        mQuery = query;
        // The list reference is stored as passed, so later changes the caller makes to that list
        // show through getSearches.
        mSearches = searches;
    }

    public List<SearchObject> getSearches() {
        return mSearches;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Gets the query.
     *
     * @return the query
     */
    public String getQuery() {
        return mQuery;
    }

    public SourceType getSourceType() {
        return mSourceType;
    }
}
