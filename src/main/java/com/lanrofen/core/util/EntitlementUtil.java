/*
 * Entitlement and live-streaming tests over a delivery and its channel, plus a filter that builds
 * a new lineup holding only the pairs that pass the live-stream test.
 */
package com.lanrofen.core.util;

import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.PlayingNowLineup;

public class EntitlementUtil {
    public static boolean getIsEntitled(Delivery delivery, Channel channel) {
        // VOD deliveries answer with their own flag; other types use the channel's flag, and a
        // null channel gives false.
        return delivery.getDeliveryType().equals("VOD") ? delivery.getEntitledFlag() : channel == null ? false : channel.getIsEntitled();
    }

    public static boolean canLiveStream(Account account, Delivery delivery, Channel channel) {
        // a delivery has to be on and the user has to be entitled
        return delivery.getIsPlaying() && channel.allowLiveStream(account);
    }

    public static PlayingNowLineup filterToLiveStreamable(PlayingNowLineup raw, Account account) {
        // The raw lineup is left unchanged; passing pairs are copied into a fresh one.
        PlayingNowLineup filtered = new PlayingNowLineup();

        for(Channel channel : raw.keySet()) {
            Delivery delivery = raw.get(channel);
            if( canLiveStream(account, delivery, channel)) {
                filtered.put(channel, delivery);
            }
        }

        return filtered;
    }
}
