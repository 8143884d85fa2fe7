/*
 * Holds five usage counts: days since first and last use, launches, launches since upgrade and
 * days since the last upgrade. getData writes the non-null counts into a map keyed by string
 * resources. Each count can be set in the constructor or through its setter, and null means the
 * count is not reported.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * UserStatistics data model class.
 */
public class UserStatistics implements Serializable {

    /**
     * This map is created once and reused by every getData call, so every caller gets the same
     * object.
     */
    private HashMap<String, Object> mData = new HashMap<>();
    /**
     * A null count is left out of getData. There is no zero default.
     */
    private Integer mDaysSinceFirstUse;
    private Integer mDaysSinceLastUse;
    private Integer mLaunches;
    private Integer mLaunchesSinceUpgrade;
    private Integer mDaysSinceLastUpgrade;
    /** Context. */
    private transient Context mContext;

    /**
     * All counts start null, so getData returns an empty map until a setter fills one.
     */
    public UserStatistics(){

    }

    /**
     * Each argument may be null. A null count is skipped, and the rest are reported.
     */
    public UserStatistics(Integer daysSinceFirstUse,
                          Integer daysSinceLastUse,
                          Integer launches,
                          Integer launchesSinceUpgrade,
                          Integer daysSinceLastUpgrade){
        this.mDaysSinceFirstUse = daysSinceFirstUse;
        this.mDaysSinceLastUse =  daysSinceLastUse;
        this.mLaunches = launches;
        this.mLaunchesSinceUpgrade = launchesSinceUpgrade;
        this.mDaysSinceLastUpgrade = daysSinceLastUpgrade;
    }

    /**
     * Writes only non-null counts, keyed by string resources read through the Analytics context,
     * which must be set. The map is kept across calls and cleared first, so a count set back to
     * null no longer appears.
     */
    public HashMap <String, Object> getData() {
        // The context is transient and is null after deserialization, so it is fetched again on
        // each call.
        this.mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mDaysSinceFirstUse != null) {
            mData.put(mContext.getString(R.string.pipeline_daysSinceFirstUse), mDaysSinceFirstUse);
        }
        if (mDaysSinceLastUse != null) {
            mData.put(mContext.getString(R.string.pipeline_daysSinceLastUse), mDaysSinceLastUse);
        }
        if (mLaunches != null) {
            mData.put(mContext.getString(R.string.pipeline_launches), mLaunches);
        }
        if (mLaunchesSinceUpgrade != null) {
            mData.put(mContext.getString(R.string.pipeline_launchesSinceUpgrade), mLaunchesSinceUpgrade);
        }
        if (mDaysSinceLastUpgrade != null) {
            mData.put(mContext.getString(R.string.pipeline_daysSinceLastUpgrade), mDaysSinceLastUpgrade);
        }
        return mData;
    }

    /**
     * Each getter returns null for a count that was never set. Unboxing that result into an int
     * throws NullPointerException.
     */
    public Integer getDaysSinceFirstUse() {
        return mDaysSinceFirstUse;
    }

    /**
     * Each setter accepts null, which removes that count from the next getData result.
     */
    public void setDaysSinceFirstUse(Integer daysSinceFirstUse) {
        this.mDaysSinceFirstUse = daysSinceFirstUse;
    }

    public Integer getDaysSinceLastUse() {
        return mDaysSinceLastUse;
    }

    public void setDaysSinceLastUse(Integer daysSinceLastUse) {
        this.mDaysSinceLastUse = daysSinceLastUse;
    }

    public Integer getLaunches() {
        return mLaunches;
    }

    public void setLaunches(Integer launches) {
        this.mLaunches = launches;
    }

    public Integer getLaunchesSinceUpgrade() {
        return mLaunchesSinceUpgrade;
    }

    public void setLaunchesSinceUpgrade(Integer launchesSinceUpgrade) {
        this.mLaunchesSinceUpgrade = launchesSinceUpgrade;
    }

    public Integer getDaysSinceLastUpgrade() {
        return mDaysSinceLastUpgrade;
    }

    public void setDaysSinceLastUpgrade(Integer daysSinceLastUpgrade) {
        this.mDaysSinceLastUpgrade = daysSinceLastUpgrade;
    }
}
