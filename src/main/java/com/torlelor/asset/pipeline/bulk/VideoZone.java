/*
 * Serializable holder for a details map, which getData wraps under one resource-named key for the
 * visit payload.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class VideoZone implements Serializable {

    private transient Context mContext;
    private HashMap<String,Object> mData = new HashMap<>();
    private HashMap<String,Object> mDetails = new HashMap<>();

    public VideoZone()
    {

    }

    public VideoZone(HashMap<String,Object> details) {
        mDetails = details;
    }

    public HashMap<String,Object> getData()
    {

        mContext = Analytics.getInstance().getContext();
        // The same map is cleared and refilled, so null or empty details yield an empty map, which
        // Visit.getData then leaves out.
        mData.clear();

        if (mDetails != null && !mDetails.isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_details), mDetails);
        }

        return mData;
    }

}
