/*
 * Shows the full grid of KidZone live streams: initLoad restarts the streaming loader shared with
 * KidZoneFragment, and the KidZoneLiveStreamLoadedEvent that loader posts fills the grid inherited
 * from BrowseAllFragment.
 */
package com.lanrofen.tv.kidzone;

import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.tv.kidzone.event.KidZoneLiveStreamLoadedEvent;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.ProgressBarUtil;

public class KidZoneStreamableBrowseAllFragment extends BrowseAllFragment
{

   private static final String LOG_TAG = KidZoneStreamableBrowseAllFragment.class.getSimpleName();

   public static final String FRAGMENT_TAG = LOG_TAG;

   public static KidZoneStreamableBrowseAllFragment newInstance(String title, String folderId, boolean sortable)
   {
      KidZoneStreamableBrowseAllFragment kidZoneStreamableBrowseAllFragment = new KidZoneStreamableBrowseAllFragment();
      Bundle args = new Bundle();
      args.putString("KEY_TITLE", title);
      args.putString("KEY_FOLDER_ID", folderId);
      args.putBoolean("KEY_FILTER_SORT", sortable);
      kidZoneStreamableBrowseAllFragment.setArguments(args);
      return kidZoneStreamableBrowseAllFragment;
   }

   public void onEvent(KidZoneLiveStreamLoadedEvent event)
   {
      Log.d(LOG_TAG, "received KidZoneLiveStreamLoadedEvent");
      // The folder goes into the inherited field, the loading indicator stops and the grid is
      // rebuilt from it; a failed load delivers null here.
      mFolder = event.getFolder();
      ProgressBarUtil.dismissLoading();
      setGridAdapter(mFolder);
   }

   @Override public void initLoad()
   {
      // Same loader id as KidZoneFragment; the loader may answer straight from the memory cache.
      getLoaderManager().restartLoader(KidZoneFragment.LOADER_STREAMABLE_ID, null, new KidZoneStreamingLoader(getActivity()));
   }
}
