/*
 * Sets the filter and sort options for the on-demand page: DOWNLOADABLE is the only visible
 * filter, INCLUDE_UNSUBSCRIBED_TITLES is a hidden filter, and no sort is offered.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;

import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;
import com.lanrofen.tv.filtersort.operations.ContentFilter;
import com.lanrofen.tv.filtersort.operations.ContentSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnDemandPrefs extends ContentFilterSortPrefs {

	private static final List<ContentFilter> SUPPORTED_FILTERS;
	private static final List<ContentFilter> HIDDEN_FILTERS;

	static {
		// Each list is built once, wrapped as unmodifiable and shared by every instance, so
		// callers cannot change it.
		List<ContentFilter> filters = new ArrayList<>(1);
		filters.add(ContentFilter.DOWNLOADABLE);
		SUPPORTED_FILTERS = Collections.unmodifiableList(filters);

		List<ContentFilter> hiddenFilters = new ArrayList<>(1);
		hiddenFilters.add(ContentFilter.INCLUDE_UNSUBSCRIBED_TITLES);
		HIDDEN_FILTERS = Collections.unmodifiableList(hiddenFilters);
	};

	public OnDemandPrefs(Context context) {
		super(context);
	}

	@Override
	public List<ContentFilter> getVisibleFilters() {
		return SUPPORTED_FILTERS;
	}

	@Override
	public List<ContentFilter> getHiddenFilters() {
		return HIDDEN_FILTERS;
	}

	@Override
	public List<ContentSort> getVisibleSorts() {
		return Collections.emptyList();
	}

}
