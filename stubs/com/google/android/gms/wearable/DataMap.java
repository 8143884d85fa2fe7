/*
 * Stand-in for com.google.android.gms.wearable.DataMap of Google Play services: the keyed values of a data item.
 * A getter answers null (false for booleans) when the key is missing or holds another type.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    private final HashMap<String, Object> mMap = new HashMap<>();

    DataMap() {
    }

    /**
     * A copy of source; lists are copied too, so the copy shares no mutable value with it.
     */
    DataMap(DataMap source) {
        for (Map.Entry<String, Object> entry : source.mMap.entrySet()) {
            Object value = entry.getValue();
            mMap.put(entry.getKey(), value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value) : value);
        }
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        mMap.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        mMap.put(key, value);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public String getString(String key) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = mMap.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public Asset getAsset(String key) {
        Object value = mMap.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object value = mMap.get(key);
        return value instanceof ArrayList ? (ArrayList<String>) value : null;
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
