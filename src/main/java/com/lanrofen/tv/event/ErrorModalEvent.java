/*
 * Wraps one com.lanrofen.core.error.Error, written fully qualified so that it does not resolve to
 * java.lang.Error.
 */
package com.lanrofen.tv.event;

public class ErrorModalEvent {
    private com.lanrofen.core.error.Error mError;

    public ErrorModalEvent(com.lanrofen.core.error.Error error) {
        mError = error;
    }

    public com.lanrofen.core.error.Error getError() {
        return mError;
    }
}
