package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Playback information state class
 */
public class Playback implements Serializable{

    /**
     * Context: for access to the resources
     */
    private transient Context mContext;

    /**
     * Any tricks positions
     */
    private TrickPlay mTrickPlay = new TrickPlay();

    /**
     * Time when playback was requested by the user.
     */
    private Long mTuneTimestamp;

    /**
     * BitRate object that has the throughput and quality of service
     */
    private BitRate mBitRate = new BitRate();

    /**
     * Heartbeat object with all the counters and tags
     */
    private Heartbeat mHeartbeat = new Heartbeat();

    /**
     * Time when asset playback started.
     */
    private Long mPlaybackStartedTimestamp;

    /**
     * List of segment
     */
    private List<SegmentInfo> mSegmentInfoList = new ArrayList<>();

    /**
     * HashMap that contains Playback component data
     */
    private HashMap<String,Object> mData = new HashMap<>();

    /**
     * Default constructor
     */
    public Playback(){
    }

    /**
     * Verify constructor that instantiates mBitRate attribute and context
     *
     * @param bitRate provide bitRate attributes
     */
    public Playback(BitRate bitRate){
        // mContext is transient, so each constructor reads it from the Analytics singleton. The
        // default constructor leaves it null until getData runs.
        mContext = Analytics.getInstance().getContext();
        mBitRate = bitRate;
        // Playback start is stamped at construction time, in epoch milliseconds.
        mPlaybackStartedTimestamp = System.currentTimeMillis();

        // The tune timestamp is carried over from the current state's playback. With no current
        // state it stays null, and getData leaves it out.
        if(Analytics.getInstance().getState() != null){
            mTuneTimestamp = Analytics.getInstance().getState().getPlayback().getTuneTimestamp();
        }
    }

    /**
     * Verify constructor that instantiates mBitRate and mTrickplay attributes and context
     *
     * @param bitRate provide bitRate attributes
     * @param trickPlay provide trickPlay attributes
     */
    public Playback(BitRate bitRate, TrickPlay trickPlay){
        // This constructor and the Heartbeat one leave both timestamps null, so getData omits them
        // until they are set.
        mContext = Analytics.getInstance().getContext();
        mBitRate = bitRate;
        mTrickPlay = trickPlay;
    }

    /**
     * Verify constructor that instantiates mBitRate, mTrickplay and mTuneTimestamp attributes and context
     *
     * @param bitRate provide bitRate attributes
     * @param trickPlay provide trickPlay attributes
     * @param tuneTimestamp provide tuneTimestamp attribute
     */
    public Playback(BitRate bitRate, TrickPlay trickPlay, Long tuneTimestamp){
        mContext = Analytics.getInstance().getContext();
        mBitRate = bitRate;
        mTrickPlay = trickPlay;
        mTuneTimestamp = tuneTimestamp;
    }

    /**
     * Verify constructor that instantiates mHeartbeat attribute and context
     *
     * @param heartbeat provide Heartbeat attributes
     */
    public Playback(Heartbeat heartbeat){
        mContext = Analytics.getInstance().getContext();
        mHeartbeat = heartbeat;
    }

    /**
     * Getter for TrickPlay
     *
     * @return TrickPlay object
     */
    public TrickPlay getTrickPlay() {
        return mTrickPlay;
    }

    /**
     * Setter for TrickPlay
     *
     * @param trickPlay provided TrickPlay
     */
    public void setTrickPlay(TrickPlay trickPlay) {
        mTrickPlay = trickPlay;
    }

    /**
     * Getter for Tune Timestamp
     *
     * @return Tune timestamp in Long
     */
    public Long getTuneTimestamp() {
        return mTuneTimestamp;
    }

    /**
     * Setter for Tune Timestamp
     *
     * @param tuneTimestamp tune time in Long
     */
    public void setTuneTimestamp(Long tuneTimestamp) {
        mTuneTimestamp = tuneTimestamp;
    }

    /**
     * Getter for BitRate
     *
     * @return BitRate object
     */
    public BitRate getBitRate() {
        return mBitRate;
    }

    /**
     * Setter for Bitrate
     *
     * @param bitRate provide Bitrate object to set to mBitrate
     */
    public void setBitRate(BitRate bitRate) {
        mBitRate = bitRate;
    }

    /**
     * Getter for Heartbeat
     *
     * @return Heartbeat object
     */
    public Heartbeat getHeartbeat() {
        return mHeartbeat;
    }

    /**
     * Setter for Heartbeat
     *
     * @param heartbeat provide Heartbeat to set mHeartbeat
     */
    public void setHeartbeat(Heartbeat heartbeat) {
        mHeartbeat = heartbeat;
    }

    /**
     * Getter for Playback Start Timestamp
     *
     * @return Playback started timestamp in Long
     */
    public Long getPlaybackStartedTimestamp(){
        return mPlaybackStartedTimestamp;
    }

    /**
     * Setter for PlabackStartedTimestamp
     *
     * @param playbackStartedTimestamp provide time in Long to set mPlaybackStartedTimestamp
     */
    public void setPlaybackStartedTimestamp(Long playbackStartedTimestamp) {
        mPlaybackStartedTimestamp = playbackStartedTimestamp;
    }

    /**
     * Setter for TrickPlay, also applied to the current state's playback
     *
     * @param trickPlay provide TrickPlay
     */
    public void persistedTrickPlay(TrickPlay trickPlay){
        // Each persisted setter updates this object and also the current state's playback. With no
        // current state, only this object changes.
        mTrickPlay = trickPlay;

        if(Analytics.getInstance().getState() != null){
            Analytics.getInstance().getState().getPlayback().setTrickPlay(trickPlay);
        }
    }

    /**
     * Setter for Tune timestamp, also applied to the current state's playback
     *
     * @param tuneTimestamp provide tune time in Long
     */
    public void persistedTuneTimestamp(Long tuneTimestamp){
        mTuneTimestamp = tuneTimestamp;

        if(Analytics.getInstance().getState() != null){
            Analytics.getInstance().getState().getPlayback().setTuneTimestamp(tuneTimestamp);
        }
    }

    /**
     * Setter for BitRate, also applied to the current state's playback
     *
     * @param bitRate provide BitRate object
     */
    public void persistedBitRate(BitRate bitRate){
        mBitRate = bitRate;

        if(Analytics.getInstance().getState() != null){
            Analytics.getInstance().getState().getPlayback().setBitRate(bitRate);
        }
    }

    /**
     * Setter for Heartbeat, also applied to the current state's playback
     *
     * @param heartbeat provide HeartBeat object
     */
    public void persistedHeartbeat(Heartbeat heartbeat){
        mHeartbeat = heartbeat;

        if(Analytics.getInstance().getState() != null){
            Analytics.getInstance().getState().getPlayback().setHeartbeat(heartbeat);
        }
    }

    /**
     * Setter for Playback started time, also applied to the current state's playback
     *
     * @param playbackStartedTimestamp time in Long
     */
    public void persistedPlaybackStartedTimestamp(Long playbackStartedTimestamp) {
        mPlaybackStartedTimestamp = playbackStartedTimestamp;

        if(Analytics.getInstance().getState() != null){
            Analytics.getInstance().getState().getPlayback().setPlaybackStartedTimestamp(playbackStartedTimestamp);
        }
    }

    /**
     * Adds a segmentInfo to the list, also applied to the current state's playback
     *
     * @param segmentInfo segment information received
     */
    public void persistSegmentInfo(SegmentInfo segmentInfo) {
        // The state's playback is handed this same list instance, so later additions through
        // either object show up in both.
        mSegmentInfoList.add(segmentInfo);

        if(Analytics.getInstance().getState() != null){
            Analytics.getInstance().getState().getPlayback().setSegmentInfo(mSegmentInfoList);
        }
    }

    /**
     * The list is stored as given. A null list is accepted, and getData then skips segment info.
     */
    public void setSegmentInfo(List<SegmentInfo> segmentInfo) {
        mSegmentInfoList = segmentInfo;
    }

    public List<SegmentInfo> getSegmentInfo() {
        return mSegmentInfoList;
    }

    /**
     * Get the attributes of this class to insert them on pipeline message
     *
     * @return HashMap with the data
     */
    public HashMap<String,Object> getData(){
        // The context is read again on every call because the transient field is null after
        // deserialization or after the default constructor.
        mContext = Analytics.getInstance().getContext();
        mData.clear();

        // Nested components are written only when present and non-empty, so an empty TrickPlay
        // adds no key.
        if(mTrickPlay != null && !mTrickPlay.getData().isEmpty()){
            mData.put(mContext.getString(R.string.pipeline_trick_play), mTrickPlay.getData());
        }

        // Timestamps are written only once set, so a null value never becomes a null map entry.
        if(mTuneTimestamp != null){
            mData.put(mContext.getString(R.string.pipeline_tune_timestamp),mTuneTimestamp);
        }

        if(mBitRate != null && !mBitRate.getData().isEmpty()){
            mData.put(mContext.getString(R.string.pipeline_bit_rate), mBitRate.getData());
        }

        if(mPlaybackStartedTimestamp != null){
            mData.put(mContext.getString(R.string.pipeline_playback_started_timestamp),mPlaybackStartedTimestamp);
        }

        if(mHeartbeat != null && !mHeartbeat.getData().isEmpty()){
            mData.put(mContext.getString(R.string.pipeline_heart_beat), mHeartbeat.getData());
        }

        // The SegmentInfo objects themselves go into the map, not their getData() maps.
        if(mSegmentInfoList != null && !mSegmentInfoList.isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_segment_info), mSegmentInfoList);
        }

        // The same map is returned and refilled on each call. Keys written by an earlier call are
        // cleared first.
        return mData;
    }
}
