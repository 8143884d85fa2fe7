/*
 * Stand-in for com.google.android.gms.wearable.MessageEvent of Google Play services: a message of the in-process
 * data layer described in Wearable, with its path and bytes.
 */
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String mPath;
    private final byte[] mData;

    MessageEvent(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
