/*
 * Base for loaders that return a Folder, first from the in-memory folder cache and otherwise from
 * the subclass's requestFolder, caching any non-null result. Subclasses supply requestFolder and
 * onLoadFinished. The cache key is the folder id, with mResultSize appended when that is positive.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Folder;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.SpectrumCache;

public abstract class CacheFolderLoader extends AbstractLoader<Folder> {
    
    private static final String LOG_TAG = CacheFolderLoader.class.getSimpleName();

    /**
     * When false the cache is never read, so every load calls requestFolder, but results are still
     * written back to the cache.
     */
    private final boolean mUseCachedFolder;

    /**
     * Optional result count; when it is above zero it is appended to the cache key, so id
     * "RECOMMENDATIONS" with 20 gives "RECOMMENDATIONS20" and different sizes are cached
     * separately.
     */
    protected int mResultSize;
    private String mFolderId;

    public CacheFolderLoader(String folderId, Context context) {
        this(folderId, context, true);
    }

    public CacheFolderLoader(String folderId, Context context, boolean useCachedFolder) {
        super(context);
        mFolderId = folderId;
        mUseCachedFolder = useCachedFolder;
    }

    @Override
    public Loader<Folder> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Folder>(mContext) {

            @Override
            public Folder loadInBackground() {
                Log.d(LOG_TAG, mFolderId + " loadInBackground()");

                final String folderId = mResultSize > 0 ?
                                        mFolderId + mResultSize :
                                        mFolderId;
                final MemoryCache memoryCache = SpectrumCache.getInstance().getMemoryCache();

                Folder folder = mUseCachedFolder ?
                                memoryCache.getFolder(folderId) :
                                null;

                // Reached on a cache miss or when cache reads are off; a null result from
                // requestFolder is returned but not cached, so the next load asks the service
                // again.
                if (folder == null) {
                    folder = requestFolder();

                    if (folder != null) {
                        memoryCache.cacheFolder(folderId, folder);
                    }
                }

                return folder;
            }

            @Override
            protected void onStartLoading() {
                Log.d(LOG_TAG, mFolderId + " onStartLoading()");
                // Each start forces a new background load; a cache hit keeps that load cheap.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                Log.method(LOG_TAG, mFolderId + " onStopLoading()");
                cancelLoad();
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<Folder> loader) {
        Log.method(LOG_TAG, mFolderId + " onLoaderReset()");
    }

    protected abstract Folder requestFolder();
}
