/*
 * Starts the mapping download only when its endpoint is configured and the in-memory map is empty,
 * so calls made after a load has filled the cache fetch nothing.
 */
package com.lanrofen.tv.detail.task;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;

public class TitleItemMappingProvider {
    private static final String LOG_TAG = TitleItemMappingProvider.class.getSimpleName();

    public void getTitleItemMapping() {
        if (!ServiceHelper.getInstance().isTitleItemMappingUrlAvailable()) {
            Log.w(LOG_TAG, "TitleItemMapping endpoint is not available.");
            return;
        }

        // Only retrieve the title item mapping if the local cache is empty
        if (SpectrumCache.getInstance().getMemoryCache().getTitleItemMap().isEmpty()) {
            new TitleItemMappingAsyncTask().execute();
        }
    }
}
