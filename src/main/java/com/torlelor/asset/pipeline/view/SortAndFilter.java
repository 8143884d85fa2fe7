/*
 * Holds the applied sorts and applied filters strings of a view and puts them into the reused
 * mData map, keyed by string resources, for nesting in CurrentPage's data.
 */
package com.torlelor.asset.pipeline.view;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * View sorts and filters.
 * <p/>
 */
public class SortAndFilter implements Serializable {

    private HashMap<String, Object> mData = new HashMap<String, Object>();
    private String mAppliedSorts;
    private String mAppliedFilters;

    private transient Context mContext = Analytics.getInstance().getContext();

    public SortAndFilter() {

    }

    public SortAndFilter(String appliedSorts, String appliedFilters) {
        mAppliedSorts = appliedSorts;
        mAppliedFilters = appliedFilters;
    }

    /**
     * Return the data for serialize
     *
     * @return HashMap with the data for serialize
     */
    public HashMap<String, Object> getData() {

        // Fetched again because the transient context is null after deserialization. Clearing
        // first drops any value that was set to null since the last call.
        mContext = Analytics.getInstance().getContext();
        mData.clear();

        if (mAppliedSorts != null)
            mData.put(mContext.getString(R.string.pipeline_applied_sorts), mAppliedSorts);
        if (mAppliedFilters != null)
            mData.put(mContext.getString(R.string.pipeline_applied_filters), mAppliedFilters);

        // The same map object is returned on every call.
        return mData;
    }
}
