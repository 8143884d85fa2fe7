/*
 * Loads the on-demand folder catalog for one depth and out-of-home setting through LoaderManager.
 * The background load first checks the memory cache under a key built from both values and
 * otherwise runs a service request. onLoadFinished caches a freshly fetched catalog and posts an
 * OnDemandCatalogLoaded event, marked available or failed. mFoundInCache carries the source of the
 * result from the background thread to onLoadFinished.
 */
package com.lanrofen.tv.ondemand;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.OnDemandRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.OnDemandCatalogLoaded;
import com.lanrofen.widget.Log;

import de.greenrobot.event.EventBus;

public class OnDemandCatalogLoader implements LoaderManager.LoaderCallbacks<Folder>{

  /**
   * Prefix of the cache key; depth 2 with outOfHome true gives "ON_DEMAND_FOLDER_LIST_2_true", so
   * each combination is cached separately.
   */
  private static final String ON_DEMAND_FOLDER_LIST = "ON_DEMAND_FOLDER_LIST";
  private static final String LOG_TAG = OnDemandCatalogLoader.class.getSimpleName();

  /**
   * Written in loadInBackground and read in onLoadFinished to decide whether the result still
   * needs caching.
   */
  private boolean mFoundInCache;
  private Context mContext;
  private final int mDepth;
  private final boolean mOutOfHome;

  public OnDemandCatalogLoader(Context context, int depth, boolean outOfHome) {
    this.mContext = context;
    this.mDepth = depth;
    this.mOutOfHome = outOfHome;
  }

  @Override
  public Loader<Folder> onCreateLoader(int id, Bundle args) {
    return new AsyncTaskLoader<Folder>(mContext) {
      @Override
      public Folder loadInBackground() {
        // see if the data is cached in the memory cache
        Folder catalog = SpectrumCache.getInstance().getMemoryCache()
            .getFolder(ON_DEMAND_FOLDER_LIST + "_" + mDepth + "_" + mOutOfHome);
        // A null or empty cached folder counts as a miss and leads to a service call.
        if (catalog != null && !catalog.isEmpty()) {
          mFoundInCache = true;
        } else {
          // it wasn't in the memory cache so fetch it via a service call
          mFoundInCache = false;
          OnDemandRequest request = new OnDemandRequest(ServiceHelper.getOnDemandCatalogUrl());
          request.setDepth(mDepth);
          // Only a true flag is set; otherwise the request keeps its default.
          if (mOutOfHome) {
            request.setStreamableEverywhere(true);
          }
          OnDemandRequest.OnDemandResult result = request.execute();
          // May be null; onLoadFinished treats null as a failed load.
          catalog = result.getFolder();
        }
        return catalog;
      }

      @Override
      protected void onStartLoading() {
        // Every start reruns loadInBackground, which is served from the memory cache after a
        // successful fetch.
        forceLoad();
      }

      @Override
      protected void onStopLoading() {
        cancelLoad();
      }
    };
  }

  @Override
  public void onLoadFinished(Loader<Folder> loader, Folder catalog) {
    // A cache hit is posted without caching it again.
    if (mFoundInCache) {
      postCatalogLoadedEvent(catalog);
    } else if (catalog != null) {
      // if we fetched from the server we need to save it to the cache
      SpectrumCache.getInstance().getMemoryCache()
          .cacheFolder(ON_DEMAND_FOLDER_LIST + "_" + mDepth + "_" + mOutOfHome, catalog);
      postCatalogLoadedEvent(catalog);
    } else {
      Log.e(LOG_TAG, "OnDemand catalog call failed.");
      // On failure an event with a null folder is still posted, so subscribers get a reply.
      EventBus.getDefault().post(new
        OnDemandCatalogLoaded(null, OnDemandCatalogLoaded.Type.ON_DEMAND_CATALOG_LOAD_FAILED));
    }
  }

  private void postCatalogLoadedEvent(Folder catalog) {
    EventBus.getDefault().post(new
      OnDemandCatalogLoaded(catalog, OnDemandCatalogLoaded.Type.ON_DEMAND_CATALOG_AVAILABLE));
  }

  @Override
  public void onLoaderReset(Loader<Folder> loader) {
  }
}
