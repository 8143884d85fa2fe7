package com.lanrofen.common.event;

/**
 * Posted when the connection state of a university login changes.
 */
public class UniversityConnectivityEvent {

    public static enum ConnectionType {
        NO_CONNECTION, HAS_CONNECTION, HAS_CONNECTION_RESUME, CONNECTED_INVALID
    }

    private ConnectionType mChange;

    public UniversityConnectivityEvent(ConnectionType change) {
        mChange = change;
    }

    public ConnectionType getChange() {
        return mChange;
    }
}
