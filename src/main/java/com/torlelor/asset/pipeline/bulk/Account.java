package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Account data model class.
 */
public class Account implements Serializable {

    /** Account identifier. */
    String mId;
    /** AccountNumber identifier. */
    String mAccountNumber;
    /** Contains all data (objects) to be retrieve at the end. */
    private HashMap <String, Object> mData = new HashMap<>();
    /** Application context. */
    private transient Context mContext;

    /** Class constructor. */
    public Account () {

    }

    public Account(String id, String accountNumber) {
        mId = id;
        mAccountNumber = accountNumber;
    }

    public void setId (String id) {
        this.mId = id;
    }

    public String getId () {
        return this.mId;
    }

    public void setAccountNumber(String accountNumber){
        this.mAccountNumber = accountNumber;
    }

    public String getAccountNumber(){
        return this.mAccountNumber;
    }

    /**
     * Writes into one map that is kept across calls and cleared first, so a field set to null
     * after an earlier call is left out. Keys come from string resources through the
     * Analytics context, which must already be set.
     */
    public HashMap <String, Object> getData () {
        this.mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mId != null) {
            mData.put(mContext.getString(R.string.pipeline_id), mId);
        }
        if (mAccountNumber != null) {
            mData.put(mContext.getString(R.string.pipeline_account_number), mAccountNumber);
        }
        return mData;
    }

}
