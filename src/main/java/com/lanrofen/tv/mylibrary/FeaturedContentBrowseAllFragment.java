/*
 * A browse-all fragment for a single featured subfolder. It takes its content from the in-memory
 * cache instead of loading it.
 */
package com.lanrofen.tv.mylibrary;

import android.os.Bundle;

import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.ondemand.BrowseAllFragment;
import com.lanrofen.tv.util.ProgressBarUtil;

public class FeaturedContentBrowseAllFragment extends BrowseAllFragment{
  public static FeaturedContentBrowseAllFragment newInstance(String title, String folderId, boolean sortable) {
    FeaturedContentBrowseAllFragment fragment = new FeaturedContentBrowseAllFragment();

    //Set bundle data for the fragment
    Bundle bundle = new Bundle();
    bundle.putString("KEY_TITLE", title);
    bundle.putString("KEY_FOLDER_ID", folderId);
    bundle.putBoolean("KEY_FILTER_SORT", sortable);
    // The display options are an array with the single entry NONE, stored as a Serializable.
    bundle.putSerializable("KEY_DISPLAY_OPTIONS", new ContentAdapter.DisplayOption[]{ContentAdapter.DisplayOption.NONE});
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void initLoad() {
    
    // Looks up the cached featured folder, then its featured subfolder, then the child whose name
    // equals mTitle. Every step has to return a non-null value, or this chain throws
    // NullPointerException.
    mFolder = SpectrumCache.getInstance().getMemoryCache()
        .getFolder("__Featured__")
        .getFeaturedSubfolder()
        .getSubfolderByName(mTitle);

    setGridAdapter(mFolder, false);
    
    // Because the data comes from memory, the loading indicator is dismissed as soon as the
    // adapter has been set.
    ProgressBarUtil.dismissLoading();
  }

}
