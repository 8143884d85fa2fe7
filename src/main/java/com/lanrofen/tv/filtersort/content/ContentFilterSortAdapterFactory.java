/*
 * Builds a content adapter from one ContentFilterSortPrefs, passing its visible filters, selected
 * visible filters, visible sorts and current sort key.
 */
package com.lanrofen.tv.filtersort.content;

import android.content.Context;

public class ContentFilterSortAdapterFactory {
    public static ContentFilterSortAdapter create(Context context,
                                                  ContentFilterSortPrefs prefs) {
        return new ContentFilterSortAdapter(context,
                                            prefs.getVisibleFilters(),
                                            prefs.getSelectedVisibleFilters(),
                                            prefs.getVisibleSorts(),
                                            prefs.getSortKey());
    }
}
