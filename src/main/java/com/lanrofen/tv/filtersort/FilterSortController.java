package com.lanrofen.tv.filtersort;

import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.filtersort.operations.Filter;
import com.lanrofen.tv.filtersort.operations.Sort;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of a Filter and Sort Popup Window. This controller subscribes to Apply/Clear events and updates the passed
 * in {@link FilterSortPrefs} from the {@link FilterSortAdapter}'s selection accordingly. It finally calls {@link FilterSortCallback#filterSortDone()}.
 *
 * @param <T> Generic Type of the items being filtered (ex. CloudChannelBean, SportZoneGameBean)
 * @param <F> Generic Enum implementing the Filter for type T items
 * @param <S> Generic Enum implementing the Sort for type T items
 */
public class FilterSortController<T, F extends Enum<F> & Filter<T>, S extends Enum<S> & Sort<T>> {

    /**
     * A callback available to clients to know when Filters and/or Sort have been applied.
     */
    public interface FilterSortCallback {
        /**
         * Called when Filters and/or Sort have been applied.
         */
        void filterSortDone();
    }

    private FilterSortCallback mCallback;
    private FilterSortAdapter<T, F, S> mAdapter;
    private FilterSortPrefs<T, F, S> mPrefs;

    /**
     * Constructor.
     *
     * @param callback The FilterSortCallback to call when filters have been applied
     * @param adapter The FilterSortAdapter used by the UI
     * @param prefs The FilterSortPrefs to apply filter/sort to when user makes a selection
     */
    public FilterSortController(FilterSortCallback callback, FilterSortAdapter<T, F, S> adapter, FilterSortPrefs<T, F, S> prefs) {
        // Registers on the default bus at construction. stop() must be called, or the bus keeps
        // this controller and it keeps handling events from later popups.
        EventBus.getDefault().register(this);
        mCallback = callback;
        mAdapter = adapter;
        mPrefs = prefs;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers by method name and parameter type, on the posting thread. Every registered
     * controller receives every FilterSortEvent.
     */
    public void onEvent(FilterSortEvent event) {
        switch (event.getType()) {
            case CLEAR:
                clear();
                break;
            case APPLY:
                apply();
                break;
            default:
                throw new IllegalArgumentException("Unknown FilterSortEventType: " + event.getType());
        }

        // Analytics reads the adapter's old and new selections, which apply and clear leave
        // unchanged.
        doAnalytics(event);
        mCallback.filterSortDone();
    }

    private void apply() {
        // The adapter's list is copied because it may be immutable and hidden filters are appended
        // to it. This must run before clearFilters, since it reads the currently applied filters.
        List<F> newFilters = retainHidderFilters(new ArrayList<>(mAdapter.getNewFilters()));
        mPrefs.clearFilters();
        mPrefs.setFilters(newFilters);
        mPrefs.setSortKey(mAdapter.getNewSort());
    }

    private List<F> retainHidderFilters(List<F> newFilters) {
        // Hidden filters are not offered in the UI, so applied ones are carried over. For example,
        // applied {A, H} with H hidden and user picks {B} gives {B, H}.
        List<F> hiddenFilters = mPrefs.getHiddenFilters();
        for (F hiddenFilter : hiddenFilters) {
            if (mPrefs.getFilters().contains(hiddenFilter)) {
                newFilters.add(hiddenFilter);
            }
        }
        return newFilters;
    }

    private void clear() {
        // Clear drops all visible filters but keeps applied hidden ones, then resets the sort.
        List<F> newFilters = retainHidderFilters(new ArrayList<F>(0));
        mPrefs.clearFilters();
        mPrefs.setFilters(newFilters);
        mPrefs.resetSortKey();
    }

    private boolean sortChanged() {
        // Enum constants compare by identity; null counts as a sort value here.
        return mAdapter.getOldSort() != mAdapter.getNewSort();
    }

    @SuppressWarnings("unchecked")
    private void doAnalytics(FilterSortEvent event) {

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        Source source = analyticsManager.getSortFilterPageView();

        // Without a page-view source, no analytics are sent.
        if (source != null) {
            EventName eventName;

            // Send Sort Events if the sort changed
            eventName = analyticsManager.getSortEventEnum();
            if (eventName != null && sortChanged()) {
                // One event per visible sort, flagged true only for the newly chosen one.
                for (S sort : mPrefs.getVisibleSorts()) {
                    AnalyticsEvent.newEvent(source).withName(eventName).withAppActionData().withFilterSortAction(sort, sort == mAdapter.getNewSort()).post();
                }
            }

            // Send Filter Events
            eventName = analyticsManager.getFilterEventEnum();
            if (eventName != null) {
                for (F filter : mPrefs.getVisibleFilters()) {

                    // Send an event if action taken on this filter
                    boolean selected = mAdapter.getNewFilters().contains(filter) && !mAdapter.getOldFilters().contains(filter);
                    boolean deselected = !mAdapter.getNewFilters().contains(filter) && mAdapter.getOldFilters().contains(filter);
                    if (selected || deselected) {
                        AnalyticsEvent.newEvent(source).withName(eventName).withFilterSortAction(filter, selected).post();
                    }
                }
            }

            // Send Apply/Clear Events
            eventName = analyticsManager.getClearApplyEventEnum(event.getType());
            if (eventName != null) {
                AnalyticsEvent.newEvent(source).withName(eventName).post();
            }
        }
    }

}
