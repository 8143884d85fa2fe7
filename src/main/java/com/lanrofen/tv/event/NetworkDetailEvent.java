/*
 * Wraps one NetworkInfoResult from a NetworkInfoRequest, passed in at construction and returned
 * unchanged by getResult.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.service.NetworkInfoRequest;

public class NetworkDetailEvent {
    private NetworkInfoRequest.NetworkInfoResult mResult;

    public NetworkDetailEvent(NetworkInfoRequest.NetworkInfoResult result) {
        mResult = result;
    }

    public NetworkInfoRequest.NetworkInfoResult getResult() {
        return mResult;
    }
}
