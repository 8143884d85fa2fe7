/*
 * Builds the envelope of a tracked event: category, name, sequence number, timestamp, initiator
 * and a nested PipelineContext. getData flattens the non-null fields into a map keyed by string
 * resources and nests the context's own map. Setters change only this object, while persist
 * methods also mirror each value onto the message of Analytics' persisted state when it exists.
 */
package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Message implements Serializable {

  private String mCategory, mName, mInitiatedBy;
  /**
   * Integer and Long are boxed so that null can mean unset and be left out by getData; a sequence
   * number of 0 is still included.
   */
  private Integer mSequenceNumber;
  private Long mTimestamp;
  private PipelineContext mPipelineContext;
  /**
   * Returned directly by getData, so a map a caller keeps is emptied and refilled by the next
   * call.
   */
  private HashMap<String, Object> mData = new HashMap<>();
  private transient Context mContext;

  /**
   * Leaves every field null, so getData returns an empty map until setters fill them.
   */
  public Message() {
  }

  public Message(String category, String name, Integer sequenceNumber,
                 Long timestamp, String initiatedBy, PipelineContext context) {
    mContext = Analytics.getInstance().getContext();
    mCategory = category;
    mName = name;
    mSequenceNumber = sequenceNumber;
    mTimestamp = timestamp;
    mInitiatedBy = initiatedBy;
    mPipelineContext = context;
  }

  public String getCategory() {
    return mCategory;
  }

  public void setCategory(String category) {
    mCategory = category;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public Integer getSequenceNumber() {
    return mSequenceNumber;
  }

  public void setSequenceNumber(Integer sequenceNumber) {
    mSequenceNumber = sequenceNumber;
  }

  public Long getTimestamp() {
    return mTimestamp;
  }

  public void setTimestamp(Long timestamp) {
    mTimestamp = timestamp;
  }

  public String getInitiatedBy() {
    return mInitiatedBy;
  }

  public void setInitiatedBy(String initiatedBy) {
    mInitiatedBy = initiatedBy;
  }

  /**
   * Returns the PipelineContext, not the Android Context held in mContext, which has no getter.
   */
  public PipelineContext getContext() {
    return mPipelineContext;
  }

  public void setContext(PipelineContext context) {
    mPipelineContext = context;
  }

  /**
   * Only getPersisted() is checked for null; when it is null, the change stays on this object
   * alone.
   */
  public void persistCategory(String category) {
    mCategory = category;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getMessage().setCategory(category);
    }
  }

  public void persistName(String name) {
    mName = name;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getMessage().setName(name);
    }
  }

  public void persistSequenceNumber(Integer sequenceNumber) {
    mSequenceNumber = sequenceNumber;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getMessage().setSequenceNumber(sequenceNumber);
    }
  }

  public void persistTimestamp(Long timestamp) {
    mTimestamp = timestamp;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getMessage().setTimestamp(timestamp);

    }
  }

  public void persistInitiatedBy(String initiatedBy) {
    mInitiatedBy = initiatedBy;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getMessage().setInitiatedBy(initiatedBy);
    }
  }

  public void persistContext(PipelineContext context) {
    mPipelineContext = context;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getMessage().setContext(context);
    }
  }

  /**
   * Returns the data map with the contents of this object
   * The keys will be the parameter name, with values the objects in this object
   * If specific variables are null, they will be left out of this map
   * @return a map with the contents of this object
   */
  public HashMap<String, Object> getData() {
    // Fetched on each call because mContext is transient and the no-argument constructor never
    // sets it, so deserialized or default-built messages can still resolve their keys.
    mContext = Analytics.getInstance().getContext();
    mData.clear();
    // mData is cleared first, so no key from an earlier call stays after its field is set to null.
    // HashMap keeps no order, so the order of these checks does not matter.
    if (mCategory != null) {
      mData.put(mContext.getString(R.string.pipeline_category), mCategory);
    }
    if (mName != null) {
      mData.put(mContext.getString(R.string.pipeline_name), mName);
    }
    if (mSequenceNumber != null) {
      mData.put(mContext.getString(R.string.pipeline_sequence_number), mSequenceNumber);
    }
    if (mInitiatedBy != null) {
      mData.put(mContext.getString(R.string.pipeline_initiated_by), mInitiatedBy);
    }
    if (mTimestamp != null) {
      mData.put(mContext.getString(R.string.pipeline_timestamp), mTimestamp);
    }
    // The context is nested only when it exists and its map has entries, so a PipelineContext
    // whose getData is empty adds no context key. getData on it is called twice, once for the test
    // and once for the value put.
    if (mPipelineContext != null && !mPipelineContext.getData().isEmpty()) {
      mData.put(mContext.getString(R.string.pipeline_context), mPipelineContext.getData());
    }
    return mData;
  }
}
