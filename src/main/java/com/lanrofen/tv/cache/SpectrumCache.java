/*
 * Holds one process-wide pair of caches: a MemoryCache whose guide cache works in the guide data
 * directory, and a PersistentCache under a fixed preference name. getInstance builds the pair
 * once, and clear empties both.
 */
package com.lanrofen.tv.cache;

import android.content.Context;

import com.lanrofen.tv.Application;
import com.lanrofen.tv.guide.service.GuideDataServiceHelper;

public class SpectrumCache {

    private static final String LOG_TAG = SpectrumCache.class.getSimpleName();
    private final MemoryCache mMemoryCache;
    private final PersistentCache mPersistentCache;

    public MemoryCache getMemoryCache() {
        return mMemoryCache;
    }

    public PersistentCache getPersistentCache() {
        return mPersistentCache;
    }

    private static volatile SpectrumCache sInstance;

    private static final String PREF_CACHE_NAME = "SpectrumCachePref";

    private SpectrumCache(Context context) {
        mMemoryCache = new MemoryCache(GuideDataServiceHelper.getDataDirectory(context));
        mPersistentCache = new PersistentCache(context, PREF_CACHE_NAME);
    }

    /**
     * Supplies the application object as the context, so the caches can be built by whichever call
     * comes first.
     */
    public static SpectrumCache getInstance() {
        return getInstance(Application.getInstance());
    }

    /**
     * The context is used only on the call that creates the instance; later calls ignore it and
     * return the existing one.
     */
    public static SpectrumCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SpectrumCache.class) {
                if (sInstance == null) {
                    sInstance = new SpectrumCache(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Clears all cached data including persistent cache
     **/
    public void clear() {
        if (sInstance != null) {
            // The memory cache is emptied first, which also deletes the guide chunk files in the
            // guide directory, and the persistent cache after it.
            sInstance.getMemoryCache().clearAll();
            sInstance.getPersistentCache().clear();
        }
    }
}
