/*
 * Carries two second counters, for time elapsed and content elapsed, and flattens the non-null
 * ones into a map keyed by string resources read through the Analytics context.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Heartbeat implements Serializable {

    private transient Context mContext;

    private Integer mTimeElapsedInSeconds;

    private Integer mContentElapsedInSeconds;

    private HashMap<String, Object> mData = new HashMap<>();

    /**
     * Leaves both counters null and the context unset; getData fetches the context itself.
     */
    public Heartbeat() {

    }

    public Heartbeat(Integer timeElapsedInSeconds, Integer contentElapsedInSeconds) {
        mContext = Analytics.getInstance().getContext();
        this.mTimeElapsedInSeconds = timeElapsedInSeconds;
        this.mContentElapsedInSeconds = contentElapsedInSeconds;
    }

    public Integer getContentElapsedInSeconds() {
        return mContentElapsedInSeconds;
    }

    public void setContentElapsedInSeconds(Integer mContentElapsedInSeconds) {
        this.mContentElapsedInSeconds = mContentElapsedInSeconds;
    }

    public Integer getTimeElapsedInSeconds() {
        return this.mTimeElapsedInSeconds;
    }

    public void setTimeElapsedInSeconds(Integer mTimeElapsedInSeconds) {
        this.mTimeElapsedInSeconds = mTimeElapsedInSeconds;
    }

    /**
     * Adds only non-null values. The map is cleared on each call, so a value set to null leaves no
     * entry.
     */
    public HashMap<String, Object> getData() {
        // The context is fetched again because the field is transient. The same map instance is
        // returned each time, so a caller holding an earlier result sees its contents replaced.
        mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mTimeElapsedInSeconds != null) {
            mData.put(mContext.getString(R.string.pipeline_time_elapsed_in_seconds), mTimeElapsedInSeconds);
        }

        if (mContentElapsedInSeconds != null) {
            mData.put(mContext.getString(R.string.pipeline_content_elapsed_in_seconds), mContentElapsedInSeconds);
        }

        return mData;
    }
}
