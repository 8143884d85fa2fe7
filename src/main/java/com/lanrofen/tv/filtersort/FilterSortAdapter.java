/*
 * Shows an expandable list with a sort group and a filter group, each present only when its option
 * list is non-empty. The user's picks are held in SelectableEntry wrappers, so the selections
 * passed in are never changed. The constructor creates one entry per option, checked when it
 * appears in the selected filters or equals the selected sort. Row click listeners flip those
 * flags and redraw, and callers read the result through getNewFilters and getNewSort and compare
 * it with getOldFilters and getOldSort. Sort entries allow one choice; filter entries allow many.
 */
package com.lanrofen.tv.filtersort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.filtersort.operations.Filter;
import com.lanrofen.tv.filtersort.operations.Operation;
import com.lanrofen.tv.filtersort.operations.Sort;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Adapter used to control the Sort and Filter user interface.
 *
 * @param <T>
 *            Generic Type of the items being filtered (ex. CloudChannelBean,
 *            SportZoneGameBean)
 * @param <F>
 *            Generic Enum implementing the Filter for type T items
 * @param <S>
 *            Generic Enum implementing the Sort for type T items
 */
public abstract class FilterSortAdapter<T, F extends Enum<F> & Filter<T>, S extends Enum<S> & Sort<T>> extends BaseExpandableListAdapter {

    /** The index of the Sort Group. */
    private static final int SORT_IDX = 0;

    /**
     * Titles are read once in the constructor; the filter title gets the selected-filter count
     * appended each time it is drawn.
     */
    private final String mFilterTitle;
    private final String mSortTitle;

    /**
     * The selections given at construction, kept for comparison and the title count; this adapter
     * only reads them.
     */
    private final S mSelectedSort;
    private final List<F> mSelectedFilters;

    private static final String OPEN_BRACKET = " (";
    private static final String CLOSE_BRACKET = ")";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<S> mSortOptions;
    private List<F> mFilterOptions;
    /**
     * Stays null when the matching option list is empty; every access is reached through
     * canSort/canFilter or through group positions that leave that group out.
     */
    private List<SelectableEntry> mSortEntries;
    private List<SelectableEntry> mFilterEntries;

    /**
     * Constructor.
     *
     * @param context
     *            The Context used to pull String resources from
     * @param filterOptions
     *            The List of Filter options to display in the Filter Section
     * @param selectedFilters
     *            The List of currently selected filters to mark as "checked"
     * @param sortOptions
     *            The List of Sort options to display in the Sort Section
     * @param selectedSort
     *            The currently selected Sort to mark as "checked"
     */
    public FilterSortAdapter(Context context, List<F> filterOptions, List<F> selectedFilters, List<S> sortOptions, S selectedSort) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        mSortTitle = mContext.getString(R.string.sort);
        mFilterTitle = mContext.getString(R.string.filter);

        mSelectedFilters = selectedFilters;
        mFilterOptions = filterOptions;

        // canFilter reads mFilterOptions, so that field must be assigned first. When filter
        // options exist, selectedFilters must be non-null because initFilterEntries calls contains
        // on it.
        if (canFilter()) {
            initFilterEntries();
        }

        // A null selectedSort, or one absent from sortOptions, just leaves every sort entry
        // unchecked.
        mSelectedSort = selectedSort;
        mSortOptions = sortOptions;

        if (canSort()) {
            initSortEntries();
        }
    }

    /**
     * Returns the newly selected Filters.
     *
     * @return The Filters selected by the user
     */
    @SuppressWarnings("unchecked")
    public List<F> getNewFilters() {
        // Without filter options this stays an immutable empty list, so a caller that adds to the
        // result must copy it first. Otherwise it is a new list in option order.
        List<F> newFilters = Collections.emptyList();
        if (canFilter()) {
            newFilters = new ArrayList<>();
            for (SelectableEntry entry : mFilterEntries) {
                if (entry.mIsSelected) {
                    // Only F values are put into mFilterEntries, which is why this unchecked cast
                    // holds.
                    newFilters.add((F) entry.getEntry());
                }
            }
        }
        return newFilters;
    }

    /**
     * Returns the previous filters.
     *
     * @return The Filters that had been applied before the UI came up
     */
    public List<F> getOldFilters() {
        return mSelectedFilters;
    }

    /**
     * Returns the newly selected Sort.
     *
     * @return The Sort selected by the user
     */
    @SuppressWarnings("unchecked")
    public S getNewSort() {
        // Returns the first checked sort entry, or null when there are no sort options or none is
        // checked.
        if (canSort()) {
            for (SelectableEntry sort : mSortEntries) {
                if (sort.mIsSelected) {
                    return (S) sort.getEntry();
                }
            }
        }
        return null;
    }

    /**
     * Returns the previous sort.
     *
     * @return The Sort applied before the UI came up
     */
    public S getOldSort() {
        return mSelectedSort;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isSortGroup(groupPosition) ? mSortEntries : mFilterEntries;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Example: sort options with no filter options give 1 group, at position 0; both lists
        // non-empty give 2 groups, sort at 0 and filter at 1.
        return (canSort() ? 1 : 0) + (canFilter() ? 1 : 0);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.modal_filter_and_sort_group, null);
            convertView.setTag(new GroupViewHolder(convertView));
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
        groupViewHolder.mGroupTextView.setText(getGroupTitle(groupPosition));

        // The group row carries two indicator views, and exactly one is visible to match the
        // expanded state.
        if (isExpanded) {
            groupViewHolder.mGroupExpanded.setVisibility(View.VISIBLE);
            groupViewHolder.mGroupCollapsed.setVisibility(View.GONE);
        } else {
            groupViewHolder.mGroupExpanded.setVisibility(View.GONE);
            groupViewHolder.mGroupCollapsed.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return isSortGroup(groupPosition) ? mSortEntries.get(childPosition) : mFilterEntries.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return isSortGroup(groupPosition) ? mSortEntries.size() : mFilterEntries.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SelectableEntry entry = (SelectableEntry) getChild(groupPosition, childPosition);

        if (isSortGroup(groupPosition)) {
            // Recycled rows may come from the other group, so a view whose holder is the wrong
            // kind is inflated afresh rather than reused.
            if (convertView == null || !(convertView.getTag() instanceof SortItemViewHolder)) {
                convertView = mLayoutInflater.inflate(R.layout.modal_sort_item, null);
                convertView.setTag(new SortItemViewHolder(convertView));
            }
        } else {
            if (convertView == null || !(convertView.getTag() instanceof FilterItemViewHolder)) {
                convertView = mLayoutInflater.inflate(R.layout.modal_filter_item, null);
                convertView.setTag(new FilterItemViewHolder(convertView));
            }
        }

        // Both holder kinds share the ItemViewHolder fields, so initView binds either row the same
        // way.
        initView(groupPosition, entry, (ItemViewHolder)convertView.getTag());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which is why they are not reported as stable.
        return false;
    }

    private String getGroupTitle(int groupPosition) {
        // Example: with two filters selected at construction, the filter title reads the filter
        // string plus " (2)". The count never follows the user's pending changes.
        return isSortGroup(groupPosition) ? mSortTitle : mFilterTitle + OPEN_BRACKET + (mSelectedFilters == null ? 0 : mSelectedFilters.size()) + CLOSE_BRACKET;
    }

    private boolean canSort() {
        return !Utils.isEmpty(mSortOptions);
    }

    private boolean canFilter() {
        return !Utils.isEmpty(mFilterOptions);
    }

    private boolean isSortGroup(int groupPosition) {
        // Position 0 is the sort group only when sort options exist; otherwise every position
        // refers to the filter group.
        return canSort() && groupPosition == SORT_IDX;
    }

    private void initView(int groupPosition, final SelectableEntry entry, ItemViewHolder holder) {
        // The display text comes from the string resource id that the wrapped Operation supplies.
        holder.childTextView.setText(mContext.getString(entry.getEntry().getDisplayValueId()));

        holder.unchecked.setVisibility(entry.mIsSelected ? View.GONE : View.VISIBLE);
        holder.checked.setVisibility(entry.mIsSelected ? View.VISIBLE : View.GONE);

        // Captured so a single-choice click can clear the other entries in the same group.
        final List entries = isSortGroup(groupPosition) ? mSortEntries : mFilterEntries;

        // A new listener is set on every bind, so a recycled row always acts on the entry it now
        // shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entry.mAllowsMultipleSelection) { // Select/deselect entry if multiple selection is enabled
                    entry.mIsSelected = !entry.mIsSelected;
                } else { // Always select the current entry and deselect the rest
                    for (SelectableEntry currEntry : (List<SelectableEntry>)entries) {
                        currEntry.mIsSelected = false;
                    }
                    entry.mIsSelected = true;
                }
                // Redrawing makes the check marks follow the new flags; callers only see the
                // change when they read getNewFilters or getNewSort.
                notifyDataSetChanged();
            }
        });
    }

    private void initFilterEntries() {
        mFilterEntries = new ArrayList<>();
        for (F filter : mFilterOptions) {
            // Filter entries allow multiple selection and start checked when the option is in the
            // selected list.
            mFilterEntries.add(new SelectableEntry(filter, mSelectedFilters.contains(filter), true));
        }
    }

    private void initSortEntries() {
        mSortEntries = new ArrayList<>();
        for (S sort : mSortOptions) {
            // Reference equality suffices for enum constants; sort entries are single-choice.
            mSortEntries.add(new SelectableEntry(sort, sort == mSelectedSort, false));
        }
    }

    private class GroupViewHolder {
        private CustomFontTextView mGroupTextView;
        private CustomFontTextView mGroupExpanded;
        private CustomFontTextView mGroupCollapsed;

        public GroupViewHolder(View v) {
            mGroupTextView = (CustomFontTextView) v.findViewById(R.id.group_title);
            mGroupExpanded = (CustomFontTextView)v.findViewById(R.id.group_expanded);
            mGroupCollapsed = (CustomFontTextView)v.findViewById(R.id.group_collapsed);
        }
    }

    /**
     * Shared base for filter and sort rows; the subclasses differ only in the view ids that fill
     * these fields.
     */
    private abstract static class ItemViewHolder {
        protected CustomFontTextView childTextView;
        protected CustomFontTextView unchecked;
        protected CustomFontTextView checked;
        protected View root;
    }

    private static class FilterItemViewHolder extends ItemViewHolder {
        public FilterItemViewHolder(View v) {
            root = v;
            childTextView = (CustomFontTextView) v.findViewById(R.id.filter_title);
            unchecked = (CustomFontTextView) v.findViewById(R.id.filter_unchecked);
            checked = (CustomFontTextView) v.findViewById(R.id.filter_checked);
        }
    }

    private static class SortItemViewHolder extends ItemViewHolder {
        public SortItemViewHolder(View v) {
            root = v;
            childTextView = (CustomFontTextView) v.findViewById(R.id.sort_title);
            unchecked = (CustomFontTextView) v.findViewById(R.id.sort_unselected);
            checked = (CustomFontTextView) v.findViewById(R.id.sort_selected);
        }
    }

    /**
     * Mutable wrapper holding the pending selection of one option: the click handler flips it, and
     * getNewFilters/getNewSort read it back.
     */
    private class SelectableEntry {
        private boolean mIsSelected;
        private boolean mAllowsMultipleSelection;
        private Operation mEntry;
        public SelectableEntry(Operation entry, boolean isSelected, boolean allowsMultipleSlection) {
            mEntry = entry;
            mIsSelected = isSelected;
            mAllowsMultipleSelection = allowsMultipleSlection;
        }
        public Operation getEntry() {
            return mEntry;
        }
    }
}
