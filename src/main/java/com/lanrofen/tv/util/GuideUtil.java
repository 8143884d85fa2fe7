package com.lanrofen.tv.util;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.ArrayList;
import java.util.List;

public class GuideUtil {

    /**
     * For every channel add a copy of it for each channel number it is mapped to
     */
    public static List<Channel> expandChannelList(List<Channel> channels) {
        List<Channel> expandedChannelList = new ArrayList<Channel>();

        for (Channel c : channels) {
            for (Integer n : c.getChannelNumbers()) {
                Channel channel = new Channel(c);
                channel.clearChannelNumbers();
                channel.putChannelNumber(n);

                expandedChannelList.add(channel);
            }
        }

        return expandedChannelList;
    }

    /**
     * Like expandChannelList, and also adds each channel's SD/HD partner when it is in the full
     * cached list but not in the input.
     */
    public static List<Channel> expandChannelListIncludePairs(List<Channel> channels) {
        List<Channel> expandedChannelList = new ArrayList<Channel>();
        List<Channel> fullChannelList = new ArrayList<Channel>();

        // With no cached channel list, no partner entries are added.
        if (SpectrumCache.getInstance().getMemoryCache().getChannelCache().getAllChannels() != null) {
            fullChannelList.addAll(SpectrumCache.getInstance().getMemoryCache().getChannelCache().getAllChannels());
        }

        for (Channel c : channels) {
            for (Integer n : c.getChannelNumbers()) {
                Channel channel = new Channel(c);
                channel.clearChannelNumbers();
                channel.putChannelNumber(n);

                expandedChannelList.add(channel);
            }

            //IF THE SD/HD PAIR IS KNOWN BUT NOT IN THE GIVEN CHANNELS - ADD IT UNDER THIS CHANNEL'S ID
            Channel tempChannel = new Channel(c.getSDHDPairId());
            // The lookup by a channel built from the pair id finds a match only if Channel
            // equality compares ids.
            if ((fullChannelList.indexOf(tempChannel) != -1) && (!channels.contains(tempChannel))) {
                Channel sdHDPairChannel = new Channel(fullChannelList.get(fullChannelList.indexOf(tempChannel)));
                Channel channel = new Channel(sdHDPairChannel);

                channel.clearChannelNumbers();
                // The added partner carries only its first number, or none if it has no numbers.
                if (sdHDPairChannel.getChannelNumbers().size() >= 1 ) {
                    channel.putChannelNumber(sdHDPairChannel.getChannelNumbers().get(0));
                }
                // The partner copy takes this channel's id, so it is listed under the channel that
                // brought it in.
                channel.setChannelId(c.getId());
                channel.setSDHDPairId(c.getSDHDPairId());

                expandedChannelList.add(channel);
            }
        }

        return expandedChannelList;
    }

    /**
     * Keep each channel unless it is the SD/HD pair of a channel already kept.
     */
    public static List<Channel> consolidateChannelListBySDHDPair(List<Channel> channels) {
        List<Channel> consolidateChannelList = new ArrayList<Channel>();
        List<Integer> SDHDPairList = new ArrayList<Integer>();

        for (Channel c : channels) {
            //IF NOT CONTAINED IN SDHDPAIR LIST OF CHANNELS THAT ARE ALREADY ADDED PROCEED NORMALLY
            if (SDHDPairList.contains(c.getId()) == false) {
                consolidateChannelList.add(c);
                SDHDPairList.add(c.getSDHDPairId());
            }
        }

        return consolidateChannelList;
    }
}
