/*
 * Wraps one search object; the constructor stores it and getSearchSelected returns that same
 * reference.
 */
package com.lanrofen.tv.search.event;

import com.lanrofen.tv.search.SearchObject;

public class SearchResultSelectedEvent {

    private SearchObject mSearchObject;

    public SearchResultSelectedEvent(SearchObject search) {
        mSearchObject = search;
    }

    public SearchObject getSearchSelected() {
        return mSearchObject;
    }

}
