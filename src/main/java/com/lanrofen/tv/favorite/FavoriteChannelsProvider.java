package com.lanrofen.tv.favorite;

import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.FavoritesLoadedEvent;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An class that get or save favorite channels, it will retrieve
 * the list from local persistent cache if user logged in by university
 * account, or it will retrieve the list from the in-memory channel
 * cache (requesting it from the server when absent) if user logged in
 * by normal account
 */
public class FavoriteChannelsProvider {

    /**
     * Always answers through a FavoritesLoadedEvent on the EventBus, never by return value. The
     * event may come later when a server fetch is needed.
     */
    public void getFavoriteChannels() {

        // University logins read only the persistent local cache and never call the server.
        if (UniversityUtil.useUniversityLogin()) {
            List<String> favoriteChannelIds = SpectrumCache.getInstance()
                    .getPersistentCache().getLocalCache().getFavoriteChannelIds();
            EventBus.getDefault().post(new FavoritesLoadedEvent(favoriteChannelIds));
            return;
        }

        List<String> favoriteChannelIds = SpectrumCache.getInstance()
                .getMemoryCache().getChannelCache().getFavoriteChannelIds();
        // Null means the memory cache has not been filled yet. An empty list counts as loaded and
        // is posted as is.
        if (favoriteChannelIds == null) {
            (new GetFavoriteChannelsAsyncTask()).execute();
        } else {
            EventBus.getDefault().post(new FavoritesLoadedEvent(favoriteChannelIds));
        }
    }

    /**
     * A null list is ignored. The caller's list is changed in place, so it must be modifiable.
     */
    public void saveAsFavoriteChannel(List<String> favoriteChannels) {
        if (favoriteChannels != null) {
            // Removing duplicates through a HashSet drops the original order: [b, a, b] may become
            // [a, b].
            Set<String> deDuplicatedFavoriteIds = new HashSet<String>();
            deDuplicatedFavoriteIds.addAll(favoriteChannels);
            favoriteChannels.clear();
            favoriteChannels.addAll(deDuplicatedFavoriteIds);

            if (UniversityUtil.useUniversityLogin()) {
                // University logins keep favorites only locally, and no server request is made.
                SpectrumCache.getInstance().getPersistentCache()
                    .getLocalCache().setFavoriteChannelIds(favoriteChannels);

            } else {
                SaveFavoriteChannelsAsyncTask addToFavoritesTask = new SaveFavoriteChannelsAsyncTask(
                        favoriteChannels);
                addToFavoritesTask.execute();
            }
        }
    }
}
