package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Isp data model class.
 */
public class Isp implements Serializable {

    /* Ip address. */
    private String mIpAddress;

    /** Context. */
    private transient Context mContext;
    /** Contains all data (objects) to be retrieve at the end. */
    private HashMap<String, Object> mData = new HashMap<>();

    /** Class constructor. */
    public Isp () {

    }

    public Isp(String ipAddress){
        this.mIpAddress = ipAddress;
    }

    /**
     * One map is reused across calls and cleared first. An address given as null is left out.
     * Keys come from string resources via the Analytics context.
     */
    public HashMap <String, Object> getData () {
        this.mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mIpAddress != null) {
            mData.put(mContext.getString(R.string.pipeline_ip_address), mIpAddress);
        }
        return mData;
    }
}
