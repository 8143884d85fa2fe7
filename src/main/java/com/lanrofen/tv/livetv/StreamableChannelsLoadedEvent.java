/*
 * Carries a loaded channel lineup mapping each channel to a title; the map is stored and returned
 * as given, without a copy.
 */
package com.lanrofen.tv.livetv;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;

import java.util.Map;

/**
 * An event carrying the loaded channel lineup
 */
public class StreamableChannelsLoadedEvent {

    private Map<Channel, Title> mChannelLineup;

    public StreamableChannelsLoadedEvent(Map<Channel, Title> channelLineup) {
        mChannelLineup = channelLineup;
    }

    public Map<Channel, Title> getChannelLineup() {
        return mChannelLineup;
    }
}
