/*
 * Content sort options, each holding a display name and a string resource id. The nested
 * comparators order by original date, with null dates first, or by case-insensitive sort name in
 * either direction.
 */
package com.lanrofen.tv.filtersort.operations;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.R;

import java.util.Comparator;

public enum ContentSort implements Sort<Content> {
	RELEASE_DATE("Release Date", R.string.sort_content_release_date), 
	ALPHABET("A-Z", R.string.sort_alphabet), 
	REVERSE_ALPHABET("Z-A", R.string.sort_reverse_alphabet);

	private int mDisplayValueId;
	private String mDisplayName;

	private ContentSort(String displayName, int displayValueId) {
		mDisplayValueId = displayValueId;
		mDisplayName = displayName;
	}

	@Override
	public String toString() {
		return mDisplayName;
	}

	@Override
	public int getDisplayValueId() {
		return mDisplayValueId;
	}

	public static class ReleaseDate implements Comparator<Content> {
		@Override
		public int compare(Content c1, Content c2) {
			// Null dates sort first: c1 null and c2 set gives -1, c1 set and c2 null gives 1, and
			// both null gives 0.
			if (c1.getOriginalDate() == null || c2.getOriginalDate() == null) {
				return c1.getOriginalDate() == null ? (c2.getOriginalDate() == null ? 0 : -1) : 1;
			}
			return c1.getOriginalDate().compareTo(c2.getOriginalDate());
		}
	}

	public static class Alphabet implements Comparator<Content> {
		@Override
		public int compare(Content c1, Content c2) {
			return c1.getSortName().compareToIgnoreCase(c2.getSortName());
		}
	}

	public static class ReverseAlphabet implements Comparator<Content> {
		@Override
		public int compare(Content c1, Content c2) {
			// The arguments are swapped compared with Alphabet, so Z comes before A.
			return c2.getSortName().compareToIgnoreCase(c1.getSortName());
		}
	}
}
