/*
 * Names one channel and whether to ADD it to or REMOVE it from favorites; both values are fixed at
 * construction.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Channel;

public class UpdateFavoriteChannelsEvent {
    private Channel mChannel;
    private Type mType;

    public UpdateFavoriteChannelsEvent(Channel channel, Type type) {
        mChannel = channel;
        mType = type;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Type getType() {
        return mType;
    }

    public enum Type {ADD, REMOVE}
}
