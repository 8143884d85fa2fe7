/*
 * Filters a folder's children down to those the user may see, keeping their order and checking
 * each provider id against the cached entitled set. A child with no providers is dropped unless it
 * is itself a Folder. Every such child is counted and reported once in an error log at the end.
 */
package com.lanrofen.tv.util;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FolderUtil {

    private static final String LOG_TAG = FolderUtil.class.getSimpleName();

    public static List<Content> getEntitledVodContent(Folder folder) {
        Set<Integer> entitledProviders = SpectrumCache.getInstance().getMemoryCache().getEntitledProviders();
        Set<Provider> providers;
        List<Content> contentList = new ArrayList<>();

        boolean hasNullProviders = false;
        int nullProviderCount = 0;
        // Content of any type other than Title, Series or Folder leaves providers null and is
        // handled like a missing provider list.
        for (Content content : folder.getChildren()) {
            providers = null;
            if (content instanceof Title) {
                providers = ((Title) content).getProviders();
            } else if (content instanceof Series) {
                providers = ((Series) content).getProviders();
            } else if (content instanceof Folder) {
                providers = ((Folder) content).getProviders();
            }

            if (providers != null) {
                for (Provider p : providers) {
                    // The special hack id is accepted even when the entitled set is null. Each
                    // break stops the scan so that a child with several matching providers is
                    // added only once.
                    if (p.getId() == Provider.SYMPHONY_HACK_PROVIDER) {
                        contentList.add(content);
                        break;
                    } else if (entitledProviders != null && entitledProviders.contains(p.getId())) {
                        contentList.add(content);
                        break;
                    }
                }
            } else {
                hasNullProviders = true;
                nullProviderCount++;
                Log.w(LOG_TAG, "Null Providers - will add if series!!");

                // Although the warning above mentions series, only a Folder with null providers is
                // kept here. A Title or Series in that state is dropped.
                if (content instanceof Folder) {
                    contentList.add(content);
                }
            }
        }

        if (hasNullProviders) {
            Log.e(LOG_TAG, nullProviderCount + " Null Providers Found !!!!");
        }
        return contentList;
    }
}
