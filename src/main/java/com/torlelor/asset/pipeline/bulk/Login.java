package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Login data model class.
 */
public class Login implements Serializable {

    /** Number of failed login attempts. */
    private Integer mFailedAttempts;
    /** Number of milliseconds it took the user to log in. */
    private Long mLoginDurationInMs;
    /** Timestamp of when the login completed. */
    private Long mLoginCompletedTimestamp;

    /** Context. */
    private transient Context mContext;
    /** Contains all data (objects) to be retrieve at the end. */
    private HashMap <String, Object> mData = new HashMap<>();

    public Login(){

    }

    /**
     * Argument order is attempts, duration, then completion time; the fields are assigned in a
     * different order.
     */
    public Login(Integer failedAttempts, Long loginDurationInMs, Long loginCompletedTimestamp){
        this.mFailedAttempts = failedAttempts;
        this.mLoginCompletedTimestamp = loginCompletedTimestamp;
        this.mLoginDurationInMs = loginDurationInMs;
    }


    public Integer getFailedAttempts() {
        return mFailedAttempts;
    }

    public void setFailedAttempts(Integer failedAttempts) {
        this.mFailedAttempts = failedAttempts;
    }

    public Long getLoginDurationInMs() {
        return mLoginDurationInMs;
    }

    public void setLoginDurationInMs(Long loginDurationInMs) {
        this.mLoginDurationInMs = loginDurationInMs;
    }

    public Long getLoginCompletedTimestamp() {
        return mLoginCompletedTimestamp;
    }

    public void setLoginCompletedTimestamp(Long loginCompletedTimestamp) {
        this.mLoginCompletedTimestamp = loginCompletedTimestamp;
    }

    /**
     * Unlike the Device and Connection persist methods, these set only this object's field;
     * nothing is written to a persisted copy.
     */
    public void persistFailedAttempts(Integer failedAttempts){
        this.mFailedAttempts = failedAttempts;
    }

    public void persistLoginDurationInMs(Long loginDurationInMs) {
        this.mLoginDurationInMs = loginDurationInMs;
    }

    public void persistLoginCompletedTimestamp(Long loginCompletedTimestamp) {
        this.mLoginCompletedTimestamp = loginCompletedTimestamp;
    }

    /**
     * Null fields are left out. The map is kept across calls and cleared first, so no entry stays
     * after its field is set back to null. Keys come from string resources via the Analytics
     * context.
     */
    public HashMap <String, Object> getData() {
        this.mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mFailedAttempts != null) {
            mData.put(mContext.getString(R.string.pipeline_failed_attempts), mFailedAttempts);
        }
        if (mLoginDurationInMs != null) {
            mData.put(mContext.getString(R.string.pipeline_login_duration_seconds), mLoginDurationInMs);
        }
        if (mLoginCompletedTimestamp != null) {
            mData.put(mContext.getString(R.string.pipeline_login_completed_timestamp), mLoginCompletedTimestamp);
        }
        return mData;
    }
}
