/*
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (its client needs Play
 * services on the device): why a GoogleApiClient could not connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    /** The client was built without any API, so there is nothing to connect to. */
    public static final int API_UNAVAILABLE = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
