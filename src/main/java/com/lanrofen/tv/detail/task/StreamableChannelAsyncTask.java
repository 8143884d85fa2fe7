/*
 * Fetches the channels that can be streamed, keeps only those the account is entitled to, and
 * reports through an OnStreamableChannelsCallback. doInBackground clears the memory cache once
 * five minutes have passed since its last refresh time, then calls the streamable channels service
 * only if the cache is empty. On the UI thread, onPostExecute filters the map against the cached
 * set of entitled channel numbers, caches a non-empty filtered map and hands it to the callback.
 * An empty filtered map, a null lineup and cancellation each map to a StreamableChannelFailure
 * value.
 */
package com.lanrofen.tv.detail.task;

import android.os.AsyncTask;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.service.StreamableChannelsRequest;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StreamableChannelAsyncTask extends AsyncTask<Void, Void, Map<Channel, Title>> {

    public static final int FIVE_MINUTES = 300000;

    private static final String LOG_TAG = StreamableChannelAsyncTask.class
            .getSimpleName();
    private OnStreamableChannelsCallback mCallback;
    private String mHeadend;
    private String mChannelLineup;

    public StreamableChannelAsyncTask(String headendId, String channelLineupId, OnStreamableChannelsCallback callback) {
        mHeadend = headendId;
        mChannelLineup = channelLineupId;
        mCallback = callback;
    }

    @Override
    protected Map<Channel, Title> doInBackground(Void... params) {
        final MemoryCache memCache = SpectrumCache.getInstance().getMemoryCache();
        // Example: a refresh time of 1,000,000 ms gives a deadline of 1,300,000, and at any
        // current time at or past that, the cache is cleared before it is read.
        final long nextRefreshAt =
                memCache.getStreamableChannelsRefreshedTime() + FIVE_MINUTES;
        // check to see if cache of data older than 5 minutes
        if (System.currentTimeMillis() >= nextRefreshAt) {
            SpectrumCache.getInstance().getMemoryCache().clearStreamableChannelsCache();
        }

        Map<Channel, Title> channelLineup =
                memCache.getStreamableChannelsCache();

        // if stream channels in cache are null or empty
        if (null == channelLineup || channelLineup.isEmpty()) {
            StreamableChannelsRequest request = new StreamableChannelsRequest(
                    ServiceHelper.getStreamableChannelsUrl());

            StreamableChannelsRequest.StreamableChannelsResult result = request.execute(mHeadend, mChannelLineup);
            // A freshly fetched map is not cached here; onPostExecute caches only the entitled
            // subset.
            channelLineup = result.getChannelLineup();
        }

        return channelLineup;
    }

    @Override
    protected void onPostExecute(Map<Channel, Title> channelLineup) {
        if (channelLineup != null) {
            Map<Channel, Title> entitledChannelLineup = new HashMap<Channel, Title>();

            MemoryCache memCache = SpectrumCache.getInstance().getMemoryCache();
            Set<Integer> entitledChannels = memCache.getEntitledChannels();

            // With no entitled set cached, the callback receives an empty map as a success and
            // nothing is cached.
            if(entitledChannels == null) {
                mCallback.onStreamableChannelsSuccess(entitledChannelLineup);
                return;
            }
            //sort out non-entitled channels from entitled
            for (Channel channel : channelLineup.keySet()) {
                // A channel with several numbers counts as entitled if any one of them is in the
                // set; break stops at the first match so the channel is added once.
                for(Integer channelNumber : channel.getChannelNumbers()){
                    if(entitledChannels.contains(channelNumber)){
                        channel.setIsEntitled(true);
                        entitledChannelLineup.put(channel, channelLineup.get(channel));
                        break;
                    }
                }
            }

            if (entitledChannelLineup.isEmpty()) {
                mCallback.onStreamableChannelsFailure(StreamableChannelFailure.NO_ENTITLED_CHANNELS);
            } else {
                memCache.cacheStreamableChannels(entitledChannelLineup);
                mCallback.onStreamableChannelsSuccess(entitledChannelLineup);
            }
        } else {
            mCallback.onStreamableChannelsFailure(StreamableChannelFailure.NO_STREAM_CHANNELS);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation is reported to the callback as a CANCEL failure.
        mCallback.onStreamableChannelsFailure(StreamableChannelFailure.CANCEL);
    }

    public enum StreamableChannelFailure {
        NO_ENTITLED_CHANNELS, NO_STREAM_CHANNELS, CANCEL
    }

    public interface OnStreamableChannelsCallback {
        public void onStreamableChannelsSuccess(Map<Channel, Title> channelLineup);

        public void onStreamableChannelsFailure(StreamableChannelFailure failure);
    }
}
