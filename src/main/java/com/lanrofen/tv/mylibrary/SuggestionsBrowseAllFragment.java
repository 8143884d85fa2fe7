/*
 * Fills the browse-all grid with suggestions. newInstance packs the title, folder id, sort flag
 * and a single NONE display option into the arguments. initLoad starts a SuggestionsLoader. When a
 * RecommendationsLoadedEvent arrives, onEvent stores its folder, shows it in the grid and
 * dismisses the loading spinner.
 */
package com.lanrofen.tv.mylibrary;

import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.tv.mylibrary.event.RecommendationsLoadedEvent;
import com.lanrofen.tv.mylibrary.loader.SuggestionsLoader;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.ProgressBarUtil;

public class SuggestionsBrowseAllFragment extends BrowseAllFragment {
    private static final String LOG_TAG = SuggestionsBrowseAllFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    public static SuggestionsBrowseAllFragment newInstance(String title, String folderId, boolean sortable) {
        SuggestionsBrowseAllFragment fragment = new SuggestionsBrowseAllFragment();

        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_FOLDER_ID", folderId);
        args.putBoolean("KEY_FILTER_SORT", sortable);
        args.putSerializable("KEY_DISPLAY_OPTIONS",
                new ContentAdapter.DisplayOption[]{ContentAdapter.DisplayOption.NONE});
        fragment.setArguments(args);

        return fragment;
    }

    public void onEvent(RecommendationsLoadedEvent event) {
        Log.d(LOG_TAG, "received RecommendationsLoadedEvent");
        mFolder = event.getFolder();
        setGridAdapter(mFolder);

        ProgressBarUtil.dismissLoading();
    }

    @Override
    public void initLoad() {
        // restartLoader drops any earlier load under id 4 and starts a fresh one, so each initLoad
        // call reloads.
        getLoaderManager().restartLoader(4, null, new SuggestionsLoader(getActivity()));
    }
}
