/*
 * Saves the user's favorite channel ids to the server. The constructor writes the list into the
 * in-memory channel cache at once, on the calling thread, so the cache shows the new favorites
 * before the server answers.
 */
package com.lanrofen.tv.favorite;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.FavoriteChannelsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.List;

/**
 * AsyncTask to save the current user's favorite channels to the server.
 */
public class SaveFavoriteChannelsAsyncTask extends
        AsyncTask<Void, Void, FavoriteChannelsRequest.FavoriteChannelsResult> {

    private static final String LOG_TAG = SaveFavoriteChannelsAsyncTask.class.getSimpleName();

    public SaveFavoriteChannelsAsyncTask(List<String> favoriteChannels) {
        // Runs before execute(), which makes the in-memory update immediate whether or not the
        // upload succeeds.
        SpectrumCache.getInstance().getMemoryCache().getChannelCache()
                .setFavoriteChannelIds(favoriteChannels);
    }

    @Override
    protected FavoriteChannelsRequest.FavoriteChannelsResult doInBackground(Void... unused) {
        FavoriteChannelsRequest request = new FavoriteChannelsRequest(
                ServiceHelper.getFavoritesUrl());
        // Reads the ids back from the cache when the background work starts, not from the
        // constructor argument, and sends them comma-joined: ["a","b"] becomes "a,b". A later save
        // that updates the cache first is what gets sent.
        return request.executePutFavorites(TextUtils.join(",",
                SpectrumCache.getInstance().getMemoryCache().getChannelCache()
                        .getFavoriteChannelIds()));
    }

    @Override
    protected void onPostExecute(FavoriteChannelsRequest.FavoriteChannelsResult favoriteChannelsResult) {

        // A failure is only logged, and the cache keeps the values set in the constructor.
        if (favoriteChannelsResult.getErrorCode() != null) {
            Log.w(LOG_TAG, "Favorites request failed: "
                    + favoriteChannelsResult.getErrorCode());
        }
    }
}
