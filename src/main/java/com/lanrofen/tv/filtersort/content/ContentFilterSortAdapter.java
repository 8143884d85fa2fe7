/*
 * Fixes the generic filter and sort adapter to Content, ContentFilter and ContentSort. It forwards
 * every constructor argument unchanged, unlike the channel adapter, which narrows its filter
 * options first.
 */
package com.lanrofen.tv.filtersort.content;

import android.content.Context;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.filtersort.FilterSortAdapter;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.ContentSort;

import java.util.List;

public class ContentFilterSortAdapter extends FilterSortAdapter<Content, ContentFilter, ContentSort> {
    public ContentFilterSortAdapter(Context context,
                                    List<ContentFilter> filterOptions,
                                    List<ContentFilter> selectedFilters,
                                    List<ContentSort> sortOptions,
                                    ContentSort selectedSort) {
        super(context, filterOptions, selectedFilters, sortOptions, selectedSort);
    }
}
