/*
 * Narrows the content sort and filter prefs for a TV browse-all listing: the only visible filter
 * is DOWNLOADABLE, and the only hidden one is INCLUDE_UNSUBSCRIBED_TITLES.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;

import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TvBrowseAllFilterSortPrefs extends ContentFilterSortPrefs
{
    private static final List<ContentFilter> SUPPORTED_FILTERS;
    private static final List<ContentFilter> HIDDEN_FILTERS;

    /**
     * Both lists are built once when the class loads and wrapped unmodifiable, so every getter
     * call returns the same shared list and callers cannot add or remove entries.
     */
    static
    {
        List<ContentFilter> filters = new ArrayList<>( 1 );
        filters.add( ContentFilter.DOWNLOADABLE );
        SUPPORTED_FILTERS = Collections.unmodifiableList( filters );

        List<ContentFilter> hiddenFilters = new ArrayList<>( 1 );
        hiddenFilters.add( ContentFilter.INCLUDE_UNSUBSCRIBED_TITLES );
        HIDDEN_FILTERS = Collections.unmodifiableList( hiddenFilters );
    }

    public TvBrowseAllFilterSortPrefs( Context context )
    {
        super( context );
    }

    @Override
    public List<ContentFilter> getVisibleFilters()
    {
        return SUPPORTED_FILTERS;
    }

    @Override
    public List<ContentFilter> getHiddenFilters()
    {
        return HIDDEN_FILTERS;
    }
}
