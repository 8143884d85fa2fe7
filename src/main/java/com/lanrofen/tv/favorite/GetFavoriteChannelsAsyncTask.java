/*
 * Fetches the user's favorite channel ids from the favorites URL on a background thread, then
 * handles the result on the UI thread. A successful result is stored in the in-memory channel
 * cache and posted on the default EventBus as a FavoritesLoadedEvent. A failed result is posted
 * with its error code and leaves the cache untouched.
 */
package com.lanrofen.tv.favorite;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.FavoriteChannelsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask to fetch the current user's favorite channels from the server.
 */
public class GetFavoriteChannelsAsyncTask extends
        AsyncTask<Void, Void, FavoriteChannelsRequest.FavoriteChannelsResult> {

    private static final String LOG_TAG = GetFavoriteChannelsAsyncTask.class.getSimpleName();

    @Override
    protected FavoriteChannelsRequest.FavoriteChannelsResult doInBackground(Void... unused) {
        // Runs off the main thread, so the blocking request.execute() call does not stall the UI.
        FavoriteChannelsRequest request = new FavoriteChannelsRequest(
                ServiceHelper.getFavoritesUrl());
        return request.execute();
    }

    @Override
    protected void onPostExecute(FavoriteChannelsRequest.FavoriteChannelsResult favoriteChannelsResult) {

        // Both a non-null error code and a non-SUCCESS status count as failure. Subscribers still
        // receive an event so they can stop waiting, and the error code tells them it failed.
        if (favoriteChannelsResult.getErrorCode() != null
                || favoriteChannelsResult.getStatus() != BaseResult.SUCCESS) {
            Log.d(LOG_TAG, "Favorites request failed: "
                    + favoriteChannelsResult.getErrorCode());
            EventBus.getDefault().post(
                    new FavoritesLoadedEvent(favoriteChannelsResult
                            .getFavorites(), favoriteChannelsResult
                            .getErrorCode()));
            return;
        }

        List<String> favoriteChannelIds = null;

        // A null list is replaced by an empty one so the cache holds a non-null value.
        // FavoriteChannelsProvider treats a null cached list as "not loaded" and would start
        // another fetch.
        if (favoriteChannelsResult.getFavorites() == null) {
            favoriteChannelIds = new ArrayList<String>(0);
        } else {
            favoriteChannelIds = favoriteChannelsResult.getFavorites();
        }

        // The cache is written before the event is posted, so any subscriber that reads the cache
        // sees the new ids.
        SpectrumCache.getInstance().getMemoryCache().getChannelCache()
                .setFavoriteChannelIds(favoriteChannelIds);

        EventBus.getDefault().post(new FavoritesLoadedEvent(favoriteChannelIds));
    }
}
