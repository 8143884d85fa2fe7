package com.lanrofen.tv.mylibrary.event;

import com.lanrofen.core.model.Channel;

import java.util.List;

/**
 * Event carrying the list of last channels that were loaded.
 */
public class LastChannelsLoadedEvent extends MyLibraryEvent {

    /**
     * The last channels list of channels.
     */
    private List<Channel> mChannels;

    /**
     * Constructor with the last channels list of loaded channels.
     *
     * @param channels The channels that were loaded to store for later retrieval.
     */
    public LastChannelsLoadedEvent(List<Channel> channels) {
        // The type is fixed to LAST_CHANNELS_LOADED. The list is kept by reference, so later
        // changes to it show through getChannels.
        super(Type.LAST_CHANNELS_LOADED);
        mChannels = channels;
    }

    /**
     * Get the list of lasts channels loaded.
     *
     * @return The list of last channels loaded.
     */
    public List<Channel> getChannels() {
        return mChannels;
    }
}
