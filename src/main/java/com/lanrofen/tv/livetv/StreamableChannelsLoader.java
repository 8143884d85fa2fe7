/*
 * Supplies a LoaderManager with a background loader that returns a channel-to-title map of
 * streamable channels, then narrows and publishes that map when loading finishes. loadInBackground
 * drops the in-memory lineup once it is five or more minutes old, reuses it if still present, and
 * otherwise requests it from the server with the headend and lineup ids from the persistent cache.
 * onLoadFinished keeps only channels with a number in the memory cache's entitled set when that
 * set exists, caches the result, and posts a StreamableChannelsLoadedEvent on the default EventBus
 * after filterIfNeeded. The memory cache is the state both halves read and write.
 */
package com.lanrofen.tv.livetv;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.StreamableChannelsRequest;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.error.ErrorLogger;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads the list of streamable channels
 */
public class StreamableChannelsLoader implements LoaderManager.LoaderCallbacks<Map<Channel, Title>> {

    /**
     * Cache lifetime in milliseconds: 1000 × 60 × 5 = 300000.
     */
    public static final int FIVE_MINUTES = 1000 * 60 * 5;
    private static final String LOG_TAG = StreamableChannelsLoader.class.getSimpleName();
    /**
     * Fixed at construction and read only by filterIfNeeded to decide whether channels the account
     * cannot stream live are dropped.
     */
    private boolean mFilterStreamableNow;
    /**
     * The application context is kept rather than the one passed in, so the loader and the later
     * string lookups do not hold on to a shorter-lived context.
     */
    private Context mApplicationContext;

    public StreamableChannelsLoader (Context context) {
        // Defaults to filtering down to channels streamable right now.
        this(context, true);
    }

    /**
     * The value of filterStreamableNow is true if the caller wants the results
     * filtered to the channels the account may stream live right now, if false
     * then all entitled streamable channels are returned.
     *
     * @param context a context object
     */
    public StreamableChannelsLoader (Context context, boolean filterStreamableNow) {
        mApplicationContext = context.getApplicationContext();
        mFilterStreamableNow = filterStreamableNow;
    }

    @Override
    public Loader<Map<Channel, Title>> onCreateLoader(int id, Bundle args) {
        // A new AsyncTaskLoader for each onCreateLoader call; its result is handed to
        // onLoadFinished by the LoaderManager.
        return new AsyncTaskLoader<Map<Channel, Title>>(mApplicationContext) {
            @Override
            public Map<Channel, Title> loadInBackground() {
                // clear cache if the cache was not refreshed in the last 5 minutes
                long expiryTime = SpectrumCache.getInstance()
                        .getMemoryCache()
                        .getStreamableChannelsRefreshedTime() + FIVE_MINUTES;
                // Example: refreshed at time T gives an expiry of T + 300000, so a load at T +
                // 300000 or later clears the lineup and takes the server path below.
                if (System.currentTimeMillis() >=  expiryTime) {
                    SpectrumCache
                            .getInstance()
                            .getMemoryCache()
                            .clearStreamableChannelsCache();
                    Log.d(LOG_TAG, "cleared cache");
                }

                // Null or empty, whether after the clear above or before anything was cached, both
                // lead to the server request.
                Map<Channel, Title> channelLineup = SpectrumCache
                        .getInstance()
                        .getMemoryCache()
                        .getStreamableChannelsCache();

                // Request streamable channels from the server if they're not in memory.
                if (channelLineup == null || channelLineup.isEmpty()) {
                    Log.d(LOG_TAG, "Calling server");
                    StreamableChannelsRequest request
                            = new StreamableChannelsRequest(ServiceHelper.getStreamableChannelsUrl());

                    PersistentCache persistentCache = SpectrumCache
                            .getInstance()
                            .getPersistentCache();

                    StreamableChannelsRequest.StreamableChannelsResult result;
                    // Runs on the loader's worker thread, so the blocking request does not stall
                    // the UI.
                    result = request.execute(persistentCache.getHeadendId(),
                            persistentCache.getChannelLineupId());


                    // Only the refresh time is stamped here; the map itself is cached later in
                    // onLoadFinished after entitlement filtering, and this time governs when that
                    // entry expires.
                    channelLineup = result.getChannelLineup();
                    // A null or empty response leaves the refresh time unchanged and nothing
                    // cached, so the next load asks the server again.
                    if (channelLineup != null && !channelLineup.isEmpty()) {
                        SpectrumCache
                                .getInstance()
                                .getMemoryCache()
                                .setStreamableChannelsRefreshedTime();
                        Log.d(LOG_TAG, "Last refreshed at: " + new Date(SpectrumCache
                                .getInstance()
                                .getMemoryCache()
                                .getStreamableChannelsRefreshedTime()));
                    }
                } else {
                    Log.d(LOG_TAG, "Found in cache");
                }

                // May be null or empty; onLoadFinished treats null separately.
                return channelLineup;
            }

            @Override
            protected void onStartLoading() {
                // Always reloads on start; reuse comes from the memory cache inside
                // loadInBackground rather than from keeping a delivered result.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                Log.d(LOG_TAG, "Loading canceled");
                cancelLoad();
            }
        };
    }

    /**
     * If a {@code mFilterStreamableNow} is true then the list will be
     * filtered eliminating channels that are not streamable right now.
     *
     * @return lineup of streamable channels
     */
    private Map<Channel, Title> filterIfNeeded (Map<Channel, Title> cachedLineup) {
        // Without filtering, the same map instance is returned.
        Map<Channel, Title> channelLineup = cachedLineup;

        if (mFilterStreamableNow) {
            // The account is built once per call and checked against each channel.
            Account account = SpectrumCache.getInstance().getPersistentCache().createAccountObject();
            // A new map, so the map passed in, which may be the one just cached, keeps all its
            // entries.
            channelLineup = new HashMap<>();
            for (Channel channel : cachedLineup.keySet()) {
                if (channel.allowLiveStream(account)) {
                    channelLineup.put(channel, cachedLineup.get(channel));
                }
            }
        }

        return channelLineup;
    }

    @Override
    public void onLoaderReset(Loader<Map<Channel, Title>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Map<Channel, Title>> loader, Map<Channel, Title> channelLineup) {
        Log.d(LOG_TAG, "onLoadFinished");
        
        if (channelLineup != null) {
            Log.d(LOG_TAG,"channelLineup " + channelLineup.size());

            Map<Channel, Title> entitledChannelLineup = new HashMap<>();
            // Entitled channel numbers; null means they are not available yet, and then nothing is
            // cached.
            Set<Integer> entitledChannels = SpectrumCache.getInstance()
                    .getMemoryCache()
                    .getEntitledChannels();

            // In this branch the lineup is not cached.
            if (entitledChannels == null) {
                // the entitled channels are not yet available to filter out the streamable
                // channels, so the whole lineup is posted, passed through filterIfNeeded.
                EventBus.getDefault().post(new StreamableChannelsLoadedEvent(filterIfNeeded(channelLineup)));
            } else {
                // we have entitled channels, so let's filter out the streamable channels so we
                // only have streamable AND entitled channels
                for (Channel channel : channelLineup.keySet()) {
                    // A channel counts as entitled if any one of its numbers is in the set; the
                    // break stops at the first match so each channel is flagged and added once.
                    for (Integer channelNumber : channel.getChannelNumbers()) {
                        if (entitledChannels.contains(channelNumber)) {
                            // Flags the Channel object itself, which is the same object held by
                            // the loader's result map.
                            channel.setIsEntitled(true);
                            entitledChannelLineup.put(channel, channelLineup.get(channel));
                            break;
                        }
                    }
                }
                Log.d(LOG_TAG,"entitledChannelLineup " + entitledChannelLineup.size());
                // When no channel matches, nothing is cached and no event is posted, so
                // subscribers never receive an empty entitled lineup.
                if (entitledChannelLineup.isEmpty()) {
                    ErrorLogger.getInstance().logInfoEvent(LOG_TAG, "onLoadFinished",
                            mApplicationContext.getString(R.string.no_entitled_channels));
                } else {
                    // The entitled lineup is cached before live-stream filtering, so a later load
                    // served from memory skips the server and filtering is applied again per load.
                    SpectrumCache.getInstance()
                            .getMemoryCache()
                            .cacheStreamableChannels(entitledChannelLineup);
                    EventBus.getDefault().post(
                            new StreamableChannelsLoadedEvent(filterIfNeeded(entitledChannelLineup)));
                }
            }
        } else {
            // A null lineup only logs; no event is posted.
            ErrorLogger.getInstance().logInfoEvent(LOG_TAG, "onLoadFinished",
            mApplicationContext.getString(R.string.no_streamable_channels_returned));
        }
    }
}
