/*
 * Process-wide entry point for loading streamable channels. One lazily created instance, holding
 * the application context, starts a StreamableChannelAsyncTask and turns its callbacks into
 * StreamableChannelsLoadedEvent posts. mInProgress is set when a task starts and cleared on every
 * callback, so calls that arrive while a load runs are dropped, not queued. Subscribers get the
 * entitled map on success and an empty map when no channels or no entitled channels came back.
 */
package com.lanrofen.tv.detail.task;

import android.content.Context;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.error.ErrorLogger;
import com.lanrofen.tv.livetv.StreamableChannelsLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamableChannelProvider implements StreamableChannelAsyncTask.OnStreamableChannelsCallback {

    private final static String LOG_TAG = StreamableChannelProvider.class
            .getSimpleName();
    private volatile static StreamableChannelProvider sInstance;
    private AtomicBoolean mInProgress = new AtomicBoolean();
    private Context mContext;

    protected StreamableChannelProvider(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance; the context
     * passed on later calls is ignored.
     */
    public static StreamableChannelProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StreamableChannelProvider.class) {
                if (sInstance == null) {
                    sInstance = new StreamableChannelProvider(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void runStreamableChannelsRequest() {
        // getAndSet makes the check and the claim a single atomic step, so two callers cannot both
        // start a task.
        if (!mInProgress.getAndSet(true)) {
            PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
            new StreamableChannelAsyncTask(cache.getHeadendId(),
                    cache.getChannelLineupId(), this).execute();
        }
    }

    @Override
    public void onStreamableChannelsSuccess(Map<Channel, Title> channelLineup) {
        mInProgress.set(false);
        EventBus.getDefault().post(new StreamableChannelsLoadedEvent(channelLineup));
    }

    @Override
    public void onStreamableChannelsFailure(StreamableChannelAsyncTask.StreamableChannelFailure failure) {
        mInProgress.set(false);
        switch (failure) {
            case NO_ENTITLED_CHANNELS:
                ErrorLogger.getInstance().logInfoEvent(LOG_TAG, "onLoadFinished",
                        mContext.getString(R.string.no_entitled_channels));
                EventBus.getDefault().post(new StreamableChannelsLoadedEvent(new HashMap<Channel, Title>()));
                break;
            case NO_STREAM_CHANNELS:
                ErrorLogger.getInstance().logInfoEvent(LOG_TAG, "onLoadFinished",
                        mContext.getString(R.string.no_streamable_channels_returned));
                EventBus.getDefault().post(new StreamableChannelsLoadedEvent(new HashMap<Channel, Title>()));
                break;
            // A cancelled load clears the flag without posting anything, so a later call can start
            // a new task.
            case CANCEL:
            default:
                break;
        }
    }
}
