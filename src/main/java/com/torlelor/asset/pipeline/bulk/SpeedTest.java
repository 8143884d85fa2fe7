/*
 * Holds a speed test's output and its start and end timestamps, and turns the non-null ones into a
 * map keyed by string resources read through the Analytics context. Connection nests this map only
 * when it is non-empty.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * SpeedTest object model class.
 */
public class SpeedTest implements Serializable {

    /* SpeedTest Output. */
    private String mOutput;
    /* SpeedTest Start Timestamp. */
    private Long mStartTimestamp;
    /* SpeedTest End Timestamp. */
    private Long mEndTimestamp;

    /** Context. */
    private transient Context mContext;
    /** Contains all data (objects) to be retrieve at the end. */
    private HashMap<String, Object> mData = new HashMap<>();

    /** Class constructor. */
    public SpeedTest () {

    }

    /**
     * Any argument may be null, and getData then leaves that entry out.
     */
    public SpeedTest(String output, Long starTimestamp, Long endTimestamp){
        this.mOutput = output;
        this.mStartTimestamp = starTimestamp;
        this.mEndTimestamp = endTimestamp;
    }

    public String getOutput() {
        return mOutput;
    }

    public void setOutput(String output) {
        this.mOutput = output;
    }

    public Long getStartTimestamp() {
        return mStartTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.mStartTimestamp = startTimestamp;
    }

    public Long getEndTimestamp() {
        return mEndTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.mEndTimestamp = endTimestamp;
    }

    /**
     * One map is cleared and refilled on each call and returned by reference. A caller that kept
     * the earlier result, such as a connection's map, sees it change. When all three fields are
     * null the map is empty, and Connection then omits the speed test. The context is fetched
     * every time because the transient field is null after deserialization.
     */
    public HashMap <String, Object> getData () {
        mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mOutput != null) {
            mData.put(mContext.getString(R.string.pipeline_output), mOutput);
        }
        if (mStartTimestamp != null) {
            mData.put(mContext.getString(R.string.pipeline_start_timestamp), mStartTimestamp);
        }
        if (mEndTimestamp != null) {
            mData.put(mContext.getString(R.string.pipeline_end_timestamp), mEndTimestamp);
        }
        return mData;
    }
}
