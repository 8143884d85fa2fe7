/*
 * Pairs a selected channel with a title, both given together at construction; nothing is checked,
 * so either may be null if the caller passes null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;

public class ChannelSelectedEvent {

    private Channel mChannel;
    private Title mTitle;

    public ChannelSelectedEvent(Channel channel, Title title) {
        mChannel = channel;
        mTitle = title;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Title getTitle() {
        return mTitle;
    }

}
