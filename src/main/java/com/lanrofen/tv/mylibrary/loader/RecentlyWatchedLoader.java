/*
 * Loads the recently watched folder from the service on every load, without reading the cache
 * first, and posts it as a RecentlyWatchedLoadedEvent. CacheFolderLoader still caches successful
 * results under "RECENTLYWATCHED". A failed request returns that cached copy instead.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.Context;
import android.content.Loader;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.RecentlyWatchedRequest;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.RecentlyWatchedLoadedEvent;

import de.greenrobot.event.EventBus;

public class RecentlyWatchedLoader extends CacheFolderLoader {

    private static final String LOG_TAG = RecentlyWatchedLoader.class.getSimpleName();

    public RecentlyWatchedLoader(Context context) {
        // false turns off the cache read; with mResultSize left at zero, the cache key equals this
        // id, which matches the fallback lookup below.
        super("RECENTLYWATCHED", context, false);
    }

    @Override
    public void onLoadFinished(Loader<Folder> loader, Folder result) {
        Log.d(LOG_TAG, "onLoadFinished()");
        EventBus.getDefault().post(new RecentlyWatchedLoadedEvent(result));
    }

    @Override
    protected Folder requestFolder() {

        RecentlyWatchedRequest recentlyWatchedRequest = new RecentlyWatchedRequest();
        RecentlyWatchedRequest.RecentlyWatchedResult recentlyWatchedResult = recentlyWatchedRequest.execute();
        Folder result;

        if (recentlyWatchedResult.getErrorCode() == null && recentlyWatchedResult.getStatus() == BaseResult.SUCCESS) {
            result = recentlyWatchedResult.getFolder();
        }
        else {
            Log.e(LOG_TAG, "RecentlyWatched request failed: " + recentlyWatchedResult.getErrorCode());
            MemoryCache memoryCache = SpectrumCache.getInstance().getMemoryCache();
            // No ErrorEvent is posted here; the cached folder, possibly null, is returned instead.
            result = memoryCache.getFolder("RECENTLYWATCHED");
        }
        return result;
    }
}
