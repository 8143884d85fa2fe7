package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Error description; each non-null field becomes an entry of the data map.
 */
public class Error implements Serializable {
  private String mType;
  private String mCode;
  private String mDetails;
  private HashMap<String, Object> mData = new HashMap<>();
  private transient Context mContext;

  public Error() {
    mContext = Analytics.getInstance().getContext();
  }

  public Error(String type, String code, String details) {
    mContext = Analytics.getInstance().getContext();
    this.mType = type;
    this.mCode = code;
    this.mDetails = details;
  }

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    this.mType = type;
  }

  public String getCode() {
    return mCode;
  }

  public void setCode(String code) {
    this.mCode = code;
  }

  public String getDetails() {
    return mDetails;
  }

  public void setDetails(String details) {
    this.mDetails = details;
  }

  /**
   * Each persist method also writes the value into the persisted application's error, when
   * persisted data exists.
   */
  public void persistType(String type) {
    mType = type;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getApplication().getError().setType(type);
    }
  }

  public void persistCode(String code) {
    mCode = code;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getApplication().getError().setCode(code);
    }
  }

  public void persistDetails(String details) {
    mDetails = details;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getApplication().getError().setDetails(details);
    }
  }
  /**
   * Returns the data map with the contents of this object
   * The keys will be the parameter name, with values the objects in this object
   * If specific variables are null, they will be left out of this map
   * @return a map with the contents of this object
   */
  public HashMap<String, Object> getData() {
    // Uses the context set by a constructor without fetching it again; being transient, it is not
    // restored by deserialization. mData is rebuilt on each call, so a field set back to null is
    // left out.
    mData = new HashMap<>();
    if (mType != null) {
      mData.put(mContext.getString(R.string.pipeline_type), mType);
    }
    if (mCode != null) {
      mData.put(mContext.getString(R.string.pipeline_code), mCode);
    }
    if (mDetails != null) {
      mData.put(mContext.getString(R.string.pipeline_details), mDetails);
    }
    return mData;
  }

}
