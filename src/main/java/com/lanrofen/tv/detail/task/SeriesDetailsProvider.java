/*
 * Supplies series details as SeriesDetailEvents after marking each delivery's entitlement and each
 * linear delivery's streamable flag from data in the memory cache. requestSeriesDetails posts at
 * once when the series, the entitled channels and providers (providers not needed under university
 * UX) and the streamable channels are all cached. Otherwise it starts the missing loads and queues
 * any cached series until the matching events arrive. A series missing from the cache is fetched
 * by SeriesDetailsAsyncTask with this object as callback. Registration on the default EventBus
 * happens in the constructor, and finish must be the last call.
 */
package com.lanrofen.tv.detail.task;

import android.content.Context;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.entitlement.EntitlementProvider;
import com.lanrofen.tv.event.EntitlementEvent;
import com.lanrofen.tv.event.SeriesDetailEvent;
import com.lanrofen.tv.livetv.StreamableChannelsLoadedEvent;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class SeriesDetailsProvider implements SeriesDetailsAsyncTask.OnSeriesDetailsCallback {
    private static final String LOG_TAG = SeriesDetailsProvider.class.getSimpleName();
    private static final boolean DEBUG = false;
    private MemoryCache mMemCache;
    private EntitlementProvider mEntitlementProvider;
    private StreamableChannelProvider mStreamableProvider;
    /**
     * Each flag is true from starting its load until the matching event arrives; checkQueue posts
     * nothing while either is set.
     */
    private boolean mEntitlementCheckInProgress;
    private boolean mStreamableChannelsLoadInProgress;
    /**
     * Series waiting for loads to finish; queueSeries skips a series id already queued.
     */
    private Queue<SeriesDetailEvent> mSeriesEvents = new LinkedList<SeriesDetailEvent>();

    public SeriesDetailsProvider(Context context) {
        EventBus.getDefault().register(this);
        mMemCache = SpectrumCache.getInstance().getMemoryCache();
        mEntitlementProvider = EntitlementProvider.getInstance();
        mStreamableProvider = StreamableChannelProvider
                .getInstance(context.getApplicationContext());
    }

    /**
     * Example: with S1 already queued, a second success for S1 adds nothing. After finish the
     * queue is null and adds are ignored.
     */
    private void queueSeries(Series series) {
        if (mSeriesEvents != null) {
            boolean addToQueue = true;
            for (SeriesDetailEvent seriesEvent : mSeriesEvents) {
                if (seriesEvent.getSeries().getSeriesId().equals(series.getSeriesId())) {
                    addToQueue = false;
                    break;
                }
            }

            if (addToQueue) {
                mSeriesEvents.add(new SeriesDetailEvent(series));
            }
        }
    }

    /**
     * Unregisters first so no further load events reach a provider whose queue is gone.
     */
    public void finish() {
        EventBus.getDefault().unregister(this);
        mStreamableProvider = null;
        mEntitlementProvider = null;
        mSeriesEvents.clear();
        mSeriesEvents = null;
    }

    public void requestSeriesDetails(String seriesId) {
        Set<Integer> entChannels = mMemCache.getEntitledChannels();
        Set<Integer> entProviders = mMemCache.getEntitledProviders();
        Map<Channel, Title> streamChannels = mMemCache.getStreamableChannelsCache();
        Series series = mMemCache.getSeriesDetail(seriesId);

        // Data counts as missing when entitled channels are empty, when entitled providers are
        // empty outside university UX, or when no streamable channels are cached.
        if (Utils.isEmpty(entChannels)
                || (!UniversityUtil.useUniversityUX() && Utils.isEmpty(entProviders))
                || streamChannels == null || (streamChannels.isEmpty())) {
            if (Utils.isEmpty(entChannels)
                    || (!UniversityUtil.useUniversityUX() && Utils.isEmpty(entProviders))) {
                mEntitlementCheckInProgress = true;
                mEntitlementProvider.runEntitlementsRequest();
            }

            if (streamChannels == null || streamChannels.isEmpty()) {
                mStreamableChannelsLoadInProgress = true;
                mStreamableProvider.runStreamableChannelsRequest();
            }

            // A cached series is queued directly, without the duplicate check, and is posted by
            // checkQueue once the loads finish.
            if (series != null) {
                mSeriesEvents.add(new SeriesDetailEvent(series));
            }

        } else if (series != null) {
            // Everything needed is cached, so flags are set and the event posted at once; the
            // return skips the fetch below.
            enhanceFlags(series, entChannels, entProviders,
                    new ArrayList<>(streamChannels.keySet()));
            EventBus.getDefault().post(new SeriesDetailEvent(series));
            return;
        }


        // An uncached series is fetched whether or not loads were started; its result comes back
        // through onSeriesDetailsSuccess.
        if (series == null) {
            PersistentCache perCache = SpectrumCache.getInstance().getPersistentCache();
            final String channelLineup = perCache.getChannelLineupId();
            final String headend = perCache.getHeadendId();

            new SeriesDetailsAsyncTask(seriesId, headend, channelLineup, this).execute();
        }
    }

    /**
     * Entitlement and streamable flags are only ever set here, never cleared, and the changes land
     * on the cached Series objects. Example: a linear channel numbered [7, 107] with entChannels
     * {107} marks the delivery entitled.
     */
    private void enhanceFlags(Series series, Set<Integer> entChannels,
            Set<Integer> entProviders, ArrayList<Channel> streamChannels) {
        for (Season season : series.getSeasons()) {
            for (Title title : season.getTitles()) {
                for (Delivery delivery : title.getDeliveries()) {
                    if (delivery.getIsLinear()) {
                        Channel channel = delivery.getChannel();
                        for (Channel streamable : streamChannels) {
                            // Matching uses Channel.equals, and the loop does not stop at a match,
                            // so the last equal channel in the list sets the flags.
                            if (streamable.equals(channel)) {
                                channel.setStreamable(streamable.getStreamable());
                                delivery.setStreamable(streamable.getStreamable());
                            }
                        }
                        if (channel.getChannelNumbers() != null) {
                            for (Integer channelNUmber : channel.getChannelNumbers()) {
                                if (entChannels.contains(channelNUmber)) {
                                    delivery.setIsEntitled(true);
                                    break;
                                }
                            }
                        }
                    } else if (delivery.getIsVOD()) {
                        Set<Provider> providers = delivery.getProviders();
                        if (providers != null) {
                            for (Provider provider : providers) {
                                if (entProviders.contains(provider.getId())) {
                                    delivery.setIsEntitled(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkQueue() {
        Set<Integer> entChannels = mMemCache.getEntitledChannels();
        Set<Integer> entProviders = mMemCache.getEntitledProviders();
        Map<Channel, Title> streamableChannels = mMemCache.getStreamableChannelsCache();

        // Posts every queued series once both loads have finished.
        if (!mEntitlementCheckInProgress && !mStreamableChannelsLoadInProgress) {
            SeriesDetailEvent event = null;
            // The whole queue is drained; any event taken out while the streamable map is null is
            // dropped without being posted.
            while (!Utils.isEmpty(mSeriesEvents)) {
                event = mSeriesEvents.remove();
                if (event != null && streamableChannels != null) {
                    enhanceFlags(event.getSeries(), entChannels, entProviders,
                            new ArrayList<>(streamableChannels.keySet()));
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    public void onEvent(EntitlementEvent event) {
        // Any entitlement event clears the flag, but the queue is only checked when entitlements
        // are available; otherwise it waits for the streamable-channels event.
        mEntitlementCheckInProgress = false;
        if (event.getType().equals(EntitlementEvent.Type.ENTITLEMENTS_AVAILABLE)) {
            checkQueue();
        }
    }

    public void onEvent(StreamableChannelsLoadedEvent event) {
        mStreamableChannelsLoadInProgress = false;
        checkQueue();
    }

    @Override
    public void onSeriesDetailsSuccess(Series series) {
        mMemCache.cacheSeriesDetails(series);
        // With no load in progress, checkQueue posts this series right away.
        queueSeries(series);
        checkQueue();
    }

    @Override
    public void onSeriesDetailsFailure(Series series) {
        // The queue is untouched; subscribers receive an event with a null series and must handle
        // it.
        EventBus.getDefault().post(new SeriesDetailEvent(null));
    }
}
