/*
 * Stand-in for com.google.android.gms.wearable.DataMapItem of Google Play services: reads the DataMap of a data
 * item. Each reader gets its own copy, as if it had been decoded from the item's bytes.
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(new DataMap(dataItem.getDataMap()));
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
