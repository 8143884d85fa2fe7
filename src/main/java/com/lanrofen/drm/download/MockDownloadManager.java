/*
 * Simulates a DRM download queue with no server behind it. A queued download gets a random file
 * size and becomes QUEUED after a 2 s delay. It then advances one percent per 500 ms tick until it
 * completes. Each download owns at most one java.util.Timer in mDownloadTimerMap, and that timer
 * only posts its ticks to mHandler, so state changes and callbacks run on the Handler's looper
 * thread. startDownloading stops every download before starting one, so one download progresses at
 * a time, and a finished download is removed, kept if entitled, and followed by the head of
 * mDownloads.
 */
package com.lanrofen.drm.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.FileInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MockDownloadManager extends DrmDownloadManager
{
   private static final String LOGGING_TAG = MockDownloadManager.class.getSimpleName();

   /**
    * Period in milliseconds between ticks, and also the delay before the first one; going from 0
    * to 100 percent takes 101 ticks, about 50.5 s, because the tick after reaching 100 completes
    * the download.
    */
   private static final int DOWNLOAD_SPEED = 500; // Milliseconds

   /**
    * Holds one entry per listed download; the value is null while no timer runs, and only
    * removeDownload drops the key.
    */
   private Map<DrmDownload, Timer> mDownloadTimerMap = new HashMap<>();
   private Handler mHandler = new Handler();
   private Context mContext;

   protected MockDownloadManager(Context applicationContext)
   {
      super(applicationContext);
      mContext = applicationContext;
   }

   @Override
   public void queueDownload(final Context context, Delivery delivery, boolean isHQ)
   {
      final DrmDownload download = new MockDownload(delivery);
      mDownloads.add(download);
      mDownloadTimerMap.put(download, null);

      // Random file size between 100 MB and 900 MB
      int randFileSize = 104857600 + (Math.abs(new Random().nextInt()) % 838860800);
      // Sizes run from 104857600 to 943718399 bytes, so the doubled HQ size peaks at 1887436798,
      // still below the int limit of 2147483647.
      download.getDelivery().setSqFileInfo(new FileInfo(randFileSize, 100000L));
      download.getDelivery().setHqFileInfo(new FileInfo(randFileSize * 2, 200000L));
      download.getFileInfo().getFileSize();

      mHandler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            // The download may have been removed during the 2 s delay, and a removed download must
            // not be queued or started.
            if (!mDownloads.contains(download)) {
               return;
            }
            // Send download to credential server for booking here !!!
            download.getState().setDownloadState(DrmDownload.DownloadState.BOOKING);
            // The snapshot is taken after BOOKING is set, so listeners see a BOOKING to QUEUED
            // change; because State is mutable, the clone keeps the old value from following later
            // edits.
            DrmDownload.State oldState = download.getState().clone();
            // Please remember to reset the state to "queued" after the booking is done. State is mutable !!!
            download.getState().setDownloadState(DrmDownload.DownloadState.QUEUED);
            fireStateChangedCallback(download, oldState, download.getState());

            // Starts only when nothing is in progress; otherwise the download stays queued until a
            // resume or a completion starts it.
            if (getDownloadInProgress() == null) {
               startDownloading(download);
            }
            fireDownloadListChangedCallback();
         }
      }, 2000); // Simulated network delay
   }

   @Override
   public void pauseDownload(final DrmDownload download)
   {
      mHandler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            // Send pause stream to drm here !!!

            DrmDownload.State oldState = download.getState().clone();
            cancelTimer(download);
            if (download.getState().getProgress() > 0) {
               download.getState().setDownloadState(DrmDownload.DownloadState.PAUSED);
            } else {
               download.getState().setDownloadState(DrmDownload.DownloadState.QUEUED);
            }

            fireStateChangedCallback(download, oldState, download.getState());
            fireDownloadListChangedCallback();
         }
      }, 1000); // Simulated network delay
   }

   @Override
   public void resumeDownload(final DrmDownload download)
   {
      mHandler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            // Send resume stream to drm here !!!
            if (!mDownloads.contains(download)) {
               return;
            }

            // Do not start the download until the drm server responds.
            startDownloading(download);
         }
      }, 1000); // Simulated network delay
   }

   @Override
   public void removeDownload(DrmDownload download)
   {
      // Read before anything changes, so the next download is started only when the removed one
      // was the running one.
      boolean downloadWasInProgress = download.getState().isDownloadInProgress();
      // The timer is cancelled before its map entry is dropped, because cancelTimer can find and
      // stop the timer only through that entry.
      cancelTimer(download);
      mDownloadTimerMap.remove(download);
      mDownloads.remove(download);
      mCompletedDownloads.remove(download);

      fireDownloadListChangedCallback();

      if (downloadWasInProgress) {
         startNextAvailableDownload();
      }
   }

   @Override
   public void removeAllDownloads()
   {
      Log.e(LOGGING_TAG, "MockDownloadManager.authorizeDownload(): NOT IMPLEMENTED");
   }

   private void startDownloading(final DrmDownload download)
   {
      // Make sure only one download is progressing at a time
      stopAllDownloads();

      // Once drm responds, mark the download in progress here !!!
      DrmDownload.State oldState = download.getState().clone();
      // The old state is cloned after stopAllDownloads, so it records PAUSED or QUEUED rather than
      // the state the download had on entry.
      download.getState().setDownloadState(DrmDownload.DownloadState.DOWNLOADING);
      resumeTimer(download);

      fireStateChangedCallback(download, oldState, download.getState());
      // Collections.swap exchanges two positions instead of moving one item, so starting C in [A,
      // B, C] gives [C, B, A] and the running download sits at index 0.
      if (!download.getState().isComplete() && mDownloads.indexOf(download) != -1) {
         Collections.swap(mDownloads, mDownloads.indexOf(download), 0);
      }
   }

   private void startNextAvailableDownload()
   {
      if (getDownloadInProgress() == null && mDownloads.size() > 0) {
         startDownloading(mDownloads.get(0));
      }
   }

   private void stopAllDownloads()
   {
      // Every download, including the one about to start, has its timer cancelled and its state
      // reset, with no state-change callback fired for these resets.
      for (DrmDownload download : mDownloads) {
         cancelTimer(download);
         if (download.getState().getProgress() > 0) {
            download.getState().setDownloadState(DrmDownload.DownloadState.PAUSED);
         } else {
            download.getState().setDownloadState(DrmDownload.DownloadState.QUEUED);
         }
      }
   }

   private void resumeTimer(final DrmDownload download)
   {
      // Start download progression and mock heart beat timer
      cancelTimer(download);
      mDownloadTimerMap.put(download, new Timer());
      mDownloadTimerMap.get(download).scheduleAtFixedRate(new TimerTask()
      {
         public void run()
         {
            // TimerTask runs on the Timer's own thread, so the tick is handed to mHandler before
            // it touches state or fires callbacks.
            mHandler.post(new Runnable()
            {
               public void run()
               {
                  timerTaskOnMainThread(download);
               }
            });
         }
      }, DOWNLOAD_SPEED, DOWNLOAD_SPEED); // The interval that the download percentage increases visually and changes states on the mock DRM server
   }

   private void timerTaskOnMainThread(DrmDownload download)
   {
      // Send heartbeat here !!!

      DrmDownload.State oldState = download.getState().clone();
      // Simulated progress until a mock server heartbeat is in place
      int currentProgress = download.getState().getProgress();
      if (currentProgress < 100) {
         download.getState().setProgress(currentProgress + 1);
         fireStateChangedCallback(download, oldState, download.getState());
      } else {
         download.getState().setDownloadState(DrmDownload.DownloadState.COMPLETE);
         fireStateChangedCallback(download, oldState, download.getState());
         // removeDownload cancels this timer and drops its map entry, so the later cancelTimer
         // call finds nothing; only an entitled download is then added to mCompletedDownloads.
         removeDownload(download);
         if (download.getState().isEntitled()) {
            mCompletedDownloads.add(download);
         }
         fireDownloadListChangedCallback();
         cancelTimer(download);
         startNextAvailableDownload();
      }
   }

   private void cancelTimer(DrmDownload dl)
   {
      // The entry is set to null rather than removed so the key stays, and any exception from
      // cancel or purge is only logged.
      if (mDownloadTimerMap.get(dl) != null) {
         try {
            mDownloadTimerMap.get(dl).cancel();
            mDownloadTimerMap.get(dl).purge();
            mDownloadTimerMap.put(dl, null);
         } catch (Exception e) {
            Log.e(LOGGING_TAG, "Timer has already been canceled!");
         }
      }
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      Log.d(LOGGING_TAG, "Received broadcast");
   }

   @Override
   public void refreshDownloadsInternal()
   {
      Log.e(LOGGING_TAG, "MockDownloadManager.refreshDownloadList(): NOT IMPLEMENTED");
   }
}
