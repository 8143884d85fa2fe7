/*
 * Preferences for browsing a network's content that show no filters and report every ContentFilter
 * constant as hidden.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;

import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;

import java.util.Collections;
import java.util.List;

public class NetworkContentBrowseAllFilterSortPrefs extends ContentFilterSortPrefs {

    /**
     * Built once from every ContentFilter constant and wrapped as unmodifiable, so callers of
     * getHiddenFilters cannot alter the shared list.
     */
    private static final List<ContentFilter> HIDDEN_FILTERS =
            Collections.unmodifiableList(list(ContentFilter.values()));


    public NetworkContentBrowseAllFilterSortPrefs(Context context) {
        super(context);
    }


    @Override
    public List<ContentFilter> getVisibleFilters() {
        return Collections.emptyList();
    }

    @Override
    public List<ContentFilter> getHiddenFilters() {
        return HIDDEN_FILTERS;
    }
}
