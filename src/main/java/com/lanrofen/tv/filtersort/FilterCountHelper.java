package com.lanrofen.tv.filtersort;

import android.view.MenuItem;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.tv.filtersort.operations.Filter;
import com.lanrofen.tv.filtersort.operations.Sort;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class FilterCountHelper {

    /**
     * Initialize a count view on a Sort and Filter Action Bar Item to contain
     * the number of currently applied filters.
     *
     * @param <T>
     *            Generic Type of the items being filtered (ex. CloudChannelBean,
     *            SportZoneGameBean)
     * @param <F>
     *            The Enum implementing the Filter for type T items
     * @param <S>
     *            The Enum implementing the Sort for type T items
     */
    public static <T, F extends Enum<F> & Filter<T>, S extends Enum<S> & Sort> void initFilterCount(MenuItem filterAndSortItem, FilterSortPrefs<T, F, S> filterSortPrefs) {
        // A missing menu item or missing prefs leaves the badge untouched.
        if (filterAndSortItem == null || filterSortPrefs == null) {
            return;
        }

        View filterCountBody = filterAndSortItem.getActionView().findViewById(R.id.filter_count_body);
        if (filterCountBody == null) {
            return;
        }

        // Only filters that are both applied and visible are counted, so applied hidden filters
        // never show in the badge. For example, applied {A, H} with H hidden gives a badge of 1.
        List<F> filters = filterSortPrefs.getFilters();
        int filterCount = 0;
        for (F filter : filterSortPrefs.getVisibleFilters()) {
            if (filters.contains(filter)) {
                filterCount++;
            }
        }

        init(filterCountBody, filterCount);
    }

    /**
     * Set Text/Visibility of the views contained in the view provided.
     * @param parent The ViewParent of the views to update the visibility of
     * @param filterCount The number of filters for use in the Text
     */
    private static void init(View parent,  int filterCount) {

        if (filterCount > 0) {
            CustomFontTextView badge = (CustomFontTextView) parent.findViewById(R.id.filter_and_sort_button_blue_count);
            CustomFontTextView outlineBadge = (CustomFontTextView) parent.findViewById(R.id.filter_and_sort_button_blue_circle);

            // The order matters: the outline circle goes under the number, and the badge is raised
            // last so the count stays on top.
            parent.bringToFront();
            outlineBadge.bringToFront();
            outlineBadge.invalidate();
            badge.bringToFront();

            badge.setText(String.valueOf(filterCount));
            parent.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the action item
            // does not shift when the count drops to zero.
            parent.setVisibility(View.INVISIBLE);
        }
    }
}
