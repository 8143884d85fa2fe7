/*
 * Describes a modal by name, text, type and load time, and getData flattens the non-null values
 * into a map keyed by string resources.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Modal implements Serializable {

    private transient Context mContext;

    /**
     * Boxed so it can be null, in which case getData leaves it out.
     */
    private Integer mLoadTime;

    private String mName;

    private String mText;

    private String mType;

    private HashMap<String, Object> mData = new HashMap<>();

    public Modal() {
    }

    /**
     * Always sets a load time, unlike the no-arg constructor.
     */
    public Modal(String name, String text, String type, int loadTime) {
        mContext = Analytics.getInstance().getContext();
        this.mName = name;
        this.mText = text;
        this.mType = type;
        this.mLoadTime = loadTime;
    }

    /**
     * Unboxes into an int, so it throws NullPointerException until a load time is set, for example
     * after the no-arg constructor.
     */
    public int getLoadTime() {
        return mLoadTime;
    }

    public void setLoadTime(Integer mLoadTime) {
        this.mLoadTime = mLoadTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Needs the Analytics context whenever any field is non-null. Entries from earlier calls are
     * cleared from the reused map.
     */
    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mName != null) {
            mData.put(mContext.getString(R.string.pipeline_name), mName);
        }

        if (mText != null) {
            mData.put(mContext.getString(R.string.pipeline_text), mText);
        }

        if (mType != null) {
            mData.put(mContext.getString(R.string.pipeline_type), mType);
        }

        if (mLoadTime != null) {
            mData.put(mContext.getString(R.string.pipeline_load_time), mLoadTime);
        }

        return mData;
    }
}
