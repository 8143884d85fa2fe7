/*
 * Times downloads by content id. downloadStarted records a start time, and getDownloadedTime
 * removes it and returns the elapsed seconds.
 */
package com.torlelor.asset.pipeline.state;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public class DownloadLogic implements Serializable {

    private static final String LOG_TAG = DownloadLogic.class.getSimpleName();
    private static final int DOWNLOADS_LIMIT = 25;

    private HashMap<String, Long> mDownloadMap = new HashMap<>();

    public void downloadStarted(String contentId) {
        // The check is <=, so a new entry is still added at 25 entries, and the map can reach 26.
        // At 26 entries, even an id already present is not given a new start time.
        if (mDownloadMap.size() <= DOWNLOADS_LIMIT) {
            mDownloadMap.put(contentId, System.currentTimeMillis());
        } else {
            Log.w(LOG_TAG, "maximum downloads size reached");
        }

    }

    /**
     * Returns null for an unknown id or one already read, since the entry is removed. For example,
     * an entry started 2500 ms earlier gives 2.5.
     */
    public Double getDownloadedTime(String contentId) {
        Long downloadStartTime = mDownloadMap.remove(contentId);
        Double durationInSeconds = null;
        if (downloadStartTime != null) {
            double durationInMilliseconds = (System.currentTimeMillis() - downloadStartTime);
            durationInSeconds = durationInMilliseconds / 1000;
        }
        return durationInSeconds;
    }
}
