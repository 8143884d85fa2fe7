/*
 * Wraps one ChannelContentResult from a ChannelContentRequest; it is set once at construction and
 * only read through getResult.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.service.ChannelContentRequest;

public class NetworkVodEvent {
    private ChannelContentRequest.ChannelContentResult mResult;

    public NetworkVodEvent(ChannelContentRequest.ChannelContentResult result) {
        mResult = result;
    }

    public ChannelContentRequest.ChannelContentResult getResult() {
        return mResult;
    }
}
