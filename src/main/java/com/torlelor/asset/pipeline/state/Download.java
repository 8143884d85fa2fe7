/*
 * Holds a downloaded item's content window, quality, watched flag and duration in seconds. putData
 * fills fields from a map keyed by string resources. persistData merges the non-null fields of
 * another Download into this one and then stores this object as the persisted state's download.
 * getData flattens the non-null fields back into a map.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Download implements Serializable {

    private transient Context mContext;

    private Long mContentWindow;

    private Double mDurationInSeconds;

    private String mQuality;

    private Boolean mWatched;

    private HashMap<String, Object> mData = new HashMap<>();

    public Download() {
    }

    /**
     * The duration stays null until it is set or merged. No context is read here, because putData
     * and getData fetch their own.
     */
    public Download(Long contentWindow, String quality, Boolean watched) {
        mContentWindow = contentWindow;
        mQuality = quality;
        mWatched = watched;
    }

    public void setDurationInSeconds(Double durationInSeconds) {
        mDurationInSeconds = durationInSeconds;
    }

    public Double getDurationInSeconds() {
        return mDurationInSeconds;
    }

    /**
     * Null fields in newData keep this object's values, so this cannot clear a field. For example,
     * {quality "HD", watched false} merged with {watched true} gives {quality "HD", watched true}.
     * The persisted state receives this object itself, so later setter calls change both.
     */
    public void persistData(Download newData) {
        if (newData != null) {
            if (newData.mContentWindow != null) this.mContentWindow = newData.mContentWindow;
            if (newData.mQuality != null) this.mQuality = newData.mQuality;
            if (newData.mWatched != null) this.mWatched = newData.mWatched;
            if (newData.mDurationInSeconds != null) this.mDurationInSeconds = newData.mDurationInSeconds;
            if (Analytics.getInstance().getPersisted() != null) {
                Analytics.getInstance().getPersisted().getState().setDownload(this);
            }
        }
    }

    /**
     * A key that is present with a null value clears its field. Values must be exact types: a
     * content window stored as an Integer instead of a Long throws ClassCastException. A null map
     * changes nothing, but the Analytics context must be non-null.
     */
    public void putData(HashMap<String, Object> data) {
        mContext = Analytics.getInstance().getContext();
        if (data != null) {
            if (data.containsKey(mContext.getString(R.string.pipeline_content_window))) {
                mContentWindow = (Long) data.get(mContext.getString(R.string.pipeline_content_window));
            }

            if (data.containsKey(mContext.getString(R.string.pipeline_quality))) {
                mQuality = (String) data.get(mContext.getString(R.string.pipeline_quality));
            }

            if (data.containsKey(mContext.getString(R.string.pipeline_watched))) {
                mWatched = (Boolean) data.get(mContext.getString(R.string.pipeline_watched));
            }

            if (data.containsKey(mContext.getString(R.string.pipeline_download_duration_in_seconds))) {
                mDurationInSeconds = (Double) data.get(mContext.getString(R.string.pipeline_download_duration_in_seconds));
            }
        }
    }

    /**
     * Adds only non-null fields to the same map instance, cleared of entries from earlier calls.
     */
    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();
        mData.clear();

        if (mQuality != null) {
            mData.put(mContext.getString(R.string.pipeline_quality), mQuality);
        }

        if (mWatched != null) {
            mData.put(mContext.getString(R.string.pipeline_watched), mWatched);
        }

        if (mContentWindow != null) {
            mData.put(mContext.getString(R.string.pipeline_content_window), mContentWindow);
        }

        if (mDurationInSeconds != null) {
            mData.put(mContext.getString(R.string.pipeline_download_duration_in_seconds), mDurationInSeconds);
        }

        return mData;
    }
}
