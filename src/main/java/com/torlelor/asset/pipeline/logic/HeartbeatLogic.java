/*
 * Sends a HEART_BEAT event through Analytics at a fixed period from a background thread that ticks
 * once a second. start resets the count and launches the thread, and pause and resume only stop
 * and restart counting. stop ends the loop and writes the current count into the playback
 * heartbeat state.
 */
package com.torlelor.asset.pipeline.logic;

import android.content.Context;
import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.state.Heartbeat;

import java.util.HashMap;

public class HeartbeatLogic {

  private static final String LOG_TAG = HeartbeatLogic.class.getSimpleName();
  private Context mContext;
  private volatile int mSecondsSinceLastHeartbeat = 0;
  /**
   * The heartbeat setting is divided by 1000 with integer division, so 30000 gives 30 and 1500
   * gives 1; it is read once, when the object is built.
   */
  private final int mInterval = Analytics.getInstance().getSettings().getHeartbeat() / 1000;
  private volatile Thread mHeartbeatThread;
  private volatile boolean mIsStopped, mPaused;
  private static final long DELAY_SECOND = 1000;

  public void stop() {
    mIsStopped = true;
    if (Analytics.getInstance().getState() != null) {
      Analytics.getInstance().getState().getPlayback().getHeartbeat()
          .setTimeElapsedInSeconds(mSecondsSinceLastHeartbeat);
      Analytics.getInstance().getState().getPlayback().getHeartbeat()
          .setContentElapsedInSeconds(mSecondsSinceLastHeartbeat);
    }
  }

  public void start() {
    mIsStopped = false;
    mPaused = false;
    mSecondsSinceLastHeartbeat = 0;
    mHeartbeatThread = new Thread(mHeartbeatRunnable);
    mHeartbeatThread.start();
  }

  public void pause() {
    mPaused = true;
  }

  public void resume() {
    mPaused = false;
  }

  public HeartbeatLogic() {
    mContext = Analytics.getInstance().getContext();
  }

  private Runnable mHeartbeatRunnable = new Runnable() {
    @Override
    public void run() {
      // Comparing with mHeartbeatThread lets a thread from an earlier start exit after start
      // replaces it. With an interval of 30, the first heartbeat goes out after 31 ticks and then
      // one every 30, because the count is incremented right after its reset.
      while (!mIsStopped && Thread.currentThread() == mHeartbeatThread) {
        try {
          Thread.sleep(DELAY_SECOND);
        } catch (InterruptedException e) {
          Log.d(LOG_TAG, "InterruptedException: " + e.getMessage());
        }
        if (!mPaused && Thread.currentThread() == mHeartbeatThread) {
          if (mSecondsSinceLastHeartbeat == mInterval) {
            HashMap<String, Object> heartbeatData = new HashMap<>();
            Heartbeat heartbeat = new Heartbeat(mSecondsSinceLastHeartbeat, mSecondsSinceLastHeartbeat);
            heartbeatData.put(HeartbeatLogic.this.mContext.getString(R.string.pipeline_heart_beat),
              heartbeat);
            mSecondsSinceLastHeartbeat = 0;
            Analytics.getInstance().getBitRate().updateTime();
            Analytics.getInstance().track(Events.HEART_BEAT, heartbeatData);
          }
          mSecondsSinceLastHeartbeat++;
        }
      }
    }
  };
}
