/*
 * Fetches the last watched channels in the background and posts them, possibly filtered, as a
 * LastChannelsLoadedEvent. A successful, non-empty response replaces the cached last-watched list,
 * and a failed request returns that cached list instead. For an account that is not on-net, a
 * channel is marked entitled when any of its numbers is in the entitled set. Only channels that
 * allow live streaming for that account are passed on.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.LastChannelsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.cache.ChannelCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.mylibrary.event.LastChannelsLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LastChannelsLoader extends AbstractLoader<List<Channel>> {

    private static final String LOG_TAG = LastChannelsLoader.class.getSimpleName();

    public LastChannelsLoader(Context context) {
        super(context);
    }

    @Override
    public Loader<List<Channel>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<List<Channel>>(mContext) {

            @Override
            public List<Channel> loadInBackground() {
                return requestLastChannels();
            }

            @Override
            protected void onStartLoading() {
                // No cache check happens before loading, so every start calls the service.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                cancelLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Channel>> loader, List<Channel> result) {
        Log.d(LOG_TAG, "onLoadFinished()");

        final List<Channel> results;
        final Account account = SpectrumCache.getInstance().getPersistentCache().createAccountObject();
        final Set<Integer> entitledChanelnumbers = SpectrumCache.getInstance().getMemoryCache().getEntitledChannels();
        // Null results and on-net accounts pass through unfiltered.
        if (result == null || account.getIsOnNet()) {
            results = result;
        }
        else {
            results = new ArrayList<Channel>();
            for (Channel channel : result) {
                // A channel is marked entitled if any one of its numbers is in the set; for
                // example, numbers [7, 107] with entitled {107} sets the flag. Channels with no
                // match keep their existing flag.
                for (Integer channelNumber : channel.getChannelNumbers()) {
                    if (entitledChanelnumbers != null && entitledChanelnumbers.contains(channelNumber)) {
                        channel.setIsEntitled(true);
                    }
                }

                // Channels that fail allowLiveStream for this account are left out of the posted
                // list.
                if( channel.allowLiveStream(account) ) {
                    results.add(channel);
                }
            }
        }
        EventBus.getDefault().post(new LastChannelsLoadedEvent(results));
    }

    @Override
    public void onLoaderReset(Loader<List<Channel>> loader) {
        Log.d(LOG_TAG, "onLoaderReset()");
    }

    private List<Channel> requestLastChannels() {

        LastChannelsRequest lastChannelsRequest = new LastChannelsRequest(ServiceHelper.getLastWatchedChannelsUrl());
        LastChannelsRequest.LastChannelsResult result = lastChannelsRequest.execute();
        ChannelCache channelCache = SpectrumCache.getInstance().getMemoryCache().getChannelCache();
        final List<Channel> results;

        if (result.getErrorCode() == null && result.getStatus() == BaseResult.SUCCESS) {
            results = result.getChannels();
            // An empty successful response is returned but not cached, so an earlier non-empty
            // list remains the fallback.
            if (!Utils.isEmpty(results)) {
                channelCache.setLastWatchedChannels(results);
            }
        }
        else {
            Log.e(LOG_TAG, "LastChannels request failed: " + result.getErrorCode());
            // The fallback is null when nothing was cached, and onLoadFinished passes that null
            // through unchanged.
            results = channelCache.getLastWatchedChannels();
        }

        return results;
    }
}
