/*
 * Carries a map from integer keys to ChannelPair values; getPairMap returns the same map reference
 * that was passed in, with no copy made.
 */
package com.lanrofen.tv.event;

import com.lanrofen.tv.model.ChannelPair;

import java.util.Map;

public class ChannelPairEvent {
    private Map<Integer, ChannelPair> mChannelPairMap;

    public ChannelPairEvent(Map<Integer, ChannelPair> channelPairs) {
        mChannelPairMap = channelPairs;
    }

    public Map<Integer, ChannelPair> getPairMap() {
        return mChannelPairMap;
    }
}
