/*
 * Loads the favorite channel ids on a background loader and posts them in a FavoritesLoadedEvent
 * when it finishes. Users in the auto-auth state get a null result without any lookup. Other users
 * get the ids held in the channel cache or, when none are cached, the ids from the favorites
 * service, which are then cached. A failed request posts a SERVICE ErrorEvent and yields null, and
 * that null is still delivered in the finished event.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.FavoriteChannelsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

@Deprecated
public class FavoritesLoader extends AbstractLoader<List<String>> {

    private static final String LOG_TAG = FavoritesLoader.class.getSimpleName();

    public FavoritesLoader(Context context) {
        super(context);
    }

    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {

        return new AsyncTaskLoader<List<String>>(mContext) {

            @Override
            public List<String> loadInBackground() {

                List<String> result = null;
                
                final BaseLoginManager lm = BaseLoginManager.getInstance(mContext);
                // In the auto-auth state result stays null, so subscribers receive a null list
                // rather than an empty one.
                final boolean inAutoAuthState = lm.isInAutoAuthState();
                if (inAutoAuthState) {
                    Log.d(LOG_TAG, "Signed in via auto auth, no favorites to load");
                }
                else {
                    MemoryCache memoryCache = SpectrumCache.getInstance().getMemoryCache();
                    // A cached list, even an empty one, skips the network; only a null list
                    // triggers a request.
                    result = memoryCache.getChannelCache().getFavoriteChannelIds();
                    if (result == null) {
                        result = requestFavorites();
                        if (result != null) {
                            // Only a non-null response is cached, so after a failure the next load
                            // tries the service again.
                            memoryCache.getChannelCache().setFavoriteChannelIds(result);
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onStartLoading() {
                Log.d(LOG_TAG, "onStartLoading()");
                // Each start forces loadInBackground to run again; the cache keeps repeated starts
                // off the network.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                Log.method(LOG_TAG, "onStopLoading()");
                cancelLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> result) {
        Log.d(LOG_TAG, "onLoaderFinished()");
        // Posts even when result is null, so subscribers must handle a missing list.
        EventBus.getDefault().post(new FavoritesLoadedEvent(result));
    }

    @Override
    public void onLoaderReset(Loader<List<String>> loader) {
        Log.d(LOG_TAG, "onLoaderReset()");
    }

    private List<String> requestFavorites() {

        FavoriteChannelsRequest favoritesRequest = new FavoriteChannelsRequest(ServiceHelper.getFavoritesUrl());
        FavoriteChannelsRequest.FavoriteChannelsResult favoritesResult = favoritesRequest.execute();
        List<String> results = null;
        
        // Success needs both no error code and a SUCCESS status; anything else is treated as a
        // failure.
        if (favoritesResult.getErrorCode() == null && favoritesResult.getStatus() == BaseResult.SUCCESS) {
            results = favoritesResult.getFavorites();
        }
        else {
            Log.e(LOG_TAG, "Favorites request failed: " + favoritesResult.getErrorCode());
            // The error event carries the service error code and names this class and method as
            // its source, for whatever listens on the default bus.
            ErrorEvent errorEvent = ErrorEvent.create()
                                              .type("SERVICE")
                                              .code(favoritesResult.getErrorCode())
                                              .caller(LOG_TAG)
                                              .method("requestFavorites")
                                              .build();
            EventBus.getDefault().post(errorEvent);
        }
        return results;
    }
}
