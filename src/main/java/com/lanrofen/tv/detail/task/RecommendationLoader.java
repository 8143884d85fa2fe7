/*
 * Loads the recommendations folder for one title through the platform LoaderManager. It caches the
 * folder in memory and announces it with a RecommendationFolderLoadedEvent. The first load calls
 * the network using the headend and lineup ids from the persistent cache. Once a folder has been
 * delivered, later loads read it back from the memory cache by its folder id.
 */
package com.lanrofen.tv.detail.task;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.RecommendationsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.RecommendationFolderLoadedEvent;

import de.greenrobot.event.EventBus;

public class RecommendationLoader implements LoaderManager.LoaderCallbacks<Folder> {

    private static final String LOG_TAG = RecommendationLoader.class.getSimpleName();
    private Context mContext;
    private String mTitleID;
    /**
     * The last folder delivered to onLoadFinished; it decides whether loadInBackground goes to the
     * network or to memory.
     */
    private Folder mFolder;

    public RecommendationLoader(String titleID, Context context) {
        this.mTitleID = titleID;
        this.mContext = context;
    }

    @Override
    public Loader<Folder> onCreateLoader(int id, Bundle args) {
        Log.d(LOG_TAG, "onCreateLoader(): " + mTitleID);
        // The anonymous loader reads mTitleID and mFolder of this instance each time a load runs,
        // not when it is created.
        return new AsyncTaskLoader<Folder>(mContext) {

            @Override
            public Folder loadInBackground() {

                Folder similars = null;
                if (mFolder == null) {
                    PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
                    final String channelLineup = persistentCache.getChannelLineupId();
                    final String headEnd = persistentCache.getHeadendId();

                    RecommendationsRequest request  = new RecommendationsRequest(ServiceHelper
                            .getRecommendationsUrl(headEnd, channelLineup, mTitleID));
                    RecommendationsRequest.RecommendationsResult result   = request.execute();
                    // On any other status similars stays null, so onLoadFinished caches and posts
                    // nothing.
                    if (result.getStatus() == BaseResult.SUCCESS) {
                        similars = result.getFolder();
                    }  else {
                        Log.e(LOG_TAG, "No Ondemand Service");
                    }
                } else {
                    // A null from the memory cache passes through to onLoadFinished, which resets
                    // mFolder, so the next load goes back to the network.
                    similars = SpectrumCache.getInstance().getMemoryCache()
                            .getFolder(mFolder.getFolderId());
                }
                return similars;
            }

            @Override
            protected void onStartLoading() {
                Log.d(LOG_TAG, "Start loading: " + mTitleID);
                // forceLoad on every start means no result is kept between starts; each start
                // triggers a fresh load.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                Log.d(LOG_TAG, "cancel the loading");
                cancelLoad();
            }
        };

    }

    @Override
    public void onLoadFinished(Loader<Folder> loader, Folder data) {
        Log.d(LOG_TAG, "LoaderFinished");
        // Assigned even when data is null, which is what switches the next load back to the
        // network.
        mFolder = data;
        if (mFolder != null) {
            // Caching under the folder id lets the memory-cache branch in loadInBackground find it
            // again.
            SpectrumCache.getInstance().getMemoryCache()
                    .cacheFolder(data.getFolderId(), data);
            Log.d(LOG_TAG, "get the children of the folder " + data.getChildren().size());

            EventBus.getDefault().post(new RecommendationFolderLoadedEvent(mFolder));
        }
    }

    @Override
    public void onLoaderReset(Loader<Folder> loader) {
        Log.d(LOG_TAG, "Resetting the load.");
    }
}
