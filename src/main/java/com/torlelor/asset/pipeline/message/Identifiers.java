/*
 * Holds the identifiers of a piece of content and turns the non-null ones into a map keyed by
 * string resources through getData. Plain setters change only this object. Each persist method
 * also writes the value to the Identifiers under the content of Analytics' persisted state, when
 * that state exists. The Android Context used for the keys is transient and is fetched again on
 * each getData call.
 */
package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.utils.AnnotationExclusionStrategy;

import java.io.Serializable;
import java.util.HashMap;

public class Identifiers implements Serializable {

  private String mId, mIdType, mSeriesId, mSeriesIdType;
  /**
   * Boxed so that null can mark an unset timestamp, which getData then leaves out; the
   * three-argument constructor always sets it, since its primitive long is boxed and cannot be
   * null.
   */
  private Long mRecordingTimestamp;
  @AnnotationExclusionStrategy.Exclude
  private HashMap<String, Object> mData = new HashMap<>();
  private transient Context mContext;

  /**
   * Leaves every field and the context null; getData still works, because it fetches the context
   * itself, and it then returns an empty map.
   */
  public Identifiers() {
  }

  public Identifiers(String id, String idType) {
    mContext = Analytics.getInstance().getContext();
    mId = id;
    mIdType = idType;
  }

  public Identifiers(String id, String idType, long recordingTimestamp) {
    mContext = Analytics.getInstance().getContext();
    mId = id;
    mIdType = idType;
    mRecordingTimestamp = recordingTimestamp;
  }

  public Identifiers(String id, String idType, String seriesId, String seriesIdType) {
    mContext = Analytics.getInstance().getContext();
    mId = id;
    mIdType = idType;
    mSeriesId = seriesId;
    mSeriesIdType = seriesIdType;
  }

  public Identifiers(String id, String idType, String seriesId,
                     String seriesIdType, Long recordingTimestamp) {
    mContext = Analytics.getInstance().getContext();
    mId = id;
    mIdType = idType;
    mSeriesId = seriesId;
    mSeriesIdType = seriesIdType;
    mRecordingTimestamp = recordingTimestamp;
  }

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    mId = id;
  }

  public String getIdType() {
    return mIdType;
  }

  public void setIdType(String idType) {
    mIdType = idType;
  }

  public String getSeriesId() {
    return mSeriesId;
  }

  public void setSeriesId(String seriesId) {
    mSeriesId = seriesId;
  }

  public String getSeriesIdType() {
    return mSeriesIdType;
  }

  public void setSeriesIdType(String seriesIdType) {
    mSeriesIdType = seriesIdType;
  }

  public Long getRecordingTimestamp() {
    return mRecordingTimestamp;
  }

  public void setRecordingTimestamp(Long recordingTimestamp) {
    mRecordingTimestamp = recordingTimestamp;
  }

  /**
   * Only the Analytics persisted object is checked for null; when it is null, the value is kept on
   * this object alone.
   */
  public void persistId(String id) {
    mId = id;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance()
          .getPersisted().getState()
          .getContent().getIdentifiers().setId(id);
    }
  }

  public void persistIdType(String idType) {
    mIdType = idType;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance()
          .getPersisted().getState()
          .getContent().getIdentifiers().setIdType(idType);
    }
  }

  public void persistSeriesId(String seriesId) {
    mSeriesId = seriesId;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance()
          .getPersisted().getState()
          .getContent().getIdentifiers().setSeriesId(seriesId);
    }
  }

  public void persistSeriesIdType(String seriesIdType) {
    mSeriesIdType = seriesIdType;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance()
          .getPersisted().getState()
          .getContent().getIdentifiers().setSeriesIdType(seriesIdType);
    }
  }

  public void persistRecordingTimestamp(Long recordingTimestamp) {
    mRecordingTimestamp = recordingTimestamp;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance()
          .getPersisted().getState()
          .getContent().getIdentifiers().setRecordingTimestamp(recordingTimestamp);
    }
  }

  /**
   * Returns the data map with the contents of this object
   * The keys will be the parameter name, with values the objects in this object
   * If specific variables are null, they will be left out of this map
   * @return a map with the contents of this object
   */
  public HashMap<String, Object> getData() {
    // Fetching the context here, rather than relying on a constructor, covers objects built with
    // the no-argument constructor or restored by deserialization, where the transient field is
    // null.
    mContext = Analytics.getInstance().getContext();
    // The map returned is this object's own mData, so a caller that keeps it sees it emptied and
    // refilled by the next getData call.
    mData.clear();
    // Only null fields are skipped; empty strings are still added. mData is cleared first, so no keys
    // from earlier calls stay. The two-string constructor yields only the id and idType entries.
    if (mId != null) {
      mData.put(mContext.getString(R.string.pipeline_id), mId);
    }
    if (mIdType != null) {
      mData.put(mContext.getString(R.string.pipeline_idType), mIdType);
    }
    if (mSeriesId != null) {
      mData.put(mContext.getString(R.string.pipeline_series_id), mSeriesId);
    }
    if (mSeriesIdType != null) {
      mData.put(mContext.getString(R.string.pipeline_series_id_type), mSeriesIdType);
    }
    if (mRecordingTimestamp != null) {
      // The timestamp is put as a Long, not a string, so a map built from new Identifiers("42",
      // "movie", 1000L) holds the id, the idType and 1000L under the three resource keys.
      mData.put(mContext.getString(R.string.pipeline_recording_timestamp), mRecordingTimestamp);
    }
    return mData;
  }
}
