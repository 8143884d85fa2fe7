package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.state.Ad;
import com.torlelor.asset.pipeline.state.Content;
import com.torlelor.asset.pipeline.state.Download;
import com.torlelor.asset.pipeline.state.Playback;
import com.torlelor.asset.pipeline.state.PreviousState;
import com.torlelor.asset.pipeline.state.Search;
import com.torlelor.asset.pipeline.state.StateHeader;
import com.torlelor.asset.pipeline.state.View;

import java.io.Serializable;
import java.util.HashMap;

/**
 * State attributes.
 * The State object will help to store in a structured way all the information needed for the state
 * which heps to track the different flows without relying on previous events received.
 */
public class State implements Serializable {
    private String mName;
    private Long mEntryTimestamp;
    /**
     * Positions are Integer, so if they are in milliseconds as the getters state, they top out at
     * 2147483647 ms, about 24.8 days.
     */
    private Integer mCurrentContentPosition;
    private Integer mEntryContentPosition;
    /**
     * Nested members start as empty instances so getData can query them. The setters accept null,
     * which getData then skips.
     */
    private PreviousState mPreviousState = new PreviousState();
    private Playback mPlayback = new Playback();
    private Content mContent = new Content();
    private Ad mAd = new Ad();
    private View mView = new View();
    private Download mDownload = new Download();
    /**
     * Map rebuilt and returned by getData on each call.
     */
    private HashMap<String, Object> mData = new HashMap<>();
    /**
     * Transient, so a deserialized State holds null here until getData re-reads the Context.
     */
    private transient Context mContext = Analytics.getInstance().getContext();
    /**
     * Reads mContext, so this declaration must stay below it. Field initializers run in textual
     * order, and an earlier reference by simple name does not compile.
     */
    private Search mSearch = new Search(mContext);

    /**
     * Instantiates a new State.
     */
    public State() {
    }

    /**
     * Instantiates a new State with default attributes.
     * Nothing is copied from the given state.
     * @param state ignored.
     */
    public State(State state) {
    }

    /**
     * Set the name of the state.
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Set the timestamp when the first state interaction was received.
     */
    public void setEntryTimestamp(Long entryTimestamp) {
        this.mEntryTimestamp = entryTimestamp;
    }

    /**
     * Set the current content position used during a state interaction.
     */
    public void setCurrentContentPosition(Integer currentContentPosition) {
        this.mCurrentContentPosition = currentContentPosition;
    }

    /**
     * Set the entry content position, received when a new state interaction is made.
     */
    public void setEntryContentPosition(Integer entryContentPosition) {
        this.mEntryContentPosition = entryContentPosition;
    }

    /**
     * Get the Playback object from state.
     */
    public Playback getPlayback() {
        // Returns the held object itself, so changes made through it show up in later getData
        // calls.
        return mPlayback;
    }

    /**
     * Set the Playback object used within a state interaction.
     */
    public void setPlayback(Playback playback) {
        this.mPlayback = playback;
    }

    /**
     * Get the Content object from state.
     */
    public Content getContent() {
        return mContent;
    }

    /**
     * Set the Content object used within a state interaction.
     */
    public void setContent(Content content) {
        this.mContent = content;
    }

    /**
     * Get the Ad object from state.
     */
    public Ad getAd() {
        return mAd;
    }

    /**
     * Set the Ad object used within a state interaction.
     */
    public void setAd(Ad ad) {
        this.mAd = ad;
    }

    /**
     * Get the View object from state.
     */
    public View getView() {
        return mView;
    }

    /**
     * Set the View object used within a state interaction.
     */
    public void setView(View view) {
        this.mView = view;
    }

    /**
     * Get the Download object from state.
     */
    public Download getDownload() {
        return mDownload;
    }

    /**
     * Set the Download object used within a state interaction.
     */
    public void setDownload(Download download) {
        this.mDownload = download;
    }

    /**
     * Set the Search object used within a state interaction.
     */
    public void setSearch(Search search) {
        this.mSearch = search;
    }

    /**
     * Get the Search object from state.
     */
    public Search getSearch() {
        return mSearch;
    }

    /**
     * Set the StateHeader which includes in one call the name, entryTimestamp, entryContentPosition,
     * previousState and currentContentPosition.
     * @param stateHeader instance of StateHeader.
     */
    public void setStateHeader(StateHeader stateHeader) {
        // A null header changes nothing. Otherwise all five fields are replaced, including by null
        // values from the header.
        if (stateHeader != null) {
            mPreviousState = stateHeader.getPreviousState();
            mName = stateHeader.getName();
            mEntryTimestamp = stateHeader.getEntryTimestamp();
            mEntryContentPosition = stateHeader.getEntryContentPosition();
            mCurrentContentPosition = stateHeader.getCurrentContentPosition();
        }
    }

    /**
     * Set the StateHeader which includes in one call the name, entryTimestamp, entryContentPosition,
     * previousState and currentContentPosition, and also persists these attributes.
     * @param stateHeader instance of StateHeader.
     */
    public void persistStateHeader(StateHeader stateHeader) {
        if (stateHeader != null) {
            mPreviousState = stateHeader.getPreviousState();
            mName = stateHeader.getName();
            mEntryTimestamp = stateHeader.getEntryTimestamp();
            mEntryContentPosition = stateHeader.getEntryContentPosition();
            mCurrentContentPosition = stateHeader.getCurrentContentPosition();
            // The persisted state gets the same five values only when Analytics holds a persisted
            // object. The local fields are always set.
            if(Analytics.getInstance().getPersisted() != null) {
                Analytics.getInstance()
                        .getPersisted()
                        .getState()
                        .setPreviousState(stateHeader.getPreviousState());
                Analytics.getInstance()
                        .getPersisted()
                        .getState()
                        .setEntryTimestamp(stateHeader.getEntryTimestamp());
                Analytics.getInstance()
                        .getPersisted()
                        .getState()
                        .setName(stateHeader.getName());
                Analytics.getInstance()
                        .getPersisted()
                        .getState()
                        .setEntryContentPosition(stateHeader.getEntryContentPosition());
                Analytics.getInstance()
                        .getPersisted()
                        .getState()
                        .setCurrentContentPosition(stateHeader.getCurrentContentPosition());
            }
        }
    }

    /**
     * Get the name of the current state.
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the previous state of the current one.
     * @param previousState identifies the previous state.
     */
    public void setPreviousState(PreviousState previousState) {
        this.mPreviousState = previousState;
    }

    /**
     * Set the previous state of the current one and also persist it.
     * @param previousState identifies the previous state.
     */
    public void persistPreviousState(PreviousState previousState) {
        this.mPreviousState = previousState;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setPreviousState(previousState);
        }
    }

    /**
     * Get the entry timestamp(mills) from the first interaction with the state.
     */
    public Long getEntryTimestamp() {
        return mEntryTimestamp;
    }

    /**
     * Get the entry content position(mills) from the first interaction with the state.
     */
    public Integer getEntryContentPosition() {
        return mEntryContentPosition;
    }

    /**
     * Get the previous state object.
     */
    public PreviousState getPreviousState() {
        return mPreviousState;
    }

    /**
     * Get the current content position(mills) from the state.
     */
    public Integer getCurrentContentPosition() {
        return mCurrentContentPosition;
    }

    /**
     * Setter for Name which also persists the attribute for later usage if needed.
     */
    public void persistName(String name) {
        this.mName = name;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setName(name);
        }
    }

    /**
     * Setter for EntryTimestamp which also persists the attribute for later usage if needed.
     */
    public void persistEntryTimestamp(Long entryTimestamp) {
        this.mEntryTimestamp = entryTimestamp;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setEntryTimestamp(entryTimestamp);
        }
    }

    /**
     * Setter for CurrentContentPosition which also persists the attribute for later usage if needed.
     */
    public void persistCurrentContentPosition(Integer currentContentPosition) {
        this.mCurrentContentPosition = currentContentPosition;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setCurrentContentPosition(currentContentPosition);
        }
    }

    /**
     * Setter for EntryContentPosition which also persists the attribute for later usage if needed.
     */
    public void persistEntryContentPosition(Integer entryContentPosition) {
        this.mEntryContentPosition = entryContentPosition;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setEntryContentPosition(entryContentPosition);
        }
    }

    /**
     * Setter for Playback which also persists the attribute for later usage if needed.
     */
    public void persistPlayback(Playback playback) {
        this.mPlayback = playback;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setPlayback(playback);
        }
    }

    /**
     * Setter for Content which also persists the attribute for later usage if needed.
     */
    public void persistContent(Content content) {
        this.mContent = content;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setContent(content);
        }
    }

    /**
     * Setter for Ad which also persists the attribute for later usage if needed.
     */
    public void persistAd(Ad ad) {
        this.mAd = ad;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setAd(ad);
        }
    }

    /**
     * Setter for View which also persists the attribute for later usage if needed.
     */
    public void persistView(View view) {
        this.mView = view;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setView(view);
        }
    }

    /**
     * Setter for Download which also persists the attribute for later usage if needed.
     */
    public void persistDownload(Download download) {
        this.mDownload = download;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setDownload(download);
        }
    }

    /**
     * Setter for Search which also persists the attribute for later usage if needed.
     */
    public void persistSearch(Search search) {
        this.mSearch = search;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getState().setSearch(search);
        }
    }

    /**
     * Get all entries in a map with initialized data.
     * Only the attributes with a value are added to the map.
     */
    public HashMap<String, Object> getData() {
        // Keys are resource strings, so the Context is fetched fresh before any put.
        mContext = Analytics.getInstance().getContext();
        mData = new HashMap<>();
        if (mName != null) {
            mData.put(mContext.getString(R.string.pipeline_name), mName);
        }
        if (mEntryTimestamp != null) {
            mData.put(mContext.getString(R.string.pipeline_entry_timestamp), mEntryTimestamp);
        }
        // Content, playback, view, download and ad are added only when their maps are non-empty.
        if (mContent != null && !mContent.getData().isEmpty()) { // add if not empty
            mData.put(mContext.getString(R.string.pipeline_content), mContent.getData());
        }
        if (mPlayback != null && !mPlayback.getData().isEmpty()) { // add if not empty
            mData.put(mContext.getString(R.string.pipeline_playback), mPlayback.getData());
        }
        if (mCurrentContentPosition != null) {
            mData.put(mContext.getString(R.string.pipeline_current_content_position),
                    mCurrentContentPosition);
        }
        if (mView != null && !mView.getData().isEmpty()) { // add if not empty
            mData.put(mContext.getString(R.string.pipeline_view), mView.getData());
        }
        if (mDownload != null && !mDownload.getData().isEmpty()) { // add if not empty
            mData.put(mContext.getString(R.string.pipeline_download), mDownload.getData());
        }
        if (mAd != null && !mAd.getData().isEmpty()) { // add if not empty
            mData.put(mContext.getString(R.string.pipeline_ad), mAd.getData());
        }
        // Previous state and search are added whenever non-null, even with empty maps. A State
        // built with defaults therefore still returns these two keys, so Package includes a state
        // section for it.
        if (mPreviousState != null) {
            mData.put(mContext.getString(R.string.pipeline_previous_state),
                    mPreviousState.getData());
        }
        if (mSearch != null) {
            mData.put(mContext.getString(R.string.pipeline_search), mSearch.getData());
        }
        return mData;
    }
}
