/*
 * Grid fragment that shows one KidZone on-demand subfolder. newInstance stores the title, folder
 * id and filter flag as arguments, with the display options fixed to NONE. initLoad starts a
 * KidZoneBrowseContentLoader for that folder id. The folder it finds comes back to onEvent as a
 * KidZoneBrowseContentLoadedEvent, and onEvent fills the grid with it.
 */
package com.lanrofen.tv.kidzone;

import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.tv.kidzone.event.KidZoneBrowseContentLoadedEvent;
import com.lanrofen.tv.mylibrary.ContentAdapter;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.ProgressBarUtil;

public class KidZoneVodBrowseAllFragment extends BrowseAllFragment {
    private static final String LOG_TAG = KidZoneVodBrowseAllFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    public static KidZoneVodBrowseAllFragment newInstance(String title, String folderId,
                                                          boolean isFilteringAndSortingEnabled) {
        KidZoneVodBrowseAllFragment kidZoneVodBrowseAllFragment = new KidZoneVodBrowseAllFragment();
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_FOLDER_ID", folderId);
        args.putBoolean("KEY_FILTER_SORT", isFilteringAndSortingEnabled);
        args.putSerializable("KEY_DISPLAY_OPTIONS", new ContentAdapter.DisplayOption[]{ContentAdapter.DisplayOption.NONE});
        kidZoneVodBrowseAllFragment.setArguments(args);
        return kidZoneVodBrowseAllFragment;
    }

    public void onEvent(KidZoneBrowseContentLoadedEvent event) {
        this.mFolder = event.getFolder();
        if (mFolder != null) {
            setGridAdapter(mFolder, true);
        } else {
            Log.d(LOG_TAG, "Could not find subfolder: " + mFolderId);
        }
        // The spinner is dismissed on both paths, so a missing subfolder does not leave it showing
        // over an empty grid.
        ProgressBarUtil.dismissLoading();
    }

    @Override
    public void initLoad() {
        // Restarting loader id 1 drops any earlier load under that id and fetches the folder
        // again.
        getLoaderManager().restartLoader(1, null, new KidZoneBrowseContentLoader(getActivity(), mFolderId));
    }
}
