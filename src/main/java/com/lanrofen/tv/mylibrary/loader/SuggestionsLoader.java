/*
 * Loads the recommendations folder through the CacheFolderLoader cache under the key
 * "RECOMMENDATIONS" and posts it as a RecommendationsLoadedEvent. On a cache miss it builds the
 * request URL from the headend and channel lineup ids in the persistent cache. A failed request
 * posts a SERVICE ErrorEvent and returns null, which is not cached, so the next load tries the
 * service again.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.Context;
import android.content.Loader;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.RecommendationsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.RecommendationsLoadedEvent;

import de.greenrobot.event.EventBus;

public class SuggestionsLoader extends CacheFolderLoader {

    private static final String LOG_TAG = SuggestionsLoader.class.getSimpleName();

    public SuggestionsLoader(Context context) {
        super("RECOMMENDATIONS", context);
    }

    @Override
    public void onLoadFinished(Loader<Folder> loader, Folder recommendations) {
        Log.d(LOG_TAG, "onLoadFinished()");
        // Also posts null when both the cache and the request come up empty.
        EventBus.getDefault().post(new RecommendationsLoadedEvent(recommendations));
    }

    @Override
    protected Folder requestFolder() {

        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        // Both ids go into the URL but not into the cache key, so a cached folder is reused even
        // if they change.
        String lineUpId      = persistentCache.getChannelLineupId();
        String headendId     = persistentCache.getHeadendId();
        RecommendationsRequest suggestionsRequest
                = new RecommendationsRequest(ServiceHelper.getRecommendationsUrl(headendId, lineUpId));
        RecommendationsRequest.RecommendationsResult suggestionsResult = suggestionsRequest.execute();
        Folder result = null;
        // Requires both no error code and a SUCCESS status; either one failing is treated as an
        // error.
        if (suggestionsResult.getErrorCode() == null && suggestionsResult.getStatus() == BaseResult.SUCCESS) {
            result = suggestionsResult.getFolder();
        }
        else {
            Log.e(LOG_TAG, "Suggestions request failed: " + suggestionsResult.getErrorCode());
            ErrorEvent errorEvent = ErrorEvent.create()
                                              .type("SERVICE")
                                              .code(suggestionsResult.getErrorCode())
                                              .caller(LOG_TAG)
                                              .method("requestFolder")
                                              .build();
            EventBus.getDefault().post(errorEvent);
        }
        return result;
    }

}
