/*
 * Stand-in for com.google.android.gms.wearable.Asset of Google Play services: a binary blob carried in a DataMap
 * and read back with DataApi.getFdForAsset.
 */
package com.google.android.gms.wearable;

public class Asset {
    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    byte[] getData() {
        return mData;
    }
}
