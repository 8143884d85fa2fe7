package com.lanrofen.tv.filtersort;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.Application;
import com.lanrofen.tv.filtersort.operations.Filter;
import com.lanrofen.tv.filtersort.operations.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * managing access to shared (persistent)preferences for filters and sorts
 */
public abstract class FilterSortPrefs<T, F extends Enum<F> & Filter<T>, S extends Enum<S> & Sort> {
    private static final String SORT_KEY = "SortKey";
    private static final String FILTERS_KEY = "FilterKey";
    protected SharedPreferences mSavedPrefs;
    private S mSortKey;
    private List<F> mFilters;

    /**
     * Prefs and cached values are set up only when both a context and a zone are given; each zone
     * key names its own preferences file.
     */
    public FilterSortPrefs(Context context, FilterSortPersistenceZone persistenceZone) {
        if(context != null && persistenceZone != null){
            mSavedPrefs = context.getSharedPreferences(persistenceZone.getZoneKey(),
                    Context.MODE_PRIVATE);
            initValues();
        }
    }

    //   sort getters
    public S getSortKey() {
        // Only return saved sort when it is currently visible, otherwise fall back to the default sort.
        return getVisibleSorts().contains(mSortKey) ? mSortKey : getAllSorts()[getDefaultSortKey()];
    }

    /**
     * A null key, or one not in the visible sorts at the time, is ignored, so only a sort the
     * current UI offers gets stored.
     */
    public void setSortKey(S key) {
        if (key != null && getVisibleSorts().contains(key)) {
            mSortKey = key;
            // Sorts persist by enum ordinal, so reordering the enum constants changes which sort a
            // stored value restores.
            mSavedPrefs.edit().putInt(SORT_KEY, key.ordinal()).apply();
        }
    }

    /**
     * Writes the default index, then re-reads it so mSortKey matches what was stored.
     */
    public void resetSortKey() {
        mSavedPrefs.edit()
                .putInt(SORT_KEY, getDefaultSortKey())
                .apply();
        initSort();
    }

    //   filter getters
    public List<F> getFilters() {
        return mFilters;
    }

    /**
     * Clearing first makes this a replace; a null or empty list leaves no filters, and the empty
     * set is still persisted.
     */
    public void setFilters(List<F> filters) {
        mFilters.clear();
        if (!Utils.isEmpty(filters)) {
            mFilters.addAll(filters);
        }
        saveFilters();
    }

    /**
     * Duplicates are skipped, so each filter appears at most once and nothing is written when the
     * list is unchanged.
     */
    public void addFilter(F filter) {
        if (!mFilters.contains(filter)) {
            mFilters.add(filter);
            saveFilters();
        }
    }

    public void removeFilter(F filter) {
        if (mFilters.contains(filter)) {
            mFilters.remove(filter);
            saveFilters();
        }
    }

    public void clearFilters() {
        mFilters.clear();
        saveFilters();
    }

    protected void initValues() {
        initSort();
        initFilters();
    }

    // private internal methods
    private void initSort() {
        // A stored index past the end of the enum is clamped to its last constant, e.g. stored 5
        // with 3 sorts gives index 2.
        int sortKeyIndex = mSavedPrefs.getInt(SORT_KEY, this.getDefaultSortKey());
        S[] availableSorts = this.getAllSorts();
        if(Utils.isEmpty(availableSorts)){
            //nothing to sort - this should never happen, sorts are static enums
            mSortKey = null;
        } else {
            //just in case check to see if default is out of the bounds and correct if so
            sortKeyIndex = Math.min(sortKeyIndex, availableSorts.length-1);
            mSortKey = availableSorts[sortKeyIndex];
        }
    }

    private void initFilters() {
        mFilters = new ArrayList<>();
        // Filters are stored as a set of ordinal strings, so selection order is not kept across
        // restarts.
        Set<String> filterIndexes = mSavedPrefs.getStringSet(FILTERS_KEY, new HashSet<String>());
        F[] availableFilters = this.getAllFilters();
        if(!Utils.isEmpty(availableFilters)) {
            int ndx;
            //check to see if any persisted filters are out of the bounds and correct if so
            for (String strOrdinal : filterIndexes) {
                ndx = Integer.parseInt(strOrdinal);
                // Same clamping as for sorts, e.g. a stored 7 with 4 filters loads index 3.
                ndx = Math.min(ndx, availableFilters.length - 1);
                mFilters.add(availableFilters[ndx]);
            }
        }
    }

    private void saveFilters() {
        Set<String> filterIndexes = new HashSet<>();
        for (F filter : mFilters) {
            filterIndexes.add(String.valueOf(filter.ordinal()));
        }
        // A new set is written each time rather than the one read in initFilters.
        mSavedPrefs.edit().putStringSet(FILTERS_KEY, filterIndexes).apply();
    }

    //
    //  abstract methods
    //
    protected abstract S[] getAllSorts();

    protected abstract F[] getAllFilters();

    /**
     * Index into getAllSorts(), used as the stored fallback and whenever the saved sort is no
     * longer visible.
     */
    protected abstract int getDefaultSortKey();

    // provide types of filters and sorts that will be available and recommended for a particular
    // filterable class
    public abstract List<F> getVisibleFilters();

    public abstract List<F> getHiddenFilters();

    public abstract List<S> getVisibleSorts();

    //
    // utility methods
    //
    protected static <T> List<T> list(T[] tArray) {
        // Fixed-size list backed by the given array.
        return Arrays.asList(tArray);
    }

    /**
     * Returns a list of selected, current visible filters.
     *
     * @return a list of selected, current visible filters.
     */
    public List<F> getSelectedVisibleFilters() {
        // Keeps the order of getFilters(), dropping selected filters the current visible list does
        // not contain, such as hidden ones.
        List<F> visibleFilters = getVisibleFilters();
        List<F> selectedVisibleFilters = new ArrayList<>();

        for (F filter : getFilters()) {
            if (visibleFilters.contains(filter)) {
                selectedVisibleFilters.add(filter);
            }
        }

        return selectedVisibleFilters;
    }

    /**
     * clears all the filter and sort prefs for all Zones
     */
    public static void clear() {
        Context context = Application.getInstance();
        if (context != null) {
            SharedPreferences sharedPrefs;
            for (FilterSortPersistenceZone zone : FilterSortPersistenceZone.values()) {
                sharedPrefs = context.getSharedPreferences(zone.getZoneKey(),
                        Context.MODE_PRIVATE);
                // Removes only these two keys in every zone; other entries stay, and the in-memory
                // values of existing instances are unchanged.
                sharedPrefs.edit().remove(FILTERS_KEY).remove(SORT_KEY).apply();
            }
        }
    }
}
