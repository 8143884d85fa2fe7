/*
 * Loads the featured-content folder through the CacheFolderLoader cache under the key
 * "__Featured__" and posts the outcome as a FeaturedContentLoadedEvent. When the folder is not
 * cached, it requests it from the service for the stored headend. A failed request posts a SERVICE
 * ErrorEvent and yields null, which is not cached and is still delivered.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.Context;
import android.content.Loader;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.FeaturedContentRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.FeaturedContentLoadedEvent;

import de.greenrobot.event.EventBus;

public class FeaturedContentLoader extends CacheFolderLoader {

    private static final String LOG_TAG = FeaturedContentLoader.class.getSimpleName();

    public FeaturedContentLoader(Context context) {
        // Uses the two-argument constructor, so the cache is read before any request is made.
        super("__Featured__", context);
    }

    @Override
    public void onLoadFinished(Loader<Folder> loader, Folder result) {
        Log.d(LOG_TAG, "onLoadFinished()");
        // Posts even when result is null, so subscribers must handle a missing folder.
        EventBus.getDefault().post(new FeaturedContentLoadedEvent(result));
    }

    @Override
    protected Folder requestFolder() {

        FeaturedContentRequest featuredContentRequest = new FeaturedContentRequest(ServiceHelper.getFeaturedContentUrl());
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        // The request uses the headend id from the persistent cache, but the cache key does not
        // include it.
        FeaturedContentRequest.FeaturedContentResult featuredContentResult = featuredContentRequest.execute(persistentCache.getHeadendId());
        Folder result = null;
        
        // Requires both no error code and a SUCCESS status; either one failing leads to the error
        // branch.
        if (featuredContentResult.getErrorCode() == null && featuredContentResult.getStatus() == BaseResult.SUCCESS) {
            result = featuredContentResult.getFolder();
        }
        else {
            Log.e(LOG_TAG, "FeaturedContent request failed: " + featuredContentResult.getErrorCode());
            // Built the same way as in the other loaders, with "SERVICE" as the type and this
            // class and method as the caller.
            ErrorEvent errorEvent = ErrorEvent.create()
                                              .type("SERVICE")
                                              .code(featuredContentResult.getErrorCode())
                                              .caller(LOG_TAG)
                                              .method("requestFolder")
                                              .build();
            EventBus.getDefault().post(errorEvent);
        }
        return result;
    }

}
