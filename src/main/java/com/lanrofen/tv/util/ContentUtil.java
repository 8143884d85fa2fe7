/*
 * Decides whether a single piece of content may be shown, using the entitled provider ids held in
 * the shared memory cache.
 */
package com.lanrofen.tv.util;

import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.Set;

public class ContentUtil {

    private static final String LOG_TAG = ContentUtil.class.getSimpleName();

    public static boolean isEntitled(Content c) {
        Set<Integer> entitledProviders = SpectrumCache.getInstance().getMemoryCache().getEntitledProviders();
        Set<Provider> providers = null;

        if (c instanceof Title || c instanceof Series) {
            providers = c.getProviders();
        } else if (c instanceof RollupSeriesFolder) {
            // Rollup folders always pass. Any type other than Title, Series or RollupSeriesFolder
            // keeps null providers and so falls through to false.
            return true;
        }

        // When Utils.isEmpty reports the cached set as empty, nothing passes, not even a provider
        // with the special hack id.
        if (providers != null && !Utils.isEmpty(entitledProviders)) {
            for (Provider p : providers) {
                if (p.getId() == Provider.SYMPHONY_HACK_PROVIDER || entitledProviders.contains(p.getId())) {
                    return true;
                }
            }
        }

        return false;
    }
}
