/*
 * Counts seconds of playback at the current bitrate on a background thread and writes the count
 * into the bitrate record of the live Analytics state. startTracking starts the ticking thread,
 * pause and resume gate the increments, and stop ends the loop. resetCounter seeds the counter
 * from the seconds already stored for the current bitrate. updateTime writes the counter as that
 * bitrate's total. saveCurrentBitRate records the current bitrate as the previous one, together
 * with the counter. If saveCurrentBitRate runs before the current bitrate is replaced and
 * resetCounter runs after, a return to an earlier bitrate resumes from its stored count.
 */
package com.torlelor.asset.pipeline.state;

import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;

public class BitRateLogic {

    private static final String LOG_TAG = BitRate.class.getSimpleName();
    /**
     * Milliseconds, passed to Thread.sleep for one tick.
     */
    private static final long DELAY_SECOND = 1000;

    /**
     * Volatile so the running loop sees when startTracking replaces the thread, which is what
     * retires older threads.
     */
    private volatile Thread mBitRateThread;
    private volatile boolean mIsStopped;
    private volatile boolean mPaused;

    /**
     * Changed only under this object's lock. Volatile so updateTime and saveCurrentBitRate, which
     * read it without the lock, see the latest value.
     */
    private volatile Integer mPassedSeconds = 0;

    /**
     * Ticks about once a second. A pause only stops the increment; the thread keeps looping. An
     * interrupt is logged and does not end the loop. Only stop() or a later startTracking() ends
     * it, within up to one second.
     */
    private Runnable mBitRateRunnable = new Runnable() {
        @Override
        public void run() {
            while (!mIsStopped && Thread.currentThread() == mBitRateThread) {
                try {
                    Thread.sleep(DELAY_SECOND);

                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, "InterruptedException: " + e.getMessage());
                }
                // Checked again after the sleep, so a thread replaced or paused during its sleep
                // adds no final tick.
                if (!mPaused && Thread.currentThread() == mBitRateThread) {
                    synchronized (BitRateLogic.this) {
                        mPassedSeconds++;
                    }
                }
            }
        }
    };

    /**
     * Any running thread leaves the loop after its current sleep, so a stop can take up to one
     * second to take effect.
     */
    public void stop() {
        mIsStopped = true;
    }

    /**
     * Every call starts a new thread on the same runnable; an earlier thread ends at its next tick,
     * since only the latest one counts.
     */
    public void startTracking() {
        // The counter is not reset here; it keeps its value until resetCounter is called.
        mIsStopped = false;
        mPaused = false;

        mBitRateThread = new Thread(mBitRateRunnable);
        mBitRateThread.start();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /**
     * For example, with current bitrate 1500.0 and "1500.0" → 42 stored, the counter and
     * content-elapsed both become 42. With no entry, both become 0 and "1500.0" → 0 is stored. A
     * null bitrate becomes the key "null".
     */
    public void resetCounter() {
        try {
            Double currentBitRateDouble = Analytics.getInstance().getState().getPlayback().getBitRate().getCurrentBitRate();
            Integer totalSeconds = 0;
            // The key must be built with String.valueOf exactly as updateTime and
            // saveCurrentBitRate build it, or the stored seconds are not found.
            boolean isContainsKey = Analytics.getInstance().getState().getPlayback().getBitRate().getTotalBitrateConsumption().containsKey(String.valueOf(currentBitRateDouble));

            if (isContainsKey) {
                Integer storedSeconds = Analytics.getInstance().getState().getPlayback().getBitRate().getTotalBitrateConsumption().get(String.valueOf(currentBitRateDouble));
                totalSeconds = totalSeconds + storedSeconds;
            }

            Analytics.getInstance().getState().getPlayback().getBitRate().persistContentElapsedAtCurrentBitRate(totalSeconds);
            Analytics.getInstance().getState().getPlayback().getBitRate().persistTotalBitrateConsumption(String.valueOf(currentBitRateDouble), totalSeconds);


            synchronized (this) {
                mPassedSeconds = totalSeconds;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

    }

    /**
     * Overwrites the bitrate's total with the counter. resetCounter seeded the counter from that
     * total, so earlier seconds are already included.
     */
    public void updateTime() {
        try {
            Double currentBitRateDouble = Analytics.getInstance().getState().getPlayback().getBitRate().getCurrentBitRate();
            Analytics.getInstance().getState().getPlayback().getBitRate().persistTotalBitrateConsumption(String.valueOf(currentBitRateDouble), mPassedSeconds);
            Analytics.getInstance().getState().getPlayback().getBitRate().persistContentElapsedAtCurrentBitRate(mPassedSeconds);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

    }

    public void saveCurrentBitRate() {
        try {
            Double currentBitRateDouble = Analytics.getInstance().getState().getPlayback().getBitRate().getCurrentBitRate();
            if (currentBitRateDouble != null) {
                String currentBitRate = String.valueOf(currentBitRateDouble);

                // Converting the string back yields the same Double, so the previous bitrate
                // equals the current one.
                Analytics.getInstance().getState().getPlayback().getBitRate().persistPreviousBitRate(Double.valueOf(currentBitRate));
                Analytics.getInstance().getState().getPlayback().getBitRate().persistTotalBitrateConsumption(currentBitRate, mPassedSeconds);
                Analytics.getInstance().getState().getPlayback().getBitRate().persistContentElapsedAtPreviousBitRate(mPassedSeconds);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }
}
