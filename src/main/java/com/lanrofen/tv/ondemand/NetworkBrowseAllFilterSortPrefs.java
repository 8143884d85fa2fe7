/*
 * Filter and sort preferences for the network browse-all screen, where each override returns a
 * fixed value: alphabetical sort, and no filters or sort options in any list.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;

import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.ContentSort;

import java.util.Collections;
import java.util.List;

public class NetworkBrowseAllFilterSortPrefs extends ContentFilterSortPrefs {

    public NetworkBrowseAllFilterSortPrefs(Context context) {
        super(context, null);
    }

    @Override
    public ContentSort getSortKey() {
        // Always ALPHABET, whatever getDefaultSortKey returns.
        return ContentSort.ALPHABET;
    }

    @Override
    public List<ContentFilter> getFilters() {
        // Collections.emptyList is immutable, so callers cannot add filters to it.
        return Collections.emptyList();
    }

    @Override
    public List<ContentSort> getVisibleSorts() {
        return Collections.emptyList();
    }

    @Override
    protected int getDefaultSortKey() {
        return 0;
    }

    @Override
    public List<ContentFilter> getVisibleFilters() {
        return Collections.emptyList();
    }

    @Override
    public List<ContentFilter> getHiddenFilters() {
        return Collections.emptyList();
    }
}
