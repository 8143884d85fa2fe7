/*
 * Holds the fields that describe the page currently on view and turns them into a map for
 * tracking. Setters and constructors fill the fields. getData rebuilds the reused mData map from
 * every non-null field, nests the SortAndFilter map, and reads each key from string resources
 * through the Analytics context. persistSortAndFilter also copies the sort and filter object onto
 * the persisted state's current page when one exists. PageLoadTime writes the load time and a
 * status entry into this object's settings, and these appear in the next getData result.
 */
package com.torlelor.asset.pipeline.view;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * View current page state
 * <p/>
 */
public class CurrentPage implements Serializable {

    /**
     * This map is reused across getData() calls and cleared at the start of each, so a field later
     * set to null leaves no entry here.
     */
    private HashMap<String, Object> mData = new HashMap<String, Object>();
    private String mName;
    private String mType;
    private String mDisplayType;
    private String mSection;
    private String mSubSection;
    private String mPageId;
    /**
     * Load time in milliseconds, written by PageLoadTime after it casts the elapsed long to int.
     * It stays null until set, so getData leaves it out.
     */
    private Integer mPageLoadTime;
    private String mSearchText;
    private String mPageNumber;
    /**
     * getSettings returns this map itself, not a copy. Entries put into it, such as the
     * pageLoadStatus entry from PageLoadTime, show up under the settings key in the next getData
     * call. getData skips the map while it is empty.
     */
    private HashMap mSettings = new HashMap();
    private SortAndFilter mSortAndFilter;
    /**
     * Like mSettings, getData includes this map only when it is non-null and non-empty.
     */
    private HashMap mElements = new HashMap();
    private Double mPageViewTimeInSeconds;

    /**
     * Transient, so it is not serialized and is null after deserialization. The no-argument and
     * four-argument constructors set it, and the others leave it null.
     */
    private transient Context mContext;

    public CurrentPage() {
        mContext = Analytics.getInstance().getContext();
    }

    public CurrentPage(SortAndFilter sortAndFilter) {
        mSortAndFilter = sortAndFilter;
    }

    public CurrentPage(String name, String type, String displayType) {
        mName = name;
        mType = type;
        mDisplayType = displayType;
    }

    public CurrentPage(String name, String type, String displayType, SortAndFilter sortAndFilter) {
        mContext = Analytics.getInstance().getContext();
        mName = name;
        mType = type;
        mDisplayType = displayType;
        mSortAndFilter = sortAndFilter;
    }

    /**
     * Stores the given maps by reference in place of the default empty maps. A null settings or
     * elements map stays null, so getSettings then returns null while getData just leaves that key
     * out.
     */
    public CurrentPage(String name, String type, String displayType, String section, String subSection,
                       String pageId, Integer pageLoadTime, String searchText, String pageNumber,
                       HashMap settings, SortAndFilter sortAndFilter, HashMap elements) {
        mName = name;
        mType = type;
        mDisplayType = displayType;
        mSection = section;
        mSubSection = subSection;
        mPageId = pageId;
        mPageLoadTime = pageLoadTime;
        mSearchText = searchText;
        mPageNumber = pageNumber;
        mSettings = settings;
        mSortAndFilter = sortAndFilter;
        mElements = elements;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(String displayType) {
        mDisplayType = displayType;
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

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public String getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(String pageNumber) {
        mPageNumber = pageNumber;
    }

    public HashMap getSettings() {
        return mSettings;
    }

    public void setSettings(HashMap settings) {
        mSettings = settings;
    }

    public SortAndFilter getSortAndFilter() {
        return mSortAndFilter;
    }

    public void setSortAndFilter(SortAndFilter sortAndFilter) {
        mSortAndFilter = sortAndFilter;
    }

    /**
     * Unlike setSortAndFilter, this also sets the same object on the persisted state's current
     * page, so both hold one shared instance. The persisted side is skipped when getPersisted
     * returns null.
     */
    public void persistSortAndFilter(SortAndFilter sortAndFilter) {
        mSortAndFilter = sortAndFilter;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getView().getCurrentPage().setSortAndFilter(sortAndFilter);
        }
    }

    public HashMap getElements() {
        return mElements;
    }

    public void setElements(HashMap elements) {
        mElements = elements;
    }

    /**
     * Set the time spend on page
     *
     * @param pageViewTimeInSeconds time spend on page
     */
    public void setPageViewTimeInSeconds(Double pageViewTimeInSeconds) {
        mPageViewTimeInSeconds = pageViewTimeInSeconds;
    }

    /**
     * Get the time spend on page
     *
     * @return pageViewTimeInSeconds time spend on page
     */
    public Double getPageViewTimeInSeconds() {
        return mPageViewTimeInSeconds;
    }

    /**
     * Return the data for serialize
     *
     * @return HashMap with the data for serialize
     */
    public HashMap<String, Object> getData() {

        // The context is fetched again on every call, so key lookups work even after
        // deserialization or after a constructor that left it null.
        mContext = Analytics.getInstance().getContext();
        mData.clear();

        if (mName != null)
            mData.put(mContext.getString(R.string.pipeline_name), mName);
        // Nests the map from SortAndFilter.getData, which is that object's own reused map. A later
        // getData call on the same SortAndFilter changes the nested map inside results already
        // returned.
        if (mSortAndFilter != null)
            mData.put(mContext.getString(R.string.pipeline_sort_and_filter), mSortAndFilter.getData());
        if (mType != null)
            mData.put(mContext.getString(R.string.pipeline_type), mType);
        if (mDisplayType != null)
            mData.put(mContext.getString(R.string.pipeline_display_type), mDisplayType);
        if (mSection != null)
            mData.put(mContext.getString(R.string.pipeline_section), mSection);
        if (mSubSection != null)
            mData.put(mContext.getString(R.string.pipeline_sub_section), mSubSection);
        if (mPageId != null)
            mData.put(mContext.getString(R.string.pipeline_page_id), mPageId);
        if (mPageLoadTime != null)
            mData.put(mContext.getString(R.string.pipeline_page_load_time), mPageLoadTime);
        if (mSearchText != null)
            mData.put(mContext.getString(R.string.pipeline_search_text), mSearchText);
        if (mPageNumber != null)
            mData.put(mContext.getString(R.string.pipeline_page_number), mPageNumber);
        // An empty settings map adds no key. With one entry, for example pageLoadStatus mapped to
        // a status string, the whole map is put under the settings key as the same object, not a
        // copy.
        if (mSettings != null && !mSettings.isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_settings), mSettings);
        }
        if (mElements != null && !mElements.isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_elements), mElements);
        }
        if (mPageViewTimeInSeconds != null) {
            mData.put(mContext.getString(R.string.pipeline_page_view_time_in_seconds), mPageViewTimeInSeconds);
        }
        // Returns the internal map itself; it is rebuilt from the fields on each call.
        return mData;
    }

}
