/*
 * Holds the attributes of one ad and its ad break as nullable fields, and converts them to and
 * from a HashMap keyed by string resources from the Analytics context. putData and persistData
 * merge values in, overwriting only the fields present in the map or non-null in the other Ad, and
 * getData writes the non-null fields back out. The persist setters and persistData also push
 * values into the Ad held by the Analytics persisted state, when one exists. The Context is
 * transient, so each map method re-reads it from Analytics before use.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Ad implements Serializable {

    /**
     * Output map reused by getData and never cleared, so a key written once stays even after its
     * field becomes null, and every call returns this same object.
     */
    private HashMap<String,Object> mData = new HashMap<>();

    /**
     * Boxed types let null mean "not set", which putData, persistData and getData rely on to skip
     * fields.
     */
    private String mId;
    private String mTitle;
    private Integer mNumber;
    private Long mStartTimestamp;
    private Long mBreakStartTimestamp;
    private Integer mBreakStartPosition;
    private Double mBreakLengthSeconds;
    private Integer mBreakNumber;
    private Double mBreakDurationInSeconds;
    private Double mDurationInSeconds;
    private String mCommodityCode;
    /**
     * Raw map; getData and persistData treat an empty map the same as unset.
     */
    private HashMap mVast = new HashMap();
    private String mCampaign;


    /**
     * Null after deserialization, or after the no-argument constructor, until a method fetches it
     * again.
     */
    private transient Context mContext; //not saving context to avoid serialisation


    /**
     * Leaves every field null and mContext unset; values come later from setters, putData or
     * persistData.
     */
    public Ad(){

    }

    /**
     * Sets every field except the two durations. mVast keeps the caller's map object, so later
     * changes to that map show here. Analytics.getInstance() must return an instance, since the
     * context is read from it.
     */
    public Ad(String id, String title, Integer number, Long startTimestamp, Long breakStartTimestamp, Integer breakStartPosition, Double breakLengthSeconds, Integer breakNumber, String commodityCode, HashMap vast, String campaign){
        mContext = Analytics.getInstance().getContext() ;
        mId = id;
        mTitle = title;
        mNumber = number;
        mCommodityCode = commodityCode;
        mCampaign = campaign;
        mBreakStartPosition = breakStartPosition;
        mBreakNumber = breakNumber;
        mStartTimestamp = startTimestamp;
        mBreakLengthSeconds = breakLengthSeconds;
        mBreakStartTimestamp = breakStartTimestamp;
        mVast = vast;
    }

    /**
     * Break-only form; the int break number is boxed, so mBreakNumber is never null after this
     * constructor.
     */
    public Ad(Double breakLengthSeconds, int breakNumber){
        mContext = Analytics.getInstance().getContext() ;
        mBreakLengthSeconds = breakLengthSeconds;
        mBreakNumber = breakNumber;
    }

    /**
     * Sets the identity fields and the VAST map only; timestamps, break data and durations stay
     * null.
     */
    public Ad(String id, String title, Integer number, String commodityCode, String campaign, HashMap<String,String> vast){
        mContext = Analytics.getInstance().getContext() ;
        mId = id;
        mTitle = title;
        mNumber = number;
        mCommodityCode = commodityCode;
        mCampaign = campaign;
        mVast = vast;
    }


    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCommodityCode() {
        return mCommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        mCommodityCode = commodityCode;
    }

    public Integer getNumber() {
        return mNumber;
    }

    public void setNumber(Integer number) {
        mNumber = number;
    }

    public Integer getBreakStartPosition() {
        return mBreakStartPosition;
    }

    public void setBreakStartPosition(Integer breakStartPosition) {
        mBreakStartPosition = breakStartPosition;
    }

    public Integer getBreakNumber() {
        return mBreakNumber;
    }

    public void setBreakNumber(Integer breakNumber) {
        mBreakNumber = breakNumber;
    }

    public Long getAdStartTimestamp() {
        return mStartTimestamp;
    }

    public void setAdStartTimestamp(Long startTimestamp) {
        mStartTimestamp = startTimestamp;
    }

    public Long getBreakStartTimestamp() {
        return mBreakStartTimestamp;
    }

    public void setBreakStartTimestamp(Long breakStartTimestamp) {
        mBreakStartTimestamp = breakStartTimestamp;
    }

    public Double getBreakLengthSeconds() {
        return mBreakLengthSeconds;
    }

    public void setBreakLengthSeconds(Double breakLengthSeconds) {
        mBreakLengthSeconds = breakLengthSeconds;
    }

    public HashMap getVast() {
        return mVast;
    }

    public void setVast(HashMap vast) {
        mVast = vast;
    }

    public String getCampaign() {
        return mCampaign;
    }

    public void setCampaign(String campaign) {
        mCampaign = campaign;
    }

    public void setBreakDurationInSeconds(Double seconds) {
        mBreakDurationInSeconds = seconds;
    }

    public Double getBreakDurationInSeconds() {
        return mBreakDurationInSeconds;
    }

    public void setDurationInSeconds(Double seconds) {
        mDurationInSeconds = seconds;
    }

    public Double getDurationInSeconds() {
        return mDurationInSeconds;
    }

    //setters that also update the persisted state's ad
    public void persistId(String id) {
        // Each persist setter changes this object first and then the persisted state's Ad. With no
        // persisted object, only the local field changes. When one exists, its state must already
        // hold an Ad, because getAd() is dereferenced directly.
        mId = id;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setId(id);
        }
    }

    public void persistTitle(String title) {
        mTitle = title;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setTitle(title);
        }
    }

    public void persistCommodityCode(String commodityCode) {
        mCommodityCode = commodityCode;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setCommodityCode(commodityCode);
        }
    }

    public void persistNumber(Integer number) {
        mNumber = number;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setNumber(number);
        }
    }

    public void persistBreakStartPosition(Integer breakStartPosition) {
        mBreakStartPosition = breakStartPosition;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setBreakStartPosition(breakStartPosition);
        }
    }

    public void persistBreakNumber(Integer breakNumber) {
        mBreakNumber = breakNumber;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setBreakNumber(breakNumber);
        }
    }

    public void persistAdStartTimestamp(Long startTimestamp) {
        mStartTimestamp = startTimestamp;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setAdStartTimestamp(startTimestamp);
        }
    }

    public void persistBreakStartTimestamp(Long breakStartTimestamp) {
        mBreakStartTimestamp = breakStartTimestamp;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setBreakStartTimestamp(breakStartTimestamp);
        }
    }

    public void persistBreakLengthSeconds(Double breakLengthSeconds) {
        mBreakLengthSeconds = breakLengthSeconds;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setBreakLengthSeconds(breakLengthSeconds);
        }
    }

    /**
     * Unlike persistData, this also stores a null or empty map, both locally and in the persisted
     * Ad.
     */
    public void persistVast(HashMap vast) {
        mVast = vast;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setVast(vast);
        }
    }

    public void persistCampaign(String campaign) {
        mCampaign = campaign;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().getAd().setCampaign(campaign);
        }
    }

    /**
     * Copies each recognized key into its field and leaves the fields of absent keys untouched; a
     * map holding only the title key changes mTitle alone. A key present with a null value sets
     * its field to null. A value whose type differs from the field's, such as an Integer under the
     * break start timestamp key, throws ClassCastException.
     */
    public void putData(HashMap<String,Object> data){

        // Re-fetched because the transient context is null after deserialization or the
        // no-argument constructor.
        mContext = Analytics.getInstance().getContext() ;

        // Keys are resource strings, so whoever builds the map must use the same resources for a
        // key to match.
        if( data.containsKey(mContext.getString(R.string.pipeline_id))) {
            mId = (String) data.get(mContext.getString(R.string.pipeline_id));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_number))) {
            mNumber = (Integer) data.get(mContext.getString(R.string.pipeline_number));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_title))) {
            mTitle = (String) data.get(mContext.getString(R.string.pipeline_title));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_ad_start_timestamp))) {
            mStartTimestamp = (Long) data.get(mContext.getString(R.string.pipeline_ad_start_timestamp));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_break_start_timestamp))) {
            mBreakStartTimestamp = (Long) data.get(mContext.getString(R.string.pipeline_break_start_timestamp));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_break_start_position))) {
            mBreakStartPosition = (Integer) data.get(mContext.getString(R.string.pipeline_break_start_position));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_break_length_seconds))) {
            mBreakLengthSeconds = (Double) data.get(mContext.getString(R.string.pipeline_break_length_seconds));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_break_number))) {
            mBreakNumber = (Integer) data.get(mContext.getString(R.string.pipeline_break_number));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_commodity_code))) {
            mCommodityCode = (String) data.get(mContext.getString(R.string.pipeline_commodity_code));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_vast))) {
            mVast = (HashMap) data.get(mContext.getString(R.string.pipeline_vast));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_campaign))) {
            mCampaign = (String) data.get(mContext.getString(R.string.pipeline_campaign));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_ad_break_duration_in_seconds))) {
            mBreakDurationInSeconds = (Double) data.get(mContext.getString(R.string.pipeline_ad_break_duration_in_seconds));
        }
        if( data.containsKey(mContext.getString(R.string.pipeline_ad_duration_in_seconds))) {
            mDurationInSeconds = (Double) data.get(mContext.getString(R.string.pipeline_ad_duration_in_seconds));
        }
    }

    /**
     * Merges another Ad into this one, copying only its non-null fields and a non-empty VAST map,
     * so a partial Ad cannot erase values already here. A null argument does nothing, including no
     * persisted update. Afterwards the persisted state's Ad is this object itself, so later
     * changes to this Ad show there too.
     */
    public void persistData(Ad ad) {

        mContext = Analytics.getInstance().getContext() ;

        if(ad != null) {

            if (ad.getId() != null) {
                mId = ad.getId();
            }
            if (ad.getNumber() != null) {
                mNumber = ad.getNumber();
            }
            if (ad.getTitle() != null) {
                mTitle = ad.getTitle();
            }
            if (ad.getAdStartTimestamp() != null) {
                mStartTimestamp = ad.getAdStartTimestamp();
            }
            if (ad.getBreakStartTimestamp() != null) {
                mBreakStartTimestamp = ad.getBreakStartTimestamp();
            }
            if (ad.getBreakStartPosition() != null) {
                mBreakStartPosition = ad.getBreakStartPosition();
            }
            if (ad.getBreakLengthSeconds() != null) {
                mBreakLengthSeconds = ad.getBreakLengthSeconds();
            }
            if (ad.getBreakNumber() != null) {
                mBreakNumber = ad.getBreakNumber();
            }
            if (ad.getCommodityCode() != null) {
                mCommodityCode = ad.getCommodityCode();
            }
            // An empty map counts as no data, which matches getData.
            if (ad.getVast() != null && !ad.getVast().isEmpty()) {
                mVast = ad.getVast();
            }
            if (ad.getCampaign() != null) {
                mCampaign = ad.getCampaign();
            }
            if (ad.getBreakDurationInSeconds() != null) {
                mBreakDurationInSeconds = ad.getBreakDurationInSeconds();
            }
            if (ad.getDurationInSeconds() != null) {
                mDurationInSeconds = ad.getDurationInSeconds();
            }
            if (Analytics.getInstance().getPersisted() != null) {
                Analytics.getInstance().getPersisted().getState().setAd(this);
            }
        }
    }

    /**
     * Puts each non-null field under its resource-string key, skips an empty VAST map, and returns
     * the shared mData. For example, a fresh Ad from the (30.0, 2) break-only constructor yields a
     * map with just the break length and break number keys.
     */
    public HashMap<String,Object> getData(){

        // The context may be null after deserialization, so it is fetched before the keys are
        // looked up.
        mContext = Analytics.getInstance().getContext() ;

        if( mId != null ) {
            mData.put(mContext.getString(R.string.pipeline_id), mId);
        }
        if( mNumber != null ) {
            mData.put(mContext.getString(R.string.pipeline_number), mNumber);
        }
        if( mTitle != null ) {
            mData.put(mContext.getString(R.string.pipeline_title), mTitle);
        }
        if( mStartTimestamp != null ) {
            mData.put(mContext.getString(R.string.pipeline_ad_start_timestamp), mStartTimestamp);
        }
        if( mBreakStartTimestamp != null ) {
            mData.put(mContext.getString(R.string.pipeline_break_start_timestamp), mBreakStartTimestamp);
        }
        if( mBreakStartPosition != null ) {
            mData.put(mContext.getString(R.string.pipeline_break_start_position), mBreakStartPosition);
        }
        if( mBreakLengthSeconds != null ) {
            mData.put(mContext.getString(R.string.pipeline_break_length_seconds), mBreakLengthSeconds);
        }
        if( mBreakNumber != null ) {
            mData.put(mContext.getString(R.string.pipeline_break_number), mBreakNumber);
        }
        if( mCommodityCode != null ) {
            mData.put(mContext.getString(R.string.pipeline_commodity_code), mCommodityCode);
        }
        if( mVast != null && !mVast.isEmpty()) {
            mData.put(mContext.getString(R.string.pipeline_vast), mVast);
        }
        if( mCampaign != null ) {
            mData.put(mContext.getString(R.string.pipeline_campaign), mCampaign);
        }
        if( mBreakDurationInSeconds != null ) {
            mData.put(mContext.getString(R.string.pipeline_ad_break_duration_in_seconds), mBreakDurationInSeconds);
        }
        if( mDurationInSeconds != null ) {
            mData.put(mContext.getString(R.string.pipeline_ad_duration_in_seconds), mDurationInSeconds);
        }

        // Callers get the live map, so changes they make to it remain in mData for the next call.
        return mData;
    }




}
