package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.state.Api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Both parts start as fresh objects, so getData leaves each out until it carries data.
 */
public class Application implements Serializable {

  private Error mError = new Error();
  private Api mApi = new Api();
  private HashMap<String, Object> mData = new HashMap<>();
  private transient Context mContext;

  public Application() {
  }

  public Application(Error error) {
    mContext = Analytics.getInstance().getContext();
    mError = error;
  }

  public Application(Error error, Api apiCall) {
    mContext = Analytics.getInstance().getContext();
    mApi = apiCall;
    mError = error;
  }

  public Application(Api apiCall) {
    mContext = Analytics.getInstance().getContext();
    mApi = apiCall;
  }

  public Error getError() {
    return mError;
  }

  public void setError(Error error) {
    this.mError = error;
  }

  public Api getApi() {
    return mApi;
  }

  public void setApi(Api api) {
    this.mApi = api;
  }

  /**
   * Also mirrors the same object into the persisted application, when persisted data exists.
   */
  public void persistApi(Api apiCall) {
    mApi = apiCall;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getApplication().setApi(apiCall);
    }
  }

  public void persistError(Error error) {
    mError = error;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getApplication().setError(error);
    }
  }

  /**
   * Returns the data map with the contents of this object
   * The keys will be the parameter name, with values the contents of each object's data maps
   * If the contents of their data maps are empty, then they will not be included in this object
   * If all are included, then a map with 2 keys are returned, error and api
   * @return a map with the contents of the data maps of its contents
   */
  public HashMap<String, Object> getData() {
    // The context is transient and the no-argument constructor leaves it unset, so it is fetched
    // again before any key lookup.
    mContext = Analytics.getInstance().getContext();
    // mData is rebuilt on each call, so a part that is emptied or set to null is left out.
    mData = new HashMap<>();
    if (mError != null && !mError.getData().isEmpty()) {
      mData.put(mContext.getString(R.string.pipeline_error), mError.getData());
    }
    if (mApi != null && !mApi.getData().isEmpty()) {
      mData.put(mContext.getString(R.string.pipeline_api), mApi.getData());
    }
    return mData;
  }
}
