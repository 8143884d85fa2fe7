/*
 * Receives the DRM library's local broadcasts and drives one playback session. A viewing-session
 * event either hands the local playback URL to the video listener and starts a heartbeat, or stops
 * the session and reports an error. The heartbeat keeps sending KEEP_ALIVE for the id in
 * mViewingSessionId on the thread that built the object. stopSession cancels the heartbeat and
 * sends TERMINATE, after which a queued live TV channel may start. Download playback first passes
 * the expired and rights checks of DownloadToGoLrmChecker. registerForBroadcasts must run before
 * events can arrive, and mDownloadToGoLrmChecker must be assigned before
 * checkDownloadBeforePlaying.
 */
package com.lanrofen.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.vse.UpdateSessionRequest;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.services.vse.UpdateSessionAsyncTask;
import com.nds.vgdrm.api.generic.VGDrmIllegalStateException;
import com.nds.vgdrm.api.generic.VGDrmStatus;
import com.nds.vgdrm.api.media.VGDrmViewingSession;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class DrmVideoManager extends BroadcastReceiver
{
   protected static final String LOGGING_TAG = "charter.drm." + DrmVideoManager.class.getSimpleName();

   private static final boolean ENABLE_BENCHMARKING = true;
   private static final String BENCHMARKING_LOGGING_TAG = LOGGING_TAG + ".Benchmark";


   /**
    * Used as the title of the ErrorEvent posted when a session fails.
    */
   protected String mCurrentVideoName;

   /**
    * Replaced on every viewing-session broadcast and set to null by stopSession.
    */
   private VGDrmViewingSession mViewingSession;
   
   protected String mTopLevelUrl;

   private DrmManager.OnVideoEventListener mVideoEventListener;
   private DrmManager.OnStreamInitializedListener mStreamListener;

   protected DownloadToGoLrmChecker mDownloadToGoLrmChecker;
   /**
    * Set true by stopSession. It is cleared when the TERMINATE request completes or when there is
    * no session id to terminate.
    */
   protected AtomicBoolean mSessionStopPending = new AtomicBoolean(false);
   protected AtomicBoolean mSessionStartPending = new AtomicBoolean(false);
   /**
    * A channel stored here is started once termination completes. It is taken and cleared
    * atomically, so it plays at most once.
    */
   protected AtomicReference<String> mPendingLiveTvChannel = new AtomicReference<String>();
   /**
    * When false, a ready session starts no heartbeat, and stopSession skips the heartbeat and the
    * TERMINATE request but still stops the library session.
    */
   protected boolean mShouldHandleVideoSessionState = true;
   /**
    * Read by each heartbeat. terminateSession takes it and clears it, which also ends the
    * heartbeat chain.
    */
   protected AtomicReference<String> mViewingSessionId = new AtomicReference<String>();
   /**
    * The delay between one KEEP_ALIVE request and the next.
    */
   protected long mHeartbeatIntervalInMs = Long.MAX_VALUE;
   protected long mBenchmarkTimeStart;
   /**
    * Handler() binds to the Looper of the constructing thread, so the heartbeat runs on that
    * thread, and Android requires that thread to have a Looper.
    */
   private Handler mTaskHandler = new Handler();


   /**
    * The same instance is posted every time, so removeCallbacks in stopKeepalive can cancel the
    * pending one.
    */
   private Runnable mKeepaliveRunnable = new Runnable()
   {
      @Override
      public void run()
      {
         doKeepAliveTaskAndScheduleNext();
      }
   };


   public void setOnVideoEventListener(DrmManager.OnVideoEventListener listener)
   {
      mVideoEventListener = listener;
   }

   public DrmManager.OnStreamInitializedListener getStreamListener()
   {
      return mStreamListener;
   }

   public void setOnStreamInitializedListener(DrmManager.OnStreamInitializedListener listener)
   {
      mStreamListener = listener;
   }

   protected void setShouldHandleVideoSessionState(boolean shouldHandle)
   {
      mShouldHandleVideoSessionState = shouldHandle;
   }


   public void setCurrentVideoName(String videoName)
   {
      mCurrentVideoName = videoName;
   }

   /**
    * LocalBroadcastManager delivers only broadcasts sent within this process. An intent matches
    * only if it has this action and every one of its categories is among the five added here.
    */
   protected void registerForBroadcasts(Context context)
   {
      String actionName = "com.nds.vgdrm.action.VGDRM_ACTION_NOTIFCATION";
      IntentFilter iFilter = new IntentFilter(actionName);
      iFilter.addCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_STATUS");
      iFilter.addCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
      iFilter.addCategory("com.nds.vgdrm.media.category.VGDRM_CATEGORY_CDN_CHANGE");
      iFilter.addCategory("com.nds.vgdrm.media.category.VGDRM_CATEGORY_EVENT_CHANGE");
      iFilter.addCategory("com.nds.vgdrm.media.category.VGDRM_CATEGORY_SUBTITLE_ARRIVAL");


      LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
      mLocalBroadcastManager.registerReceiver(this, iFilter);
   }

   protected void playLiveTvVideo(Context context, String sourceId)
   {
      Log.d(LOGGING_TAG, "Mock class method playLiveTvVideo should be implemented in CiscoDrmVideoManager");
   }


   protected void playVodStream(Context context, String contentId)
   {
      Log.d(LOGGING_TAG, "Mock class method playVodStream should be implemented in CiscoDrmVideoManager");
   }

   protected void playDownloadAfterChecks(DrmDownload download)
   {
      Log.d(LOGGING_TAG, "Mock class method playDownloadAfterChecks should be implemented in CiscoDrmVideoManager");
   }


   /**
    * Only viewing-session broadcasts are handled; other matching categories are logged and
    * ignored.
    */
   @Override
   public void onReceive(Context context, Intent intent)
   {
      Log.d(LOGGING_TAG, "onReceive " + intent.toString());
      if (intent.hasCategory("com.nds.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION"))
      {
         Log.d(LOGGING_TAG, "onReceive VGDrmStreamViewingSession viewing category event");
         Object sessionObject = intent.getSerializableExtra("viewingSessionObject");
         mViewingSession = (VGDrmViewingSession) sessionObject;

         VGDrmStatus vgdrmStatus = (VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj");

         int statusCode = vgdrmStatus.getStatusCode();
         Log.d(LOGGING_TAG, "onReceive VGDrmStreamViewingSession viewing category event " + statusCode);

         // Success status: the session is ready for playback
         if (statusCode == 1032585360)
         {
            String localurl = mViewingSession.getLocalURL();

            Log.d(LOGGING_TAG, "local url =" + localurl);

            fireOnVideoReadyForPlaybackCallback(localurl);
            // The heartbeat starts only after the listener already has the URL, and only when this
            // object manages session state.
            if (mShouldHandleVideoSessionState)
            {
               startKeepalive();
            }
         }
         else
         {
            // The session is stopped before the failure is reported, so listeners never see a live
            // session alongside the error.
            stopSession();
            ErrorEvent errorEvent = ErrorEvent.create()
               .type("DRM_OR_NEX")
               .code(statusCode)
               .caller(LOGGING_TAG)
               .method("onReceive")
               .title(mCurrentVideoName)
               .build();
            EventBus.getDefault().post(errorEvent);
            // Passing true tells the listener that an ErrorEvent for this failure was already
            // posted on the EventBus.
            fireOnErrorCallback(statusCode, "DRM_OR_NEX", true);            
         }
      }
   }


   /**
    * Chains the checks through the checker's listeners: checkExpired, then, if the download is not
    * expired, the offline and rights checks, then playDownloadAfterChecks or an error. Both
    * listeners stay installed on the checker afterwards and replace any earlier ones.
    */
   public void checkDownloadBeforePlaying(final DrmDownload download)
   {
      mDownloadToGoLrmChecker.setOnD2gLrmExpiredListener(new DownloadToGoLrmChecker.OnD2gLrmExpiredListener()
         {
            @Override
            public void onExpiredCheckFinished(List<DrmDownload> expired)
            {
               // contains relies on DrmDownload equality to find this download in the list.
               if (expired.contains(download))
               {
                  fireOnErrorCallback(DrmManager.EXPIRED_ERROR);
               }
               else
               {
                  // Only a download that is not expired goes on to the rights check.
                  mDownloadToGoLrmChecker.checkOfflineTimePeriodAndLrmRights();
               }
            }
         }
      );
      mDownloadToGoLrmChecker.setOnD2gLrmRightsListener(new DownloadToGoLrmChecker.OnD2gLrmRightsListener()
         {
            @Override
            public void onInvalidRightsCheckFinished(List<DrmDownload> invalidRightsDownloads)
            {
               if (invalidRightsDownloads.contains(download))
               {
                  fireOnErrorCallback(DrmManager.UNENTITLED_ERROR);
               }
               else
               {
                  // Any rights result that does not name this download lets playback proceed,
                  // whether it came from the server or from the offline-time check.
                  playDownloadAfterChecks(download);
               }
            }

            @Override
            public void onTooLongWithoutCheckingRightsCheckFinished(List<DrmDownload> offlineExpiredDownloads)
            {
               if(offlineExpiredDownloads.contains(download))
               {
                  fireOnErrorCallback(DrmManager.UNENTITLED_ERROR);
               }
               else
               {
                  playDownloadAfterChecks(download);
               }
            }
         }
      );
      mDownloadToGoLrmChecker.checkExpired();
   }

   
   /**
    * The stop flag is set first so other code can see a stop in progress before the TERMINATE
    * request is sent.
    */
   void stopSession()
   {
      mSessionStopPending.set(true);

      if (mShouldHandleVideoSessionState)
      {
         stopKeepalive();
         terminateSession();
      }

      if (mViewingSession != null)
      {
         try
         {
            // The library throws when the session is not playing. That is logged and ignored, and
            // the reference is still cleared.
            mViewingSession.stop();
         }
         catch (VGDrmIllegalStateException e)
         {
            Log.e(LOGGING_TAG, "Called stop on the viewing session when it was not already playing");
         }
         mViewingSession = null;
      }
   }

   private void terminateSession()
   {
      // getAndSet takes the id and clears it in one step, so two stopSession calls send only one
      // TERMINATE for the same id.
      String mCachedSessionId = mViewingSessionId.getAndSet(null);
      if (mCachedSessionId != null)
      {
         UpdateSessionAsyncTask terminateTask = new UpdateSessionAsyncTask(mCachedSessionId, UpdateSessionRequest.SessionAction.TERMINATE)
         {
            @Override
            public void onPostExecute(BaseResult result)
            {
               // Runs when the request completes, whatever the result, so the stop flag clears and
               // any queued channel starts even after a failed TERMINATE.
               mSessionStopPending.set(false);
               String liveTvChannel = mPendingLiveTvChannel.getAndSet(null);
               if (liveTvChannel != null)
               {
                  // Called with a null context.
                  playLiveTvVideo(null, liveTvChannel);
               }
            }
         };

         terminateTask.execute();
      }
      else
      {
         Log.w(LOGGING_TAG, "No viewing session ID found, unable to terminate viewing session");
         mSessionStopPending.set(false);
      }
   }

   private void stopKeepalive()
   {
      mTaskHandler.removeCallbacks(mKeepaliveRunnable);
   }

   private void startKeepalive()
   {
      // Cancels any pending heartbeat first, so starting twice never leaves two chains running.
      stopKeepalive();
      doKeepAliveTaskAndScheduleNext();
   }

   private void doKeepAliveTaskAndScheduleNext()
   {
      String mCachedSessionId = mViewingSessionId.get();
      if (mCachedSessionId != null)
      {
         UpdateSessionAsyncTask keepAliveTask = new UpdateSessionAsyncTask(mCachedSessionId, UpdateSessionRequest.SessionAction.KEEP_ALIVE);
         keepAliveTask.execute();
         // The next run is scheduled only while a session id exists, so a missing id ends the
         // chain.
         mTaskHandler.postDelayed(mKeepaliveRunnable, mHeartbeatIntervalInMs);
      }
      else
      {
         Log.w(LOGGING_TAG, "No viewing session ID found, unable to update viewing session");
      }
   }



   private void fireOnVideoReadyForPlaybackCallback(String localUrl)
   {
      if (mVideoEventListener != null)
         mVideoEventListener.videoReadyForPlayback(localUrl);
   }


   /**
    * The shorter overloads default the domain to "UNSPECIFIED" and errorEventSent to false.
    */
   protected void fireOnErrorCallback(Object errorCode, String errorDomain)
   {
      fireOnErrorCallback(errorCode, errorDomain, false);
   }


   protected void fireOnErrorCallback(Object errorCode)
   {
      fireOnErrorCallback(errorCode, "UNSPECIFIED");
   }

   protected void fireOnErrorCallback(Object errorCode, String errorDomain, boolean errorEventSent)
   {
      if (mVideoEventListener != null)
         mVideoEventListener.onError(errorCode, errorDomain, errorEventSent);
   }

   /**
    * Measures from mBenchmarkTimeStart, which has to be set before the event being timed.
    */
   protected void logBenchMark(String eventName)
   {
      long timeToRun = System.currentTimeMillis() - mBenchmarkTimeStart;
      Log.d(BENCHMARKING_LOGGING_TAG, eventName + " took " + timeToRun + "ms");
   }

   protected void fireHeartbeatCallback(int heartbeat)
   {
      if (mStreamListener != null)
      {
         mStreamListener.onHeartbeatSet(heartbeat);
      }
   }
   
   protected void fireStreamIdCallback(String streamId)
   {
      if (mStreamListener != null)
      {
         mStreamListener.onStreamIdSet(streamId);
      }
   }
   
   public String getTopLevelUrl()
   {
      return mTopLevelUrl;
   }
   
}
