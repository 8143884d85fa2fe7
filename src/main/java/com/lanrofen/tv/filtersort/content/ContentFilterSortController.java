/*
 * Ties a content prefs object and a content adapter to the generic FilterSortController, with
 * types Content, ContentFilter and ContentSort.
 */
package com.lanrofen.tv.filtersort.content;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.ContentSort;

public class ContentFilterSortController extends FilterSortController<Content, ContentFilter, ContentSort> {

    public ContentFilterSortController(FilterSortCallback controllerCallback,
                                       ContentFilterSortPrefs prefs,
                                       ContentFilterSortAdapter adapter) {
        // The arguments are reordered because the superclass expects the adapter before the prefs.
        super(controllerCallback, adapter, prefs);
    }

}
