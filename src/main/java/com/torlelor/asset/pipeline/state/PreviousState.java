package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * PreviousState information state class
 */
public class PreviousState implements Serializable {

    /**
     * Context: for access to the resources
     */
    private transient Context mContext;

    /**
     * PreviousState name the user is navigating from.
     */
    private String mName;

    /**
     * Unix timestamp (millisecond-precision) when the previous State's name was entered.
     */
    private Long mEntryTimestamp;

    /**
     * Previous player record position, in milliseconds, when the previous state was entered
     */
    private Integer mEntryContentPosition;

    /**
     * Unix timestamp (millisecond-precision) when the previous State's name was exited.
     */
    private Long mExitTimestamp;

    /**
     * Player record position, in milliseconds, when the State's name was exited.
     */
    private Integer mExitContentPosition;

    /**
     * HashMap that contains PreviousState component data
     */
    private HashMap<String,Object> mData = new HashMap<>();

    /**
     * Default constructor
     */
    public PreviousState(){

    }

    public PreviousState(String name, Long entryTimestamp, Integer entryContentPosition, Long exitTimestamp, Integer exitContentPosition){
        // The context comes from the Analytics singleton. The default constructor leaves it null,
        // which getData covers by reading it again.
        mContext = Analytics.getInstance().getContext();
        mName = name;
        mEntryTimestamp = entryTimestamp;
        mEntryContentPosition = entryContentPosition;
        mExitTimestamp = exitTimestamp;
        mExitContentPosition = exitContentPosition;
    }

    /**
     * Updates the exit timestamp when the State's name was left
     *
     * @param exitTimestamp timestamp
     */
    public void setExitTimestamp(Long exitTimestamp) {
        mExitTimestamp = exitTimestamp;
    }

    /**
     * Sets player record position, in milliseconds, when State's name was exited.
     *
     * @param exitContentPosition position in millis
     */
    public void setExitContentPosition(Integer exitContentPosition) {
        mExitContentPosition = exitContentPosition;
    }

    public String getName(){
        return mName;
    }

    /**
     * Get the attributes of this class to insert them on pipeline message
     *
     * @return HashMap with the data
     */
    public HashMap<String,Object> getData(){
        // The context is read again on each call because the transient field is null after
        // deserialization.
        mContext = Analytics.getInstance().getContext();
        mData.clear();

        // Only set values are written, so a null field adds no key.
        if(mName!= null){
            mData.put(mContext.getString(R.string.pipeline_name),mName);
        }

        if(mEntryTimestamp!= null){
            mData.put(mContext.getString(R.string.pipeline_entry_timestamp),mEntryTimestamp);
        }

        if(mEntryContentPosition!= null){
            mData.put(mContext.getString(R.string.pipeline_entry_content_position),mEntryContentPosition);
        }

        if(mExitTimestamp!= null){
            mData.put(mContext.getString(R.string.pipeline_exit_timestamp),mExitTimestamp);
        }

        if(mExitContentPosition!= null){
            mData.put(mContext.getString(R.string.pipeline_exit_content_position),mExitContentPosition);
        }

        // The same map is returned on each call and is cleared first, so no keys from an earlier
        // call stay.
        return mData;
    }
}
