/*
 * Batches analytics message packages into HTTP posts and reacts to their results. Packages enter
 * through addMessageQueue, which appends them to a persisted queue and drains it while the network
 * is connected and no post is pending. Drained packages gather in an in-memory batch that is sent
 * when it reaches the flush count, would pass the byte limit, or when a timer started by its first
 * entry fires. Each batch goes out with the data of the bulk its first package belongs to, looked
 * up in a persisted bulk map, and a failed post puts the batch back on the queue.
 */
package com.torlelor.asset.pipeline;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torlelor.asset.pipeline.bulk.Bulk;
import com.torlelor.asset.pipeline.message.Package;
import com.torlelor.asset.pipeline.network.NetworkMonitor;
import com.torlelor.asset.pipeline.network.Request;
import com.torlelor.asset.pipeline.network.ResponseCallback;
import com.torlelor.asset.pipeline.utils.DataHandle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torlelor.asset.pipeline.utils.AnnotationExclusionStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

public class Packer implements ResponseCallback {
    private static final String LOG_TAG = Packer.class.getSimpleName();
    /**
     * Fixed allowance of 127 bytes added to the batch-size estimate in addMessagePackage.
     */
    private static final int BRACKETS_AND_SPACES = 127;
    /**
     * Serves both as the index of the first batch entry and as the empty threshold in size checks.
     */
    private static final int ANY_ELEMENT = 0;

    private Bulk mBulk;
    private Context mContext;
    private LocalStorage localStorage = new LocalStorage();
    private AnalyticsQueue mAnalyticsQueue;
    /**
     * Bulk id to Bulk, so a queued package created under an earlier bulk is still sent with that
     * bulk's data; pruned to the current bulk once everything is sent.
     */
    private HashMap<String, Object> mBulksMap;
    private DataHandle dataHandle = new DataHandle();

    private int mSequenceNumber;
    private int mFlushSize;
    private int mRequestTimeout;
    private int mMessageSize;
    private String mDomain;
    private String mCustomer;
    private String mAppVersion;
    private String mAppName;

    /**
     * The batch being gathered or posted; it is cleared only on success, so on error its packages
     * can be requeued.
     */
    private List<Package> mMessagesList;
    private HashMap<String, Object> mMessagesPackage;

    /**
     * False from the moment sendMessages posts until httpOkResponse or httpError resets it; while
     * false, fetchMessageQueue takes nothing from the queue.
     */
    private boolean isRequestAvailable;

    private Gson mGson;

    public Packer(String domain, String customer, String appVersion, String appName) {
        mDomain = domain;
        mCustomer = customer;
        mAppVersion = appVersion;
        mAppName = appName;
        mMessagesPackage = new HashMap<String, Object>();
        mMessagesList = Collections.synchronizedList(new ArrayList<Package>());
        mSequenceNumber = 0;
        mBulk = new Bulk(domain, customer, appVersion, appName);

        // Must run before the put below, because mBulksMap is first assigned here; both this
        // field's LocalStorage and the reads below need the Analytics singleton to already hold
        // its context and settings.
        loadLocalStorage();
        mBulksMap.put(mBulk.getBulkId(), mBulk);
        localStorage.saveBulkMapData(mBulksMap);
        mGson = new GsonBuilder().setExclusionStrategies(new AnnotationExclusionStrategy()).create();
        isRequestAvailable = true;

        mContext = Analytics.getInstance().getContext();
        mFlushSize = Analytics.getInstance().getSettings().getFlushSize();
        mRequestTimeout = Analytics.getInstance().getSettings().getRequestTimeout();
        mMessageSize = Analytics.getInstance().getSettings().getMessageSize();


    }

    private void loadLocalStorage() {
        mAnalyticsQueue = localStorage.loadQueueData();
        mBulksMap = localStorage.loadBulkMapData();
    }


    public void newBulk() {
        // Pending packages are drained under the old bulk before it is replaced; offline, they
        // stay queued and the old bulk stays in the map for their later send.
        if (NetworkMonitor.getInstance().isConnected()){
            fetchMessageQueue();
        }
        this.mBulk = new Bulk(mDomain, mCustomer, mAppVersion, mAppName);
        mBulksMap.put(mBulk.getBulkId(), mBulk);
        localStorage.saveBulkMapData(mBulksMap);
    }

    public Bulk getBulk() {
        return this.mBulk;
    }

    private Handler mTimeoutHandler = new Handler();
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessages();
        }
    };

    /**
     * Add message to the temporary Array List, this list is cleared after successfully sent.
     * This method checks the size and array list size to send,
     * Check if this message will overflow the allowable message size
     *
     * @param messagePack Data package
     */
    private void addMessagePackage(Package messagePack) {
        // Set Timeout for the first message in Map.
        if (mMessagesList.size() == 0) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            // The timer restarts only when the batch is empty, so the first package opens a window
            // of mRequestTimeout milliseconds after which sendMessages posts whatever has
            // gathered.
            mTimeoutHandler.postDelayed(mTimeoutRunnable, mRequestTimeout);
        }

        String json = mGson.toJson(this.dataHandle.getListData(mMessagesList));
        String msg = mGson.toJson(messagePack.getPackageData());

        int listSize = json.getBytes().length;
        int msgSize = msg.getBytes().length;
        // Example: a 900-byte serialized batch plus a 200-byte package gives 900 + 200 + 127 =
        // 1227; with mMessageSize 1024 the current batch is sent and this package goes back to the
        // queue.
        int checkMessage = listSize + msgSize + BRACKETS_AND_SPACES;

        // The non-empty check lets a package larger than the limit still enter an empty batch
        // alone. After sendMessages clears isRequestAvailable, requeuing the package ends the
        // surrounding drain loop.
        if (mMessagesList.size() > ANY_ELEMENT && (mFlushSize <= mMessagesList.size() || mMessageSize <= checkMessage)) {
            this.sendMessages();
            this.addMessageQueue(messagePack);
        } else {
            // Sequence numbers advance only for packages that join a batch, counting from zero for
            // each Packer instance.
            messagePack.getMessage().setSequenceNumber(mSequenceNumber);
            mSequenceNumber++;
            mMessagesList.add(messagePack);
        }
    }

    /**
     * Fetch Message Queue to send HttpPost Request
     */

    private synchronized void fetchMessageQueue() {
        /**
         * If its available and there are messages inside the queue,
         * will execute, also check the conectivity available.
         */
        while (mAnalyticsQueue.getQueue().size() > 0 && isRequestAvailable && NetworkMonitor.getInstance().isConnected()) {
            Package message = mAnalyticsQueue.getNextMessage();
            if (message != null) {
                // A package whose bulk differs from the current one is not added to a non-empty
                // batch: the batch is sent, the current bulk's data merged into the request map
                // and the package returned to the queue, after which the cleared
                // isRequestAvailable stops the loop.
                if (!mBulk.getBulkId().equals(message.getBulkId()) && mMessagesList.size() > ANY_ELEMENT) {
                    sendMessages();
                    mMessagesPackage.putAll(mBulk.getData());
                    this.addMessageQueue(message);
                    continue;
                }
                this.addMessagePackage(message);
            }

        }

        localStorage.saveQueueData(this.mAnalyticsQueue);

    }

    /**
     * Send the temporary array list with its bulk data in an Http request
     */
    private void sendMessages() {
        if ((mBulksMap.size() > ANY_ELEMENT) && (mMessagesList.size() > ANY_ELEMENT)) {

            // The bulk comes from the batch's first package; if the map no longer holds that id,
            // the current bulk is used.
            Bulk bulk = (Bulk) mBulksMap.get(mMessagesList.get(ANY_ELEMENT).getBulkId());

            if(bulk==null){
                bulk = mBulk;
            }

            mMessagesPackage.put(mContext.getString(R.string.pipeline_messages), dataHandle.getListData(mMessagesList));

            // The current visit data is written into the bulk's own data map before merging, so it
            // is refreshed on every post.
            bulk.getData().put(mContext.getString(R.string.pipeline_visit), Analytics.getInstance().getVisit().getData());
            mMessagesPackage.putAll(bulk.getData());

            String messageToSend = mGson.toJson(mMessagesPackage);


            // Cleared before posting so no drain takes more packages until one of the callbacks
            // resets it.
            isRequestAvailable = false;
            new Request().post(messageToSend, this);
        }
    }

    /**
     * Add new message to the queue, will be send if the request is available, response idle
     *
     * @param messagePackage Data package
     */
    public synchronized void addMessageQueue(Package messagePackage) {
        this.mAnalyticsQueue.addMessage(messagePackage);
        this.localStorage.saveQueueData(this.mAnalyticsQueue);
        this.fetchMessageQueue();
    }


    @Override
    public void httpOkResponse() {
        // On success the batch is dropped and the queue is drained further. Once the queue and
        // the batch are empty, only the current bulk is kept, because no pending message refers
        // to the older ones.
        mMessagesList.clear();
        // Reset before draining, since fetchMessageQueue loops only while this is true.
        isRequestAvailable = true;
        this.fetchMessageQueue();
        if (mAnalyticsQueue.getQueue().isEmpty() && mMessagesList.isEmpty()) {
            mBulksMap.clear();
            mBulksMap.put(mBulk.getBulkId(), mBulk);
            localStorage.saveBulkMapData(mBulksMap);
        }
    }

    @Override
    public void httpError(int responseCode) {
        Log.d(LOG_TAG, "Server response error, responseCode: " + responseCode);
        try {
            // addMessageQueue also calls fetchMessageQueue, but isRequestAvailable is still false
            // here, so the packages are only queued and saved; draining resumes on the next
            // addMessageQueue or newBulk.
            addFailedPackagesToQueue();
        } catch (ConcurrentModificationException c) {
            Log.d(LOG_TAG, "ConcurrentModificationException: " + c.getMessage());
        }
        isRequestAvailable = true;
    }

    private synchronized void addFailedPackagesToQueue() {
        for (Package failedPackage : mMessagesList) {
            this.addMessageQueue(failedPackage);
        }
        mMessagesList.clear();
    }

}
