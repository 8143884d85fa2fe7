/*
 * Holds one connection's type, network status, online flag and an optional speed test, and turns
 * them into a map keyed by string resources. Each persist method sets the field on this object,
 * then repeats the same setter on the connection of the persisted visit held by the Analytics
 * singleton, if there is one. The Analytics context must be set before getData is called.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Connection implements Serializable {

    /** Constants. */
    public static final String NETWORK_STATUS_ON_NETWORK = "OnNet";
    /**
     * ConnectionLogic writes this value as the network status.
     */
    public static final String NETWORK_STATUS_OFF_NETWORK = "OffNet";
    /** Connection type. */
    private String mType;
    /** Connection network status. */
    private String mNetworkStatus;
    /** Connection online status. */
    private Boolean mOnline;
    /** SpeedTest object. */
    private SpeedTest mSpeedTest;
    /** Context. */
    private transient Context mContext;
    /** Contains all data (objects) to be retrieve at the end. */
    private HashMap<String, Object> mData;

    /**
     * Any argument may be null, and getData leaves that entry out.
     */
    public Connection(String type, String networkStatus, Boolean online, SpeedTest speedTest) {
        super();

        this.mData = new HashMap<>();
        this.mType = type;
        this.mNetworkStatus = networkStatus;
        this.mOnline = online;
        this.mSpeedTest = speedTest;
    }

    /**
     * All fields start null, so getData returns an empty map until a setter or persist method
     * fills one.
     */
    public Connection(){
        super();
        this.mData = new HashMap<>();
    }

    /**
     * Null fields are skipped and the map is cleared on each call, so no stale entries stay. The speed
     * test is nested only when its own map is non-empty.
     */
    public HashMap<String, Object> getData() {
        // The context is transient and comes back null after deserialization, so it is fetched
        // again on every call.
        mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mType != null) {
            mData.put(mContext.getString(R.string.pipeline_type), mType);
        }
        if (mNetworkStatus != null) {
            mData.put(mContext.getString(R.string.pipeline_network_status), mNetworkStatus);
        }
        if (mOnline != null) {
            mData.put(mContext.getString(R.string.pipeline_online), mOnline);
        }
        if (mSpeedTest != null) {
            // The speed test's getData runs twice here, and both calls return that object's single
            // reused map. Whatever this map holds under the speed test key changes each time the
            // speed test rebuilds its map.
            if (!mSpeedTest.getData().isEmpty()) {
                mData.put(mContext.getString(R.string.pipeline_speed_test), mSpeedTest.getData());
            }
        }
        return mData;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setNetworkStatus(String networkStatus) {
        this.mNetworkStatus = networkStatus;
    }

    /**
     * The primitive is boxed, so once this is called the online flag is never null and always
     * shows up in getData.
     */
    public void setIsOnline(boolean isOnline) {
        this.mOnline = isOnline;
    }

    /**
     * A persisted copy must have a non-null visit and connection, or this chain throws.
     */
    public void persistType(String type) {
        this.mType = type;
        if(Analytics.getInstance().getPersisted() != null){
            Analytics.getInstance().getPersisted().getVisit().getConnection().setType(type);
        }
    }

    public void persistNetworkStatus(String networkStatus) {
        this.mNetworkStatus = networkStatus;
        if(Analytics.getInstance().getPersisted() != null){
            Analytics.getInstance().getPersisted().getVisit().getConnection().setNetworkStatus(networkStatus);
        }
    }

    public void persistIsOnline(boolean isOnline) {
        this.mOnline = isOnline;
        if(Analytics.getInstance().getPersisted() != null){
            Analytics.getInstance().getPersisted().getVisit().getConnection().setIsOnline(isOnline);
        }
    }

}
