package com.torlelor.asset.pipeline.view;

import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.constants.Events;

import java.util.HashMap;

/**
 * Handle the loading time of the pages
 * <p/>
 */
public class PageLoadTime {

    private static final String LOG_TAG = PageLoadTime.class.getSimpleName();
    private static final String LOADING_TIME_CANCEL = "Page Load|Cancel";
    private static final String LOADING_TIME_COMPLETE = "Page Load|Complete";
    private static final String LOADING_TIME_TIMEOUT = "Page Load|Timeout";
    private static final String PAGE_LOAD_STATUS = "pageLoadStatus";
    /**
     * Milliseconds, so 30000 is 30 seconds.
     */
    private static final int PAGE_LOAD_TIMEOUT = 30000;
    private int mTotalLoadEventsNumber;
    private int mLoadEvents = 0;
    private long mInitialTimestamp = 0;
    private boolean mIsLoadEventCanceled = false;


    /**
     * Initial data for the page load time validation
     */
    private void cleanPageLoadData() {
        // Marking the load as canceled stops a pending timeout thread from sending a second call
        // after a result has been sent.
        mIsLoadEventCanceled = true;
        mLoadEvents = 0;
        mInitialTimestamp = 0;
        // mLoadEvents only counts up from 0, so -1 can never match it. Completion cannot fire
        // again until trackPageLoadTime sets a new total.
        mTotalLoadEventsNumber = -1;
    }

    /**
     * Cancel the page load time
     */
    public synchronized void cancelPageLoad() {

        if (Analytics.getInstance().getSettings().isAnalyticsEnabled()) {
            mIsLoadEventCanceled = true;
            // A zero timestamp means tracking was never started or was already reset, so there is
            // nothing to report.
            if (mInitialTimestamp > 0) {
                sendPageLoadTimeCall(LOADING_TIME_CANCEL);
            }
        }
    }

    /**
     * Create every controll variable to calculate the page load time
     *
     * @param dataEventCount Number of data events configured in the view
     */
    public synchronized void trackPageLoadTime(int dataEventCount) {
        if (Analytics.getInstance().getSettings().isAnalyticsEnabled()) {
            // mLoadEvents is reset here so events counted before this call are not included.
            mLoadEvents = 0;
            mTotalLoadEventsNumber = dataEventCount;
            mInitialTimestamp = System.currentTimeMillis();
            mIsLoadEventCanceled = false;
            // Each call starts its own thread. The thread sleeps 30 s, then sends a timeout only
            // if the cancel flag is still false and 30 s have passed since the latest start.
            new Thread(this.mLoadPageTimeoutRunnable).start();
        }
    }

    private Runnable mLoadPageTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(PAGE_LOAD_TIMEOUT);
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            synchronized (PageLoadTime.this) {
                if (!mIsLoadEventCanceled
                        && System.currentTimeMillis() - mInitialTimestamp >= PAGE_LOAD_TIMEOUT)
                    sendPageLoadTimeCall(LOADING_TIME_TIMEOUT);
            }
        }
    };

    /**
     * Validate the load events and send the call to calculate the page load timeout
     */
    public synchronized void incrementLoadEvents() {

        if (Analytics.getInstance().getSettings().isAnalyticsEnabled()) {
            ++this.mLoadEvents;
            // Exact equality means the call fires once. With dataEventCount 3 it fires on the
            // third increment; later increments give 4, 5 and so on, which never match.
            if (mTotalLoadEventsNumber == mLoadEvents && mInitialTimestamp > 0) {
                sendPageLoadTimeCall(LOADING_TIME_COMPLETE);
            }
        }
    }


    /**
     * Calculate the time between the initial timestamp and the final
     *
     * @param resultType Comment for describe the page load time
     */
    private void sendPageLoadTimeCall(String resultType) {
        // The reset at the end runs whether or not every step succeeds. If any step throws, the
        // exception is logged.
        try {
            // The elapsed time is narrowed to int milliseconds, e.g. start 1000, now 2500 gives
            // 1500.
            long elapsedTime = System.currentTimeMillis() - mInitialTimestamp;
            Integer elapsedTimeMillis = (int) elapsedTime;
            // The live and the persisted current page both get the same load time, and the result
            // type is stored under "pageLoadStatus" in their settings.
            Analytics.getInstance().getState().getView().getCurrentPage().setPageLoadTime(elapsedTimeMillis);
            Analytics.getInstance().getState().getView().getCurrentPage().getSettings().put(PAGE_LOAD_STATUS, resultType);
            Analytics.getInstance().getPersisted().getState().getView().getCurrentPage().setPageLoadTime(elapsedTimeMillis);
            Analytics.getInstance().getPersisted().getState().getView().getCurrentPage().getSettings().put(PAGE_LOAD_STATUS, resultType);
            CurrentPage currentPage = Analytics.getInstance().getState().getView().getCurrentPage();
            HashMap<String, Object> mapData = Analytics.getInstance().getPageViewData(currentPage.getName());
            if (mapData != null) {
                // mapData may be null. It is then tracked as is, and only a non-null map has the
                // current-page entry removed.
                mapData.remove(Analytics.getInstance().getContext().getString(R.string.pipeline_current_page));
            }

            Analytics.getInstance().track(Events.PAGE_VIEW, mapData);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        } finally {
            // Reset the controlling variables
            cleanPageLoadData();
        }
    }
}
