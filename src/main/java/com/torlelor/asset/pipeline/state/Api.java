/*
 * Holds the outcome of one API call and turns it to and from a map whose keys are string resources
 * read through the Analytics context. The constructors take that context from the Analytics
 * singleton when the object is built. The map constructor copies only the keys that are present,
 * and getData writes out only the fields that are non-null. With the same context, a map from
 * getData fed back into the map constructor gives the same field values. Setters change fields
 * only, and the map is rebuilt at the next getData call.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Api implements Serializable {

    /**
     * Transient, so it is null after deserialization. getData then skips the rebuild and returns
     * mData, which is serialized with the object.
     */
    private transient Context mContext;

    private String mResponseCode;

    private String mResponseText;

    private Boolean mIsTimeout;

    private Long mResponseTimeInMs;

    private String mHost;

    private String mPath;

    private String mHttpVerb;

    private Boolean mApiCached;

    private String mQueryParameters;

    private String mApiName;

    /**
     * Rebuilt by getData while a context is set, so a field set back to null is left out.
     */
    private HashMap<String, Object> mData = new HashMap<>();

    /**
     * The singleton's context may be null; getData then returns the empty map created with the
     * field.
     */
    public Api() {
        mContext = Analytics.getInstance().getContext();
    }

    /**
     * Host, path, verb, timeout, cache flag and query parameters stay null, so getData leaves them
     * out until they are set.
     */
    public Api(String apiName, String responseCode, String responseText, Long responseTime) {
        mContext = Analytics.getInstance().getContext();
        this.mApiName = apiName;
        this.mResponseCode = responseCode;
        this.mResponseText = responseText;
        this.mResponseTimeInMs = responseTime;
    }

    /**
     * A key that is present with a null value sets its field to null. Each value must already be
     * the field's exact type: a Long for the response time, Booleans for the two flags and Strings
     * for the rest. Any other type throws ClassCastException, and fields set before that point
     * keep their values.
     */
    public Api(HashMap<String, Object> apiCall) {
        mContext = Analytics.getInstance().getContext();
        // With no map or no context, every field stays null.
        if (apiCall != null && mContext != null) {
            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_response_code))) {
                this.mResponseCode = (String) apiCall.get(mContext.getString(R.string.pipeline_api_response_code));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_response_text))) {
                this.mResponseText = (String)apiCall.get(mContext.getString(R.string.pipeline_api_response_text));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_is_timeout))) {
                this.mIsTimeout = (Boolean)apiCall.get(mContext.getString(R.string.pipeline_api_is_timeout));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_response_time_ms))) {
                this.mResponseTimeInMs = (Long)apiCall.get(mContext.getString(R.string.pipeline_api_response_time_ms));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_host))) {
                this.mHost = (String)apiCall.get(mContext.getString(R.string.pipeline_api_host));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_path))) {
                this.mPath = (String)apiCall.get(mContext.getString(R.string.pipeline_api_path));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_name))) {
                this.mApiName = (String)apiCall.get(mContext.getString(R.string.pipeline_api_name));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_http_verb))) {
                this.mHttpVerb = (String)apiCall.get(mContext.getString(R.string.pipeline_api_http_verb));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_cached))) {
                this.mApiCached = (Boolean)apiCall.get(mContext.getString(R.string.pipeline_api_cached));
            }

            if (apiCall.containsKey(mContext.getString(R.string.pipeline_api_query_parameters))) {
                this.mQueryParameters = (String)apiCall.get(mContext.getString(R.string.pipeline_api_query_parameters));
            }
        }
    }

    public void setResponseCode(String responseCode) {
        mResponseCode = responseCode;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseText(String responseText) {
        mResponseText = responseText;
    }

    public String getResponseText() {
        return mResponseText;
    }

    public void setIsTimeout(Boolean isTimeOut) {
        mIsTimeout = isTimeOut;
    }

    /**
     * May return null when no timeout flag was set; unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean isTimeout() {
        return mIsTimeout;
    }

    public void setResponseTimeInMS(Long time) {
        mResponseTimeInMs = time;
    }

    public Long getResponseTimeInMS() {
        return mResponseTimeInMs;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getHost() {
        return mHost;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setApiName(String name) {
        mApiName = name;
    }

    public String getApiName() {
        return mApiName;
    }

    public void setHttpVerb(String httpVerb) {
        mHttpVerb = httpVerb;
    }

    public String getHttpVerb() {
        return mHttpVerb;
    }

    public void setApiCached(Boolean apiCached) {
        mApiCached = apiCached;
    }
    /**
     * May return null, as isTimeout can.
     */
    public Boolean isApiCached() {
        return mApiCached;
    }

    public void setQueryParameters(String params) {
        mQueryParameters = params;
    }

    public String getQueryParameters() {
        return mQueryParameters;
    }

    /**
     * Puts only the non-null fields into a new map while a context is set, and returns that map on
     * later calls. Callers that change it change this object's data.
     */
    public HashMap<String, Object> getData() {
        // Without a context, the resource keys cannot be resolved, so the map from the last
        // rebuild is returned unchanged.
        if (mContext != null) {
            // A new map on each rebuild, so maps handed out by earlier calls are not changed by
            // this call.
            mData = new HashMap<>();
            if (mResponseCode != null) {
                mData.put(mContext.getString(R.string.pipeline_api_response_code), mResponseCode);
            }

            if (mResponseText != null) {
                mData.put(mContext.getString(R.string.pipeline_api_response_text), mResponseText);
            }

            if (mIsTimeout != null) {
                mData.put(mContext.getString(R.string.pipeline_api_is_timeout), mIsTimeout);
            }

            if (mResponseTimeInMs != null) {
                mData.put(mContext.getString(R.string.pipeline_api_response_time_ms), mResponseTimeInMs);
            }

            if (mHost != null) {
                mData.put(mContext.getString(R.string.pipeline_api_host), mHost);
            }

            if (mPath != null) {
                mData.put(mContext.getString(R.string.pipeline_api_path), mPath);
            }

            if (mApiName != null) {
                mData.put(mContext.getString(R.string.pipeline_api_name), mApiName);
            }

            if (mHttpVerb != null) {
                mData.put(mContext.getString(R.string.pipeline_api_http_verb), mHttpVerb);
            }

            if (mApiCached != null) {
                mData.put(mContext.getString(R.string.pipeline_api_cached), mApiCached);
            }

            if (mQueryParameters != null) {
                mData.put(mContext.getString(R.string.pipeline_api_query_parameters), mQueryParameters);
            }
        }

        return mData;
    }
}
