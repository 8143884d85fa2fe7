package com.torlelor.asset.pipeline;

import android.util.Log;

import com.torlelor.asset.pipeline.message.Package;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Queue;

/**
 * -Get the limit of cached messages from the LibrarySettings
 * -Use common linked list to store the messages
 * - Add methods that checks the limit size
 * - Add methods to extract messages
 */
public class AnalyticsQueue implements Serializable {

    private String LOG_TAG = AnalyticsQueue.class.getSimpleName();
    /**
     * Read once at construction: Analytics must already have settings, and later config changes do
     * not alter this limit.
     */
    private int mLimitMessagesNumber = Analytics.getInstance().getSettings().getQueueSize();
    private LinkedList<Package> mQueue = new LinkedList<>();

    public Queue<Package> getQueue() {
        // Returns the live list; adding through it bypasses the limit.
        return mQueue;
    }

    public boolean addMessage(Package packageMessage) {
        boolean isAdded = false;
        // Null messages and messages past the limit are refused, reported by false.
        if (packageMessage != null && mLimitMessagesNumber > mQueue.size()) {
            mQueue.add(packageMessage);
            isAdded = true;
            Log.d(LOG_TAG, "Message added to the Queue!");
        } else {
            Log.d(LOG_TAG, "Queue message overflows, not processing message!");
        }
        return isAdded;
    }

    public Package getNextMessage(){
        // Oldest first; null when empty.
        Package queueMessage = mQueue.poll();
        if (queueMessage != null) {
            Log.d(LOG_TAG, "got message correctly!");
        } else {
            Log.d(LOG_TAG, "Queue is empty!");
        }
        return queueMessage;
    }

}
