package com.lanrofen.tv.detail.adapter;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;

/**
 * One channel choice of the record-all spinner. The text is built once from the delivery's
 * channel, e.g. "ESPN - CH. 705 HD".
 */
public class ChannelDeliveryItem {
    private String mName;

    public ChannelDeliveryItem(Delivery delivery) {
        Channel channel = delivery.getChannel();
        mName = channel.getNetworkName();
        // Only the first channel number is shown, as in the record list.
        if (!channel.getChannelNumbers().isEmpty()) {
            mName += " - CH. " + channel.getChannelNumbers().get(0) + (delivery.hasHDFormat() ? " HD" : "");
        }
    }

    /**
     * The spinner rows show this text.
     */
    @Override
    public String toString() {
        return mName;
    }
}
