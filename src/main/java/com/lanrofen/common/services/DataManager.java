/*
 * Base for data managers that report parsed folder data to one listener.
 */
package com.lanrofen.common.services;

import com.lanrofen.core.model.Folder;

public abstract class DataManager {
    protected OnDataUpdateListener mListener;

    public interface OnDataUpdateListener {
        public void onDataUpdate(String sourceId, Folder parsedData);
    }

    public void setListener(OnDataUpdateListener listener) {
        // An equal listener keeps the stored instance; any other value, null included, replaces
        // it.
        if (mListener == null || (!mListener.equals(listener))) {
            mListener = listener;
        }
    }

    /**
     * Drops the data the manager holds.
     */
    public abstract void clear();
}
