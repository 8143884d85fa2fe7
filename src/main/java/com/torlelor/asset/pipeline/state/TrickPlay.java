/*
 * Holds the scrub details of a trick-play action, and getData turns whichever of speed, type,
 * start and end are non-null into a map keyed by resource strings. The constructors fill different
 * subsets of these fields. The context is transient and is fetched again on each getData call, so
 * it still works after deserialization or after a constructor that never set it.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class TrickPlay implements Serializable {

  /**
   * The same map instance is cleared and refilled on every getData call, so a map returned earlier
   * changes on later calls.
   */
  private HashMap<String, Object> mData = new HashMap<>();
  private String mScrubSpeed;
  private String mScrubType;
  private Integer mScrubStartPosition;
  private Integer mScrubEndPosition;
  private transient Context mContext;

  public TrickPlay() {
  }

  public TrickPlay(Integer end) {
    mContext = Analytics.getInstance().getContext();
    this.mScrubEndPosition = end;
  }

  public TrickPlay(String speed, String type, Integer start) {
    mContext = Analytics.getInstance().getContext();
    this.mScrubSpeed = speed;
    this.mScrubType = type;
    this.mScrubStartPosition = start;
  }

  public TrickPlay(String speed, String type, Integer start, Integer end) {
    this.mScrubSpeed = speed;
    this.mScrubType = type;
    this.mScrubStartPosition = start;
    this.mScrubEndPosition = end;
  }

  public HashMap<String, Object> getData() {
    mContext =  Analytics.getInstance().getContext();
    mData.clear();
    if (mScrubSpeed != null) {
      mData.put(mContext.getString(R.string.pipeline_scrub_speed), mScrubSpeed);
    }
    if (mScrubType != null) {
      mData.put(mContext.getString(R.string.pipeline_scrub_type), mScrubType);
    }
    if (mScrubStartPosition != null) {
      mData.put(mContext.getString(R.string.pipeline_scrub_start_position), mScrubStartPosition);
    }
    if (mScrubEndPosition != null) {
      mData.put(mContext.getString(R.string.pipeline_scrub_end_position), mScrubEndPosition);
    }
    return mData;
  }
}
