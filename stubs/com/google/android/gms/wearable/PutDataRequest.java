/*
 * Stand-in for com.google.android.gms.wearable.PutDataRequest of Google Play services: a data item ready to be
 * put with DataApi.putDataItem.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final DataItem mDataItem;

    PutDataRequest(DataItem dataItem) {
        mDataItem = dataItem;
    }

    DataItem getDataItem() {
        return mDataItem;
    }
}
