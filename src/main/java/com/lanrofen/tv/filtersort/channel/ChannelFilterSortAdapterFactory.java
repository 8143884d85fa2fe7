/*
 * Creates channel adapters whose filter options, sort options and current selections are all read
 * from one ChannelFilterSortPrefs, so the adapter opens on the persisted state.
 */
package com.lanrofen.tv.filtersort.channel;

import android.content.Context;

import com.lanrofen.core.model.Channel;

import java.util.Collection;

public class ChannelFilterSortAdapterFactory {
    public static ChannelFilterSortAdapter create(Context context,
                                                  ChannelFilterSortPrefs prefs) {
        // This short form passes null as the channel collection, and the adapter hands that on to
        // Filters.eligible.
        return create(context, prefs, null);
    }
    
    public static ChannelFilterSortAdapter create(Context context,
                                                  ChannelFilterSortPrefs prefs,
                                                  Collection<Channel> channels) {
        // Selected filters come from getSelectedVisibleFilters, so stored filters outside the
        // visible list are left out.
        return new ChannelFilterSortAdapter(context, 
                                            prefs.getVisibleFilters(),
                                            prefs.getSelectedVisibleFilters(),
                                            channels,
                                            prefs.getVisibleSorts(),
                                            prefs.getSortKey());
    }
}
