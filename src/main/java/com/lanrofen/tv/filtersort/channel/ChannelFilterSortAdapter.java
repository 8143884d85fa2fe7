/*
 * Builds the channel adapter for the filter and sort screen. It differs from its superclass only
 * in that the offered filter options are first run through Filters.eligible together with the
 * channel collection.
 */
package com.lanrofen.tv.filtersort.channel;

import android.content.Context;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.filtersort.FilterSortAdapter;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.filtersort.operations.Filters;

import java.util.Collection;
import java.util.List;

public class ChannelFilterSortAdapter extends FilterSortAdapter<Channel, ChannelFilter, ChannelSort> {
    public ChannelFilterSortAdapter(Context context,
                                    List<ChannelFilter> filterOptions,
                                    List<ChannelFilter> selectedFilters,
                                    Collection<Channel> channels,
                                    List<ChannelSort> sortOptions,
                                    ChannelSort selectedSort) {

        // The raw filterOptions are never passed on. The superclass gets whatever Filters.eligible
        // returns for these channels, while the selected filters, sort options and selected sort
        // go through unchanged.
        super(context,
                Filters.eligible(channels, filterOptions),
                selectedFilters,
                sortOptions,
                selectedSort);
    }
}
