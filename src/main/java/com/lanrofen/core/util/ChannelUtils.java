/*
 * Static lookups over Channel objects: picking a display name, finding a channel by its id in
 * string form, and testing a channel id against a fixed list.
 */
package com.lanrofen.core.util;

import com.lanrofen.core.model.Channel;

import java.util.Set;

public class ChannelUtils {

    /**
     * Only local channels can use the call-sign label, and only when TextUtils.isEmpty does not
     * reject it; every other channel gets the network name, even when it has a label.
     */
    public static String getNetworkNameIncludingLocals(Channel channel) {
        String networkName = channel.getNetworkName();
        if (channel.isLocal()
                && !TextUtils.isEmpty(channel.getCallSignDisplayLabel())) {
            networkName = channel.getCallSignDisplayLabel();
        }
        return networkName;
    }

    public static Channel channelWithId(Set<Channel> channelList, String channelId) {
        for (Channel channel : channelList) {
            // The id is compared as text, so a channelId of "007" does not match id 7, and a null
            // channelId never matches; the first match in the set's iteration order is returned.
            if (String.valueOf(channel.getId()).equals(channelId)) {
                return channel;
            }
        }
        return null;
    }

    public static boolean isFoxChannel(Channel channel) {
        // The array is rebuilt on each call and scanned linearly; membership is a plain equality
        // test on the channel id.
        int[] foxChannels = new int[] {
                // fx ids
                15377,
                14988,
                82547,
                33178,
                58574,
                59814,
                17927,
                49438,
                71601,
                71595,
                70253,
                82541,
                59305,
                14321,
                14753,
                66379,
                24959,
        };

        for (int i = 0; i < foxChannels.length; i++) {
            if (foxChannels[i] == channel.getId()) {
                return true;
            }
        }

        return false;
    }
}
