package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.constants.Names;
import com.torlelor.asset.pipeline.message.State;

import java.util.HashMap;

/**
 * Header of our state
 */
public class StateHeader {

    /**
     * Context: for access to the resources
     */
    private Context mContext = Analytics.getInstance().getContext();


    /**
     * State name.
     */
    private String mName;

    /**
     * Player record position, in milliseconds, when this state was entered.
     */
    private Integer mEntryContentPosition;

    /**
     * Current player record position, in milliseconds.
     */
    private Integer mCurrentContentPosition;


    /**
     * Unix timestamp (millisecond-precision) when this state was entered.
     */
    private Long mEntryTimestamp;

    /**
     * The previous state
     */
    private PreviousState mPreviousState;


    /**
     * HashMap that contains StateHeader component data
     */
    private HashMap<String,Object> mData = new HashMap<>();

    /**
     * Custom constructor: new state header
     *
     * @param event event that determines the state name
     * @param previousState the previous state
     * @param persistedState name used when the event keeps the persisted state
     */
    public StateHeader(Events event, PreviousState previousState, String persistedState){
        // The state name is looked up from the event.
        mName = Names.getName(event);
        // An event that maps to the persistent name keeps the caller's persisted state name
        // instead. With none given, the name falls back to Names.NAVIGATING.
        if(mName.equals(mContext.getString(R.string.pipeline_persistent))){
            mName = persistedState != null? persistedState : Names.NAVIGATING.getName();
        }
        // Entry time is the construction time in epoch milliseconds. This constructor leaves both
        // content positions null.
        mEntryTimestamp = System.currentTimeMillis();
        mPreviousState = previousState;
    }

    /**
     * Custom constructor: copies the header values of an existing state
     *
     * @param state the state to copy from
     */
    public StateHeader(State state){
        // A null state yields a header with every field null, so getData adds nothing.
        if(state != null){
            mName = state.getName();
            mEntryTimestamp = state.getEntryTimestamp();
            mEntryContentPosition = state.getEntryContentPosition();
            mCurrentContentPosition = state.getCurrentContentPosition();
            mPreviousState = state.getPreviousState();
        }
    }

    /**
     * Getter for name
     *
     * @return name attribute
     */
    public String getName(){
        return mName;
    }

    /**
     * Getter for EntryContentPosition
     *
     * @return entryContentPosition
     */
    public Integer getEntryContentPosition() {
        return mEntryContentPosition;
    }

    /**
     * Getter for EntryTimestamp
     *
     * @return entryTimestamp
     */
    public Long getEntryTimestamp() {
        return mEntryTimestamp;
    }

    /**
     * Getter for CurrentContentPosition
     *
     * @return currentContentPosition
     */
    public Integer getCurrentContentPosition() {
        return mCurrentContentPosition;
    }

    /**
     * Getter for PreviousState
     *
     * @return previousState
     */
    public PreviousState getPreviousState() {
        return mPreviousState;
    }

    /**
     * Get the attributes of this class to insert them on pipeline message
     *
     * @return HashMap with the data
     */
    public HashMap<String,Object> getData() {
        mData.clear();

        // Unlike the other state classes, this one reads the context only once, when the header is
        // created, and getData uses that value.
        if(mName!= null){
            mData.put(mContext.getString(R.string.pipeline_name),mName);
        }

        if(mEntryTimestamp!= null){
            mData.put(mContext.getString(R.string.pipeline_entry_timestamp),mEntryTimestamp);
        }

        if(mEntryContentPosition!= null){
            mData.put(mContext.getString(R.string.pipeline_entry_content_position),mEntryContentPosition);
        }

        if(mCurrentContentPosition!= null){
            mData.put(mContext.getString(R.string.pipeline_current_content_position),mCurrentContentPosition);
        }

        // The previous state is nested as its own map, built by its getData.
        if(mPreviousState!= null){
            mData.put(mContext.getString(R.string.pipeline_previous_state),mPreviousState.getData());
        }

        // The same map is returned on each call and is cleared first, so no keys from an earlier
        // call stay.
        return mData;
    }
}
