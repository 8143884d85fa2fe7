/*
 * Runs three kinds of checks on the downloads held by DrmDownloadManager and reports results only
 * through listeners. The checks are expiration (expired or soon to expire), rights validation over
 * the network with an offline-time fallback, and device entitlement through DrmManager. Two
 * timestamps in a private shared-preferences file tie separate runs together: "LastTimeLrmChecked"
 * restarts the offline clock after a successful rights call or when there are no downloads, and
 * "LastTimeExpirationChecked" is rewritten by every expiration check. Each listener is a single
 * slot, so setting one replaces the previous one, and results for an unset listener are dropped.
 * Rights results arrive when the validation task finishes, not before the public call returns.
 */
package com.lanrofen.drm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrofen.common.Log;
import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.common.services.NetworkStatus;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.drm.lrm.DeliveryEntitlementResult;
import com.lanrofen.core.service.drm.lrm.LrmDownloadResults;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.download.DrmDownloadManager;
import com.lanrofen.drm.services.lrm.DownloadRightsValidationAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadToGoLrmChecker
{
   private static final String LOGGING_TAG = DownloadToGoLrmChecker.class.getSimpleName();

   /**
    * Opened once in the constructor and holds both check timestamps across runs and app restarts.
    */
   private SharedPreferences mPrefs;

   private OnD2gLrmEntitlementListener mOnD2gLrmEntitlementListener;
   private OnD2gLrmExpiredListener mOnD2gLrmExpiredListener;
   private OnD2gLrmExpiringSoonListener mOnD2gLrmExpiringSoonListener;
   private OnD2gLrmRightsListener mOnD2gLrmRightsListener;

   /**
    * The context is used only to open the preferences file and is not kept.
    */
   public DownloadToGoLrmChecker(Context context)
   {
      mPrefs = context.getSharedPreferences(DrmConstants.PERSISTENT_PREFS_KEY, Context.MODE_PRIVATE);
   }

   public void setOnD2gLrmEntitlementListener(OnD2gLrmEntitlementListener onD2gLrmEntitlementListener)
   {
      mOnD2gLrmEntitlementListener = onD2gLrmEntitlementListener;
   }

   public void setOnD2gLrmExpiredListener(OnD2gLrmExpiredListener listener)
   {
      mOnD2gLrmExpiredListener = listener;
   }

   public void setOnD2gLrmExpiringSoonListener(OnD2gLrmExpiringSoonListener listener)
   {
      mOnD2gLrmExpiringSoonListener = listener;
   }

   public void setOnD2gLrmRightsListener(OnD2gLrmRightsListener listener)
   {
      mOnD2gLrmRightsListener = listener;
   }

   /**
    * Any network status other than AVAILABLE relies on the stored timestamp alone. Otherwise the
    * network rights call runs, and it falls back to the offline check if it fails. The rights
    * listener gets onInvalidRightsCheckFinished or onTooLongWithoutCheckingRightsCheckFinished,
    * except when there are no downloads at all.
    */
   public void checkOfflineTimePeriodAndLrmRights()
   {
      Log.d(LOGGING_TAG, "Checking Offline Time Period Rules and LRM rights");
      NetworkStatus networkStatus = NetworkConnectivityChecker.getInstance().getNetworkStatus();
      if (networkStatus != NetworkStatus.AVAILABLE)
      {
         Log.d(LOGGING_TAG, "No network available to make LRM call");
         checkOfflineTimePeriod();
      }
      else
      {
         checkLrmRightsForDownloads();
      }
   }

   /**
    * Both branches report exactly once. With no stored timestamp the list stays empty, so nothing
    * is flagged as offline too long until a first successful rights check has been recorded.
    */
   private void checkOfflineTimePeriod()
   {
      final String LAST_TIME_LRM_CHECKED_KEY = "LastTimeLrmChecked";

      List<DrmDownload> offlineExpiredDownloads = new ArrayList<>();

      if (mPrefs.contains(LAST_TIME_LRM_CHECKED_KEY))
      {
         checkOfflineExpiration(DrmDownloadManager.getInstance().getIncompleteDownloads(), offlineExpiredDownloads);
         checkOfflineExpiration(DrmDownloadManager.getInstance().getCompletedDownloads(), offlineExpiredDownloads);

         fireOnTooLongWithoutCheckingRights(offlineExpiredDownloads);
      }
      else
      {
         fireOnTooLongWithoutCheckingRights(offlineExpiredDownloads);         
      }

   }

   /**
    * Appends to the caller's list instead of returning one, so incomplete and completed downloads
    * collect into a single result. The default of the current time would make the elapsed time
    * zero, but callers only reach here when the key exists.
    */
   private void checkOfflineExpiration(List<DrmDownload> downloads, List<DrmDownload> offlineExpByVal)
   {
      final String LAST_TIME_LRM_CHECKED_KEY = "LastTimeLrmChecked";
      long currentSystemTimeMs = System.currentTimeMillis();
      long lastTimeChecked = mPrefs.getLong(LAST_TIME_LRM_CHECKED_KEY, currentSystemTimeMs);

      for (DrmDownload download : downloads)		//Loop around checking if we're too long offline
      {
         // Multiplying by 1000L makes the product a long before the comparison below.
         long downloadMaxOffNetMs = download.getDelivery().getDownloadMaxOffNetSeconds() * 1000L;

         // A limit of zero or less means the download has no offline limit. Example: a limit of
         // 86,400 s gives 86,400,000 ms, and a last check 25 hours ago gives 90,000,000 ms
         // elapsed, so the download is flagged. Elapsed time exactly equal to the limit is not
         // flagged, because the test is strictly greater.
         if (download.getDelivery().getDownloadMaxOffNetSeconds() > 0 && (currentSystemTimeMs - lastTimeChecked) > downloadMaxOffNetMs)
         {
            Log.d(LOGGING_TAG, "Went too long offline for " + download.getName());
            offlineExpByVal.add(download);
         }
      }
   }

   /**
    * Collects every delivery id and asks the validation task which are still valid. On success it
    * reports the downloads whose rights were refused; on failure it falls back to the offline-time
    * check.
    */
   private void checkLrmRightsForDownloads()
   {
      List<String> downloadDeliveries = getDeliveryIdListForAllDownloads();

      // With no downloads there is nothing to lose, so the offline clock restarts and the method
      // returns without calling any rights listener.
      if (downloadDeliveries.size() == 0)
      {
         Log.d(LOGGING_TAG, "No downloads available to check LRM rights for");
         mPrefs.edit().putLong("LastTimeLrmChecked", System.currentTimeMillis()).apply();
         return;
      }
      else
      {
         Log.d(LOGGING_TAG, "Checking download rights for deliveries " + TextUtils.join(",", downloadDeliveries));
      }

      DownloadRightsValidationAsyncTask validationTask = new DownloadRightsValidationAsyncTask(downloadDeliveries)
      {
         @Override
         public void onPostExecute(LrmDownloadResults downloadResults)
         {
            // Only a successful call restarts the offline clock. Any other status leaves the old
            // timestamp in place and goes through checkOfflineTimePeriod, so the listener gets the
            // too-long callback instead.
            if (downloadResults.getStatus() == BaseResult.SUCCESS)
            {
               List<DrmDownload> invalidRightsDownloads = new ArrayList<>();

               List<DeliveryEntitlementResult> deliveryResults = downloadResults.getDeliveryEntitlementResults();
               for (DeliveryEntitlementResult deliveryEntitlementResult : deliveryResults)
               {
                  if (!deliveryEntitlementResult.isValid())
                  {
                     // Ids in the result that match no current download are logged and skipped, so
                     // the reported list holds only existing downloads.
                     DrmDownload download = DrmDownloadManager.getInstance().getDownloadForDeliveryId(deliveryEntitlementResult.getId());
                     if (download != null)
                     {
                        Log.d(LOGGING_TAG, "Lrm Rights for " + download.getName() + " are no longer valid");
                        invalidRightsDownloads.add(download);
                     }
                     else
                     {
                        Log.d(LOGGING_TAG, "Failed to remove download for deliveryId " + deliveryEntitlementResult.getId() +
                                " because delivery id not present for any download");
                     }
                  }
               }
               // The timestamp is written before the callback, so any check the listener starts
               // reads the new time.
               mPrefs.edit().putLong("LastTimeLrmChecked", System.currentTimeMillis()).apply();
               fireOnInvalidRightsCallback(invalidRightsDownloads);
            }
            else
            {
               Log.d(LOGGING_TAG, "Download Rights Service Call Failed " + downloadResults);
               checkOfflineTimePeriod();
            }
         }
      };
      // Runs on DrmManager's network executor rather than the task's default executor.
      validationTask.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
   }
   
   /**
    * Incomplete ids come first, then completed ones. Duplicates are kept as they are.
    */
   private List<String> getDeliveryIdListForAllDownloads()
   {
      List<String> downloadDeliveries = new ArrayList<>();

      downloadDeliveries.addAll(getDeliveryIdList(DrmDownloadManager.getInstance().getIncompleteDownloads()));
      downloadDeliveries.addAll(getDeliveryIdList(DrmDownloadManager.getInstance().getCompletedDownloads()));

      return downloadDeliveries;
   }

   private List<String> getDeliveryIdList(List<DrmDownload> drmDownloads)
   {
      List<String> downloadDeliveries = new ArrayList<>();
      for(DrmDownload download : drmDownloads)
      {
         downloadDeliveries.add(download.getDeliveryId());
      }
      return downloadDeliveries;
   }


   /**
    * Covers incomplete as well as completed downloads, and it also rewrites
    * "LastTimeExpirationChecked", which moves the window used by checkCompletedExpiredSoon.
    */
   public void checkExpired()
   {
      Log.d(LOGGING_TAG, "Expired: Checking Asset Soon Expiration Window Rules");
      List<DrmDownload> expiredDownloads = checkAssetsExpirationWindow(false, true);
      Log.d(LOGGING_TAG, "Expiration check found " + expiredDownloads.size() + " expired downloads");
      fireOnExpiredCallback(expiredDownloads);
   }

   /**
    * Looks only at completed downloads, because the second argument is false.
    */
   public void checkCompletedExpiredSoon()
   {
      Log.d(LOGGING_TAG, "ExpiredSoon : Checking Asset Expiration Window Rules");
      List<DrmDownload> expiringSoonDownloads = checkAssetsExpirationWindow(true, false);
      Log.d(LOGGING_TAG, "Expiration check found " + expiringSoonDownloads.size() + " downloads that soon expire");
      fireOnExpiredSoonCallback(expiringSoonDownloads);
   }

   /**
    * The first flag selects soon-to-expire mode over expired mode, and the second adds incomplete
    * downloads. Completed downloads are always checked.
    */
   private List<DrmDownload> checkAssetsExpirationWindow(boolean checkExpiredSoon, boolean checkIncompleteDownloads)
   {
      List<DrmDownload> expirationActionList = new ArrayList<>();

      if (checkIncompleteDownloads)
      {
         checkDownloadsForExpiration(DrmDownloadManager.getInstance().getIncompleteDownloads(), expirationActionList, checkExpiredSoon);
      }

      checkDownloadsForExpiration(DrmDownloadManager.getInstance().getCompletedDownloads(), expirationActionList, checkExpiredSoon);

      return expirationActionList;
   }


   private void checkDownloadsForExpiration(List<DrmDownload> downloads, List<DrmDownload> expiresList, boolean checkExpiredSoon)
   {
      if (!checkExpiredSoon)
      {
         findAllExpiredAssets(downloads, expiresList);
      }
      else
      {
         findAllSoonToExpireAssets(downloads, expiresList);
      }

      // Written after each list in either mode. When incomplete downloads are checked, the
      // completed list sees the timestamp that was just written; expired mode does not read it.
      mPrefs.edit().putLong("LastTimeExpirationChecked", System.currentTimeMillis()).apply();
   }


   private void findAllExpiredAssets(List<DrmDownload> downloads, List<DrmDownload> expiresList)
   {
      long currentSystemTimeMs = System.currentTimeMillis();
      for (DrmDownload download : downloads)
      {
         // A download counts as expired if it is flagged expired or its delivery end date is at or
         // before now.
         if (download.isExpired() || download.getDelivery().getEndDate().getTime() <= currentSystemTimeMs)
         {
            Log.d(LOGGING_TAG, download.getName() + " is expired. End date: " + download.getDelivery().getEndDate());
            expiresList.add(download);
         }
      }
   }


   private void findAllSoonToExpireAssets(List<DrmDownload> downloads, List<DrmDownload> expiresList)
   {
      /**
       * If a download is coming up to expiration and it's been a long time
       * since we checked expiration, we add that delivery to the list.
       */
      long currentTimeMs = System.currentTimeMillis();
      // 10080 × 60000 = 604,800,000 ms, which fits in an int.
      long expirationWindowInMs = 10080 * 60000; //10080 min => 1 week

      //We cant find results for the last time we checked for expiration, default to double the expiration window
      long lastExpirationCheckInMs = mPrefs.getLong("LastTimeExpirationChecked", currentTimeMs - (2 * expirationWindowInMs));

      for (DrmDownload download : downloads)
      {
         // Minutes times 60000L gives milliseconds as a long.
         long timeToExpirationInMs = download.getTimeToExpirationInMinutes() * 60000L;	//Convert to MS
         if (timeToExpirationInMs < expirationWindowInMs)
         {
            // The download entered the one-week window at now − (window − timeToExpiration), and
            // it is reported only if the last check came before that moment. Example: it expires
            // in 2 days, so it entered the window 5 days ago; a last check 6 days ago reports it,
            // and one 1 day ago does not. With no stored time the default is two weeks back, so
            // every download under a week away is reported.
            if (lastExpirationCheckInMs < (currentTimeMs - (expirationWindowInMs - timeToExpirationInMs)))
            {
               Log.d(LOGGING_TAG, download.getName() + " will soon expire");
               expiresList.add(download);
            }
         }
      }

   }



   /**
    * The completion listener is installed on the DrmManager singleton, replacing any listener
    * already there, before the check starts, so the result can't arrive with no listener set.
    */
   public void checkD2gEntitlement()
   {
      Log.d(LOGGING_TAG, "Checking D2G Entitlement Rules");

      DrmManager.getInstance().setOnCheckDeviceEntitledCompleteListener(
         new DrmManager.OnCheckDeviceEntitledCompleteListener()
         {
            @Override
            public void onSuccess(boolean isEntitled)
            {
               boolean hasOfflineContent = false;
               if (!isEntitled)
               {
                  // True when at least one incomplete or completed download exists.
                  hasOfflineContent = DrmDownloadManager.getInstance().getIncompleteDownloads().size() + DrmDownloadManager.getInstance().getCompletedDownloads().size() > 0;
                  fireOnIsNoLongerD2gEntitledCallback(hasOfflineContent);
               }
               fireOnIsNoLongerD2gEntitledCallback(false);
            }

            @Override
            public void onError(int errorCode)
            {
               // A failed entitlement call reports false.
               fireOnIsNoLongerD2gEntitledCallback(false);
            }
         }
      );
      DrmManager.getInstance().checkDeviceEntitlement(Entitlement.DOWNLOAD_TO_GO, true);

   }


   /**
    * Each fire helper below drops the result when its listener is null.
    */
   private void fireOnIsNoLongerD2gEntitledCallback(boolean showD2gModal)
   {
      if (mOnD2gLrmEntitlementListener != null)
         mOnD2gLrmEntitlementListener.OnD2gEntitledCheckFinished(showD2gModal);
   }

   private void fireOnExpiredSoonCallback(List<DrmDownload> expiringSoon)
   {
      if (mOnD2gLrmExpiringSoonListener != null)
         mOnD2gLrmExpiringSoonListener.onExpiringSoonCheckFinished(expiringSoon);
   }

   private void fireOnExpiredCallback(List<DrmDownload> expiring)
   {
      if (mOnD2gLrmExpiredListener != null)
         mOnD2gLrmExpiredListener.onExpiredCheckFinished(expiring);
   }

   private void fireOnInvalidRightsCallback(List<DrmDownload> invalidDownloads)
   {
      if (mOnD2gLrmRightsListener != null)
         mOnD2gLrmRightsListener.onInvalidRightsCheckFinished(invalidDownloads);
   }

   private void fireOnTooLongWithoutCheckingRights(List<DrmDownload> invalidDownloads)
   {
      if (mOnD2gLrmRightsListener != null)
         mOnD2gLrmRightsListener.onTooLongWithoutCheckingRightsCheckFinished(invalidDownloads);
   }


   //callback interfaces
   public interface OnD2gLrmEntitlementListener
   {
      void OnD2gEntitledCheckFinished(boolean showD2gModal);
   }
   
   public interface OnD2gLrmExpiredListener
   {
      void onExpiredCheckFinished(List<DrmDownload> expired);
   }

   public interface OnD2gLrmExpiringSoonListener
   {
      void onExpiringSoonCheckFinished(List<DrmDownload> expiringSoon);
   }
   
   /**
    * onInvalidRightsCheckFinished carries the downloads the server refused.
    * onTooLongWithoutCheckingRightsCheckFinished carries the downloads past their offline limit,
    * which may be an empty list.
    */
   public interface OnD2gLrmRightsListener
   {
      void onInvalidRightsCheckFinished(List<DrmDownload> invalidDownloads);

      void onTooLongWithoutCheckingRightsCheckFinished(List<DrmDownload> invalidDownloads);
   }


}
