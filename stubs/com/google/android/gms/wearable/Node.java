/*
 * Stand-in for com.google.android.gms.wearable.Node of Google Play services: a device of the in-process data layer
 * described in Wearable.
 */
package com.google.android.gms.wearable;

public class Node {
    private final String mId;
    private final String mDisplayName;

    Node(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
