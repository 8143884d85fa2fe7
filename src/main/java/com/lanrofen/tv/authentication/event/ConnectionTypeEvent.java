/*
 * Records whether a connection is MOBILE or OTHER, set at construction and exposed by getType.
 */
package com.lanrofen.tv.authentication.event;

public class ConnectionTypeEvent {

    public static enum ConnectionType {
        MOBILE, OTHER
    }

    private ConnectionType mType;

    public ConnectionTypeEvent(ConnectionType change) {
        mType = change;
    }

    public ConnectionType getType() {
        return mType;
    }
}
