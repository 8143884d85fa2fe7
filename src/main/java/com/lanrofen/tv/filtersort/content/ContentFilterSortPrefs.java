/*
 * Offers every ContentFilter and every ContentSort as visible, hides no filter, and defaults to
 * the first sort. Reading and writing the stored choices is inherited from FilterSortPrefs.
 */
package com.lanrofen.tv.filtersort.content;

import android.content.Context;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.filtersort.FilterSortPersistenceZone;
import com.lanrofen.tv.filtersort.FilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.ContentSort;

import java.util.Collections;
import java.util.List;

//all access to shared (persistent)preferences for filter and sort
//and abstractions to avoid client to know about where and who owns the filter preferences
public class ContentFilterSortPrefs extends FilterSortPrefs<Content, ContentFilter, ContentSort> {

    /**
     * Since every filter is visible, getSelectedVisibleFilters returns all selected filters.
     */
    private static final List<ContentFilter> SUPPORTED_FILTERS =
            Collections.unmodifiableList(list(ContentFilter.values()));

    /**
     * With every sort visible, setSortKey stores any non-null key, and getSortKey returns the
     * stored sort.
     */
    private static final List<ContentSort> SUPPORTED_SORTS =
            Collections.unmodifiableList(list(ContentSort.values()));

    public ContentFilterSortPrefs(Context context, FilterSortPersistenceZone persistenceZone) {
        super(context, persistenceZone);
    }

    //  default persistence zone: ON_DEMAND
    public ContentFilterSortPrefs(Context context) {
        super(context, FilterSortPersistenceZone.ON_DEMAND);
    }

    @Override
    public List<ContentFilter> getVisibleFilters() {
        return SUPPORTED_FILTERS;
    }

    @Override
    public List<ContentFilter> getHiddenFilters() {
        return Collections.emptyList();
    }

    @Override
    public final ContentFilter[] getAllFilters() {
        return ContentFilter.values();
    }

    @Override
    public List<ContentSort> getVisibleSorts() {
        return SUPPORTED_SORTS;
    }

    @Override
    protected final ContentSort[] getAllSorts() {
        return ContentSort.values();
    }

    @Override
    protected int getDefaultSortKey() {
        // The ordinal of the first ContentSort, used when nothing is stored and written back by
        // resetSortKey.
        return 0;
    }


}
