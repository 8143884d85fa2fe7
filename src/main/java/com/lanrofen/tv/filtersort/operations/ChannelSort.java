/*
 * Channel sort options, each holding a display name returned by toString and a string resource id.
 * The nested Comparator classes give the orderings: ascending lowest channel number, and
 * case-insensitive sort network name in A-Z or Z-A order.
 */
package com.lanrofen.tv.filtersort.operations;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.R;

import java.util.Comparator;

public enum ChannelSort implements Sort<Channel> {
	CHANNEL_NUMBER("Channel Number", R.string.sort_channel_number), 
	ALPHABET("A-Z", R.string.sort_alphabet), 
	REVERSE_ALPHABET("Z-A", R.string.sort_reverse_alphabet);

	private int mDisplayValueId;
	private String mDisplayName;

	private ChannelSort(String displayName, int displayValueId) {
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
	
	public static class ChannelNumber implements Comparator<Channel> {
		@Override
		public int compare(Channel c1, Channel c2) {
			// Ascending by lowest channel number: 5 against 12 gives -7, so channel 5 comes first.
			return c1.getLowestChannelNumber()-c2.getLowestChannelNumber();
		}
	}

	public static class Alphabet implements Comparator<Channel> {
		@Override
		public int compare(Channel c1, Channel c2) {
			return c1.getSortNetworkName().compareToIgnoreCase(c2.getSortNetworkName());
		}
	}

	public static class ReverseAlphabet implements Comparator<Channel> {
		@Override
		public int compare(Channel c1, Channel c2) {
			// The arguments are swapped compared with Alphabet, which reverses the order.
			return c2.getSortNetworkName().compareToIgnoreCase(c1.getSortNetworkName());
		}
	}
}
