/*
 * Stand-in for com.google.android.gms.wearable.DataItem of Google Play services: a data item of the in-process data
 * layer described in Wearable. Its uri is wear:<path>; its contents are read through DataMapItem.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    private final DataMap mDataMap;

    DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
