/*
 * Passes filter and sort events from the default EventBus on to a sport zone filter adapter. The
 * constructor registers the instance, and stop unregisters it, so stop must be called to end
 * delivery. On each event, onEvent clears or applies the adapter and then tells the callback that
 * filtering is done.
 */
package com.lanrofen.tv.sportzone.filter;

import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.FilterSortEvent;
import com.lanrofen.tv.sportzone.adapters.SportZoneFilterAdapter;

import de.greenrobot.event.EventBus;

public class PopupWindowController {
    private static final String LOG_TAG = "PopupWindowController";

    private SportZoneFilterAdapter mAdapter;
    private FilterSortController.FilterSortCallback mFilterCallback;

    public PopupWindowController(SportZoneFilterAdapter adapter, FilterSortController.FilterSortCallback callback) {
        mAdapter = adapter;
        mFilterCallback = callback;
        EventBus.getDefault().register(this);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(FilterSortEvent event) {
        switch (event.getType()) {
        case CLEAR:
            mAdapter.clear();
            mFilterCallback.filterSortDone();
            break;
        case APPLY:
            mAdapter.apply();
            mFilterCallback.filterSortDone();
            break;
        default:
            // Any event type other than CLEAR or APPLY throws on the thread that delivers the
            // event, and the callback is not notified.
            throw new IllegalArgumentException("Unknown FilterSortEventType: " + event.getType());
        }
    }
}
