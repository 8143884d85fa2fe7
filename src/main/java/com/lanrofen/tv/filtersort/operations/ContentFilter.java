/*
 * Content filter criteria: DOWNLOADABLE keeps downloadable items and INCLUDE_UNSUBSCRIBED_TITLES
 * accepts every item. Each constant also gives display text and a string resource id.
 */
package com.lanrofen.tv.filtersort.operations;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.R;

public enum ContentFilter implements Filter<Content> {

	DOWNLOADABLE,
	INCLUDE_UNSUBSCRIBED_TITLES;

	@Override
	public boolean filter(Content t) {
		switch (this) {
		case INCLUDE_UNSUBSCRIBED_TITLES:
			// Returns true for every item, so under a match-all pass this setting never removes
			// anything.
			return true;
		case DOWNLOADABLE:
			return t.isDownloadable();
		default:
			throw new IllegalArgumentException("Unexpected filter: "+name());
		}
	}

	@Override
	public String toString() {
		switch (this) {
		case INCLUDE_UNSUBSCRIBED_TITLES:
			return Filter.INCLUDE_UNSUBSCRIBED_TITLES;
		case DOWNLOADABLE:
			return "Available to download";
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int getDisplayValueId() {
		switch (this) {
		case INCLUDE_UNSUBSCRIBED_TITLES:
			return R.string.filter_include_unsubscribed;
		case DOWNLOADABLE:
			return R.string.filter_content_downloadable;
		default:
			throw new IllegalArgumentException();
		}
	}
}
