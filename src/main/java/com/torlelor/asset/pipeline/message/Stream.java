/*
 * Holds the attributes of one playback stream as nullable fields. They can be filled three ways:
 * plain setters, fluent builder methods that return the same instance for chaining, and persist
 * methods. The persist methods also copy each value onto the stream inside the Analytics
 * singleton's persisted state when one exists. getData turns every non-null field into a map whose
 * keys are string resources looked up through the Analytics context. Because fields start as null
 * and the map skips nulls, a stream given only a few attributes yields only those keys.
 */
package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Stream implements Serializable {

    /**
     * Transient, so it is not serialized; getData reloads it from Analytics on every call, so a
     * deserialized instance needs no extra setup before getData.
     */
    private transient Context mContext;
    /**
     * Output map reused across getData calls; it is not transient, so Java serialization writes
     * its last contents along with the fields.
     */
    private HashMap<String, Object> mData = new HashMap<>();

    /**
     * String attributes are stored exactly as passed, with no validation or trimming in this
     * class.
     */
    private String mContentUri;
    private String mType;
    private String mContentFormat;
    private String mDrmType;
    private String mScrubbingCapability;
    private String mViewId;
    private String mLicenseType;
    private String mPrice;
    /**
     * Boxed Boolean, Integer and Long fields start as null, which getData treats as unset; false
     * and zero are real values and are still sent.
     */
    private Boolean mFavorited;
    private Boolean mParentallyBlocked;
    private Boolean mEntitled;
    private Boolean mClosedCaptioningCapable;
    private Integer mBookmarkPosition;
    private Long mEndTimestamp;
    private Long mStartTimestamp;

    public String getContentUri() {
        return mContentUri;
    }

    public void setContentUri(String contentUri) {
        this.mContentUri = contentUri;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getContentFormat() {
        return mContentFormat;
    }

    public void setContentFormat(String contentFormat) {
        this.mContentFormat = contentFormat;
    }

    public String getDrmType() {
        return mDrmType;
    }

    public void setDrmType(String drmType) {
        this.mDrmType = drmType;
    }

    public String getScrubbingCapability() {
        return mScrubbingCapability;
    }

    public void setScrubbingCapability(String scrubbingCapability) {
        this.mScrubbingCapability = scrubbingCapability;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        this.mViewId = viewId;
    }

    public String getLicenseType() {
        return mLicenseType;
    }

    public void setLicenseType(String licenseType) {
        this.mLicenseType = licenseType;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public Boolean getFavorited() {
        return mFavorited;
    }

    public void setFavorited(Boolean favorited) {
        this.mFavorited = favorited;
    }

    public Boolean getParentallyBlocked() {
        return mParentallyBlocked;
    }

    public void setParentallyBlocked(Boolean parentallyBlocked) {
        this.mParentallyBlocked = parentallyBlocked;
    }

    public Boolean getEntitled() {
        return mEntitled;
    }

    public void setEntitled(Boolean entitled) {
        this.mEntitled = entitled;
    }

    public Boolean getClosedCaptioningCapable() {
        return mClosedCaptioningCapable;
    }

    public void setClosedCaptioningCapable(Boolean closedCaptioningCapable) {
        this.mClosedCaptioningCapable = closedCaptioningCapable;
    }

    /**
     * Unboxes mBookmarkPosition, so calling it before any value is set throws
     * NullPointerException; the two timestamp getters below behave the same way.
     */
    public int getBookmarkPosition() {
        return mBookmarkPosition;
    }

    /**
     * Takes a primitive, so the setters for the three numeric fields cannot reset them to null,
     * while the String and Boolean setters can.
     */
    public void setBookmarkPosition(int bookmarkPosition) {
        this.mBookmarkPosition = bookmarkPosition;
    }

    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.mEndTimestamp = endTimestamp;
    }

    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.mStartTimestamp = startTimestamp;
    }

    /**
     * Each persist method writes the local field first. Only when Analytics holds a persisted
     * object does it then mirror the value onto the stream inside that object's state and content.
     * With no persisted object, the change stays on this instance.
     */
    public void persistContentUri(String contentUri) {
        mContentUri = contentUri;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setContentUri(contentUri);
        }
    }

    public void persistType(String type) {
        mType = type;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setType(type);
        }
    }

    public void persistContentFormat(String contentFormat) {
        mContentFormat = contentFormat;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setContentFormat(contentFormat);
        }
    }

    public void persistDrmType(String drmType) {
        mDrmType = drmType;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setDrmType(drmType);
        }
    }

    public void persistScrubbingCapability(String scrubbingCapability) {
        mScrubbingCapability = scrubbingCapability;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setScrubbingCapability(scrubbingCapability);
        }
    }

    public void persistViewId(String viewId) {
        mViewId = viewId;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setViewId(viewId);
        }
    }

    public void persistLicenseType(String licenseType) {
        mLicenseType = licenseType;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setLicenseType(licenseType);
        }
    }

    public void persistPrice(String price) {
        mPrice = price;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setPrice(price);
        }
    }

    public void persistFavorited(Boolean favorited) {
        mFavorited = favorited;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setFavorited(favorited);
        }
    }

    public void persistParentallyBlocked(Boolean parentallyBlocked) {
        mParentallyBlocked = parentallyBlocked;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setParentallyBlocked(parentallyBlocked);
        }
    }

    public void persistEntitled(Boolean entitled) {
        mEntitled = entitled;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setEntitled(entitled);
        }
    }

    public void persistClosedCaptioningCapable(Boolean closedCaptioningCapable) {
        mClosedCaptioningCapable = closedCaptioningCapable;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setClosedCaptioningCapable(closedCaptioningCapable);
        }
    }

    /**
     * Autoboxes into the Integer field, so once this runs getBookmarkPosition no longer hits a
     * null.
     */
    public void persistBookmarkPosition(int bookmarkPosition) {
        mBookmarkPosition = bookmarkPosition;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setBookmarkPosition(bookmarkPosition);
        }
    }

    public void persistEndTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setEndTimestamp(endTimestamp);
        }
    }

    public void persistStartTimestamp(long startTimestamp) {
        mStartTimestamp = startTimestamp;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getContent().getStream().setStartTimestamp(startTimestamp);
        }
    }

    /**
     * Rebuilds and returns the key-value view of this stream; each key is the text of a string
     * resource, so renaming a resource changes the emitted key.
     */
    public HashMap<String, Object> getData() {
        // The context is dereferenced only when at least one field is non-null, so an all-null
        // stream returns an empty map even without a context.
        mContext = Analytics.getInstance().getContext();

        // The map is cleared first, so a field that is set back to null is left out of the map.
        mData.clear();
        // Example: with only mContentUri set and mEntitled set to false, the map ends with two
        // entries, the content URI key and the entitled key mapped to false, because each check
        // tests for null, not for a true value.
        if (mContentUri != null) {mData.put(mContext.getString(R.string.pipeline_content_uri), mContentUri); }
        if (mType != null) {mData.put(mContext.getString(R.string.pipeline_type), mType); }
        if (mContentFormat != null) {mData.put(mContext.getString(R.string.pipeline_content_format), mContentFormat); }
        if (mDrmType != null) {mData.put(mContext.getString(R.string.pipeline_drm_type), mDrmType); }
        if (mScrubbingCapability != null) {mData.put(mContext.getString(R.string.pipeline_scrubbing_capability), mScrubbingCapability); }
        if (mPrice != null) {mData.put(mContext.getString(R.string.pipeline_price), mPrice); }
        if (mFavorited != null) {mData.put(mContext.getString(R.string.pipeline_favorited), mFavorited); }
        if (mParentallyBlocked != null) {mData.put(mContext.getString(R.string.pipeline_parentally_blocked), mParentallyBlocked); }
        if (mEntitled != null) {mData.put(mContext.getString(R.string.pipeline_entitled), mEntitled); }
        if (mClosedCaptioningCapable != null) {mData.put(mContext.getString(R.string.pipeline_closed_captioning_capable), mClosedCaptioningCapable); }
        // Stored as the boxed Integer; the timestamps below likewise go in as Long values, not
        // strings.
        if (mBookmarkPosition != null) {mData.put(mContext.getString(R.string.pipeline_bookmark_position), mBookmarkPosition); }
        if (mViewId != null) {mData.put(mContext.getString(R.string.pipeline_view_id), mViewId); }
        if (mStartTimestamp != null) {mData.put(mContext.getString(R.string.pipeline_start_timestamp), mStartTimestamp); }
        if (mEndTimestamp != null) {mData.put(mContext.getString(R.string.pipeline_end_timestamp), mEndTimestamp); }
        // There is one check per field, fifteen in all, so a newly added field needs its own line
        // here to appear in the output.
        if (mLicenseType != null) {mData.put(mContext.getString(R.string.pipeline_license_type), mLicenseType); }

        // Returns the internal map itself, not a copy; it is rebuilt from the fields on each call.
        return mData;
    }

    //Builder Pattern
    public Stream contentUri(String contentUri) {
        mContentUri = contentUri;
        // Returning this lets calls chain; for example, new
        // Stream().contentUri(u).entitled(true).getData() gives a map with two keys.
        return this;
    }

    public Stream type(String type) {
        mType = type;
        return this;
    }

    public Stream contentFormat(String contentFormat) {
        mContentFormat = contentFormat;
        return this;
    }

    public Stream drmType(String drmType) {
        mDrmType = drmType;
        return this;
    }

    public Stream scrubbingCapability(String scrubbingCapability) {
        mScrubbingCapability = scrubbingCapability;
        return this;
    }

    public Stream price(String price) {
        mPrice = price;
        return this;
    }

    /**
     * The Boolean builder methods take primitive boolean, so they autobox and always store a
     * non-null value; to clear one, call the matching setter with null.
     */
    public Stream favorited(boolean favorited) {
        mFavorited = favorited;
        return this;
    }

    public Stream parentallyBlocked(boolean parentallyBlocked) {
        mParentallyBlocked = parentallyBlocked;
        return this;
    }

    public Stream entitled(boolean entitled) {
        mEntitled = entitled;
        return this;
    }

    public Stream closedCaptioningCapable(boolean closedCaptioningCapable) {
        mClosedCaptioningCapable = closedCaptioningCapable;
        return this;
    }

    public Stream bookmarkPosition(int bookmarkPosition) {
        mBookmarkPosition = bookmarkPosition;
        return this;
    }

    public Stream startTimestamp(long startTimestamp) {
        mStartTimestamp = startTimestamp;
        return this;
    }

    public Stream endTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;
        return this;
    }

    public Stream viewId(String viewId) {
        mViewId = viewId;
        return this;
    }

    /**
     * Like every builder method, this changes only this instance and never touches the persisted
     * state in Analytics; use the persist methods for that.
     */
    public Stream licenseType(String licenseType) {
        mLicenseType = licenseType;
        return this;
    }

}
