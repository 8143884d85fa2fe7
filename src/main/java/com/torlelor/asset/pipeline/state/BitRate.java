/*
 * Tracks the current and previous bitrate, the content seconds at each, and a per-bitrate map of
 * accumulated seconds. Each persist method sets the value here and copies it into the playback
 * bitrate record of the Analytics persisted state, when one exists. The plain setters change only
 * this object. getData flattens the non-null values into one reused map whose keys are string
 * resources.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class BitRate implements Serializable {

    /**
     * Transient and never set by the no-arg constructor, which is why getData fetches it again on
     * every call.
     */
    private transient Context mContext;

    private Double mCurrentBitRate;

    private Double mPreviousBitRate;

    private Integer mContentElapsedAtCurrentBitRate;

    private Integer mContentElapsedAtPreviousBitRate;

    /**
     * BitRateLogic keys this by String.valueOf of a bitrate, for example "1500.0", and stores the
     * seconds counted at that bitrate.
     */
    private HashMap<String, Integer> mTotalBitrateConsumption = new HashMap<>();

    /**
     * Map of tracking metrics
     */
    private HashMap<String, Object> mData = new HashMap<>();

    private Integer getElapsedAtCurrentBitRate() {
        return mContentElapsedAtCurrentBitRate;
    }

    /**
     * Leaves every field null except the two maps.
     */
    public BitRate() {

    }

    public BitRate(Double sampleBitRateConsumptionInKbps) {
        mContext = Analytics.getInstance().getContext();
        mCurrentBitRate = sampleBitRateConsumptionInKbps;
    }

    public Double getCurrentBitRate() {

        return mCurrentBitRate;
    }

    public void setCurrentBitRate(Double currentBitRate) {
        mCurrentBitRate = currentBitRate;
    }

    public Double getPreviousBitRate() {
        return mPreviousBitRate;
    }

    public void setPreviousBitRate(Double previousBitRate) {
        mPreviousBitRate = previousBitRate;
    }

    public Integer getContentElapsedAtCurrentBitRate() {
        return mContentElapsedAtCurrentBitRate;
    }

    public void setContentElapsedAtCurrentBitRate(Integer contentElapsedAtCurrentBitRate) {
        mContentElapsedAtCurrentBitRate = contentElapsedAtCurrentBitRate;
    }

    public Integer getContentElapsedAtPreviousBitRate() {
        return mContentElapsedAtPreviousBitRate;
    }

    public void setContentElapsedAtPreviousBitRate(Integer contentElapsedAtPreviousBitRate) {
        mContentElapsedAtPreviousBitRate = contentElapsedAtPreviousBitRate;
    }

    /**
     * The persisted copy is changed only through its setter, so it gets the same value but no
     * later changes made here.
     */
    public void persistCurrentBitRate(Double sampleBitRateConsumptionInKbps) {
        mCurrentBitRate = sampleBitRateConsumptionInKbps;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getPlayback().getBitRate().setCurrentBitRate(sampleBitRateConsumptionInKbps);
        }
    }

    public void persistPreviousBitRate(Double previousBitRate) {
        mPreviousBitRate = previousBitRate;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getPlayback().getBitRate().setPreviousBitRate(previousBitRate);
        }
    }

    public void persistContentElapsedAtCurrentBitRate(Integer contentElapsedAtCurrentBitRate) {
        mContentElapsedAtCurrentBitRate = contentElapsedAtCurrentBitRate;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getPlayback().getBitRate().setContentElapsedAtCurrentBitRate(contentElapsedAtCurrentBitRate);
        }
    }

    public void persistContentElapsedAtPreviousBitRate(Integer contentElapsedAtPreviousBitRate) {
        mContentElapsedAtPreviousBitRate = contentElapsedAtPreviousBitRate;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getPlayback().getBitRate().setContentElapsedAtPreviousBitRate(contentElapsedAtPreviousBitRate);
        }
    }

    /**
     * Needs a non-null Analytics context whenever any value is present, because each key is read
     * through it.
     */
    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();
        // The map is cleared before filling, so a field set back to null leaves no entry. The same
        // instance is returned each time.
        mData.clear();
        if (mCurrentBitRate != null) {
            mData.put(mContext.getString(R.string.pipeline_current_bitrate), mCurrentBitRate);
        }

        if (mContentElapsedAtCurrentBitRate != null) {
            mData.put(mContext.getString(R.string.pipeline_content_elapsed_at_current_bit_rate), mContentElapsedAtCurrentBitRate);
        }

        if (mContentElapsedAtPreviousBitRate != null) {
            mData.put(mContext.getString(R.string.pipeline_content_elapsed_at_previous_bit_rate), mContentElapsedAtPreviousBitRate);
        }

        if (mPreviousBitRate != null) {
            mData.put(mContext.getString(R.string.pipeline_previous_bitRate), mPreviousBitRate);
        }

        if (mTotalBitrateConsumption != null && !mTotalBitrateConsumption.isEmpty()) {
            // Puts in the live consumption map, not a copy, so later
            // persistTotalBitrateConsumption calls also show up in data that was already returned.
            mData.put(mContext.getString(R.string.pipeline_total_bitrate_consumption), mTotalBitrateConsumption);
        }
        return mData;
    }

    public HashMap<String, Integer> getTotalBitrateConsumption() {
        return mTotalBitrateConsumption;
    }

    /**
     * Replaces the stored count for the key instead of adding to it. For example, "1500.0" → 30
     * followed by "1500.0" → 45 leaves 45.
     */
    public void persistTotalBitrateConsumption(String key, Integer value) {
        mTotalBitrateConsumption.put(key, value);
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getPlayback().getBitRate().getTotalBitrateConsumption().put(key, value);
        }
    }
}
