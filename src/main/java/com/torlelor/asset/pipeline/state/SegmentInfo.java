package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * SegmentInfo information state class
 */
public class SegmentInfo implements Serializable {

    /**
     * Context: for access to the resources
     */
    private transient Context mContext;

    /**
     * Query Parameters
     */
    private String mQueryParameters;

    /**
     * Segment sequence number
     */
    private Integer mSequenceNumber;

    /**
     * Segment url
     */
    private String mSegmentUrl;

    /**
     * Segment size
     */
    private Integer mSize;

    /**
     * Segment download duration
     */
    private Long mDownloadDurationInMs;

    /**
     * Server ip address
     */
    private String mIpAddress;

    /**
     * HashMap that contains SegmentInfo component data
     */
    private HashMap<String, Object> mData = new HashMap<>();

    /**
     * Custom constructor with context param
     *
     * @param context Context used to retrieve the data keys
     */
    public SegmentInfo(Context context){
        // The caller supplies the context. Being transient, it is null after deserialization, and
        // getData then adds no new keys.
        mContext = context;
    }

    /**
     * Getter for query parameters
     *
     * @return query parameters
     */
    public String getQueryParameters() {
        return mQueryParameters;
    }

    /**
     * Setter for query parameters
     *
     * @param queryparameters query parameters
     */
    public void setQueryParameters(String queryparameters) {
        mQueryParameters = queryparameters;
    }

    /**
     * Getter for sequence number
     *
     * @return sequence number
     */
    public Integer getSequenceNumber() {
        return mSequenceNumber;
    }

    /**
     * Setter for sequence number
     *
     * @param sequenceNumber sequence number
     */
    public void setSequenceNumber(Integer sequenceNumber) {
        mSequenceNumber = sequenceNumber;
    }

    /**
     * Getter for segment url
     *
     * @return segment url
     */
    public String getSegmentUrl() {
        return mSegmentUrl;
    }

    /**
     * Setter for segment url
     *
     * @param segmentUrl segment url
     */
    public void setSegmentUrl(String segmentUrl) {
        mSegmentUrl = segmentUrl;
    }

    /**
     * Getter for segment size
     *
     * @return segment size
     */
    public Integer getSize() {
        return mSize;
    }

    /**
     * Setter for size
     *
     * @param size size
     */
    public void setSize(Integer size) {
        mSize = size;
    }

    /**
     * Getter for download duration in ms
     *
     * @return download duration in ms
     */
    public Long getDownloadDurationInMs() {
        return mDownloadDurationInMs;
    }

    /**
     * Setter for download duration in ms
     *
     * @param downloadDurationInMs download duration in ms
     */
    public void setDownloadDurationInMs(Long downloadDurationInMs) {
        mDownloadDurationInMs = downloadDurationInMs;
    }

    /**
     * Getter for ip address
     *
     * @return ip address
     */
    public String getIpAddress() {
        return mIpAddress;
    }

    /**
     * Setter for ip address
     *
     * @param ipAddress ip address
     */
    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    /**
     * Get the attributes of this class to insert them on pipeline message, except context
     *
     * @return HashMap with the data
     */
    public HashMap<String, Object> getData() {

        // Without a context no key can be resolved, so the map is returned as it stands, empty on
        // a first call.
        if (mContext != null) {
            mData.clear();

            // Each field is written only when set, so a segment missing some details carries no
            // null entries.
            if (mQueryParameters != null) {
                mData.put(mContext.getString(R.string.pipeline_segment_info_query_parameters), mQueryParameters);
            }

            if (mSequenceNumber != null) {
                mData.put(mContext.getString(R.string.pipeline_segment_info_sequence_number), mSequenceNumber);
            }

            if (mSegmentUrl != null) {
                mData.put(mContext.getString(R.string.pipeline_segment_info_segment_url), mSegmentUrl);
            }

            if (mSize != null) {
                mData.put(mContext.getString(R.string.pipeline_segment_info_size), mSize);
            }

            // The duration is a Long in milliseconds, while the size is an Integer. Keep the units
            // matching the key names.
            if (mDownloadDurationInMs != null) {
                mData.put(mContext.getString(R.string.pipeline_segment_info_download_duration_in_ms), mDownloadDurationInMs);
            }

            if (mIpAddress != null) {
                mData.put(mContext.getString(R.string.pipeline_segment_info_ip_address), mIpAddress);
            }

        }

        // The same map instance is returned on every call and is cleared while a context is set.
        return mData;
    }

}
