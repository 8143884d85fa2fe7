/*
 * Binds a channel prefs object and a channel adapter to the generic FilterSortController, fixing
 * its types to Channel, ChannelFilter and ChannelSort.
 */
package com.lanrofen.tv.filtersort.channel;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.operations.ChannelFilter;
import com.lanrofen.tv.filtersort.operations.ChannelSort;

public class ChannelFilterSortController extends FilterSortController<Channel, ChannelFilter, ChannelSort> {

    public ChannelFilterSortController(FilterSortCallback controllerCallback,
                                       ChannelFilterSortPrefs prefs,
                                       ChannelFilterSortAdapter adapter) {
        // The superclass takes the adapter before the prefs, the reverse of this constructor's
        // order.
        super(controllerCallback, adapter, prefs);
    }
}
