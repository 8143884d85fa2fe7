/*
 * Holds the name, section, sub-section, page id and load time of the previously viewed page and
 * turns them into a map for tracking. Each persist method sets a field here and, when Analytics
 * has a persisted object, makes the same change on the persisted state's previous page. The plain
 * setters change only this object. getData clears and refills the reused mData map from the
 * non-null fields, with keys taken from string resources.
 */
package com.torlelor.asset.pipeline.view;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * View previous page state
 * <p/>
 */
public class PreviousPage implements Serializable {

    /**
     * This map is reused across getData() calls and is cleared at the start of each call, so a
     * field cleared to null leaves no entry.
     */
    private HashMap<String, Object> mData = new HashMap<String, Object>();


    private String mName;
    private String mSection;
    private String mSubSection;
    private String mPageId;
    private Integer mPageLoadTime;

    /**
     * The initializer calls Analytics.getInstance().getContext() whenever a PreviousPage is
     * constructed, whichever constructor is used. Being transient, the field is null after
     * deserialization, because field initializers do not run for a deserialized Serializable
     * class.
     */
    private transient Context mContext = Analytics.getInstance().getContext();

    public PreviousPage() {
    }

    public PreviousPage(String name, String section, String subSection,
                        String pageId, Integer pageLoadTime) {

        mName = name;
        mSection = section;
        mSubSection = subSection;
        mPageId = pageId;
        mPageLoadTime = pageLoadTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public String getSubSection() {
        return mSubSection;
    }

    public void setSubSection(String subSection) {
        mSubSection = subSection;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public Integer getPageLoadTime() {
        return mPageLoadTime;
    }

    public void setPageLoadTime(Integer pageLoadTime) {
        mPageLoadTime = pageLoadTime;
    }

    /**
     * Each persist method updates this object's field first and then copies the value onto the
     * persisted state's previous page. If getPersisted returns null, only this object changes.
     */
    public void persistName(String name) {
        mName = name;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getView().getPreviousPage().setName(name);
        }
    }

    public void persistSection(String section) {
        mSection = section;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getView().getPreviousPage().setSection(section);
        }
    }

    public void persistSubSection(String subSection) {
        mSubSection = subSection;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getView().getPreviousPage().setSubSection(subSection);
        }
    }

    public void persistPageId(String pageId) {
        mPageId = pageId;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getView().getPreviousPage().setPageId(pageId);
        }
    }

    public void persistPageLoadTime(Integer pageLoadTime) {
        mPageLoadTime = pageLoadTime;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getView().getPreviousPage().setPageLoadTime(pageLoadTime);
        }
    }

    /**
     * Return the data for serialize
     *
     * @return HashMap with the data for serialize
     */
    public HashMap<String, Object> getData() {

        // Fetched again because the transient field may be null after deserialization.
        mContext = Analytics.getInstance().getContext();

        mData.clear();

        if (mName != null)
            mData.put(mContext.getString(R.string.pipeline_name), mName);
        if (mSection != null)
            mData.put(mContext.getString(R.string.pipeline_section), mSection);
        if (mSubSection != null)
            mData.put(mContext.getString(R.string.pipeline_sub_section), mSubSection);
        if (mPageId != null)
            mData.put(mContext.getString(R.string.pipeline_page_id), mPageId);
        // Fields left null add no entry. With only the name and page id set, the map holds exactly
        // two keys.
        if (mPageLoadTime != null)
            mData.put(mContext.getString(R.string.pipeline_page_load_time), mPageLoadTime);

        // Returns the internal map, so a caller holding it sees its contents replaced by the next
        // getData call.
        return mData;
    }
}
