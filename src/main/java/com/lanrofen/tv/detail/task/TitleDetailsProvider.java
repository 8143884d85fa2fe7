package com.lanrofen.tv.detail.task;

import android.content.Context;
import android.util.Log;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.entitlement.EntitlementProvider;
import com.lanrofen.tv.event.EntitlementEvent;
import com.lanrofen.tv.event.TitleDetailEvent;
import com.lanrofen.tv.livetv.StreamableChannelsLoadedEvent;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Fetches title details and posts each title only after entitlements and streamable channels are
 * loaded, so the delivery flags can be set from them. It stays registered on the EventBus until
 * finish() is called.
 */
public class TitleDetailsProvider implements TitleDetailsAsyncTask.OnTitleDetailsCallback {
    private static boolean DEBUG = false;

    private static final String LOG_TAG = TitleDetailsProvider.class.getSimpleName();

    private Queue<TitleDetailEvent> mTitleEvents = new LinkedList<>();

    private boolean mEntitlementCheckInProgress;
    private boolean mStreamableChannelsLoadInProgress;

    private MemoryCache mMemCache;
    private EntitlementProvider mEntitlementProvider;
    private StreamableChannelProvider mStreamableProvider;

    /**
     * Registers for entitlement and streamable channel events.
     *
     * @param contxt The context used for requesting entitlements and streamable channels
     */
    public TitleDetailsProvider(Context contxt) {
        EventBus.getDefault().register(this);
        mMemCache = SpectrumCache.getInstance().getMemoryCache();
        mEntitlementProvider = EntitlementProvider.getInstance();
        mStreamableProvider = StreamableChannelProvider.getInstance(contxt.getApplicationContext());
    }

    /**
     * After this call the queue is null, so queueTitle ignores titles that arrive later from a
     * running task.
     */
    public void finish() {
        EventBus.getDefault().unregister(this);
        mStreamableProvider = null;
        mEntitlementProvider = null;

        if (mTitleEvents != null) {
            mTitleEvents.clear();
            mTitleEvents = null;
        }
    }

    /**
     * Private method for queuing a {@link TitleDetailEvent} unless one for the same title is already queued.
     *
     * @param title The Title
     */
    private void queueTitle(Title title) {
        if (DEBUG) Log.d(LOG_TAG, "Calling to queue title");
        if (mTitleEvents != null) {
            boolean addToQueue = true;

            // Titles are matched by title id, so the queue holds at most one event per title from
            // this path.
            for (TitleDetailEvent event : mTitleEvents) {
                if (event.getTitle().getTitleId().equals(title.getTitleId())) {
                    addToQueue = false;
                    break;
                }
            }

            if (addToQueue) mTitleEvents.add(new TitleDetailEvent(title));
        }
    }

    /**
     * Method used to request title details, pulling entitlements and streamable channels if they are missing.
     *
     * @param titleId TitleId
     */
    public void requestTitleDetails(String titleId) {
        Set<Integer> entitledChannels = mMemCache.getEntitledChannels();
        Set<Integer> entitledProviders = mMemCache.getEntitledProviders();
        Map<Channel, Title> streamableCache = mMemCache.getStreamableChannelsCache();
        Title detailCache = mMemCache.getTitleDetail(titleId);

        // Data is fetched when entitled channels are empty, when provider entitlements are empty
        // (checked only outside the university UX), or when the streamable cache is null or empty.
        if (Utils.isEmpty(entitledChannels) || (!UniversityUtil.useUniversityUX() && Utils.isEmpty(entitledProviders)) || streamableCache == null || streamableCache.isEmpty()) {
            if (Utils.isEmpty(entitledChannels) || (!UniversityUtil.useUniversityUX() && Utils.isEmpty(entitledProviders))) {
                if (DEBUG) Log.d(LOG_TAG, "Calling to pull entitlements");
                // The in-progress flags are shared across requests, not kept per title. Any later
                // entitlement or streamable event clears them.
                mEntitlementCheckInProgress = true;
                mEntitlementProvider.runEntitlementsRequest();
            }

            if (streamableCache == null || streamableCache.isEmpty()) {
                if (DEBUG) Log.d(LOG_TAG, "Calling to pull streamable");
                mStreamableChannelsLoadInProgress = true;
                mStreamableProvider.runStreamableChannelsRequest();
            }

            // The cached title waits in the queue until checkQueue finds both fetches finished.
            if (detailCache != null) {
                if (DEBUG) Log.d(LOG_TAG, "Adding cache title to event");
                mTitleEvents.add(new TitleDetailEvent(detailCache));
            }

        } else if (detailCache != null) {
            if (DEBUG) Log.d(LOG_TAG, "Everything up to date, post title to consumer");
            enhanceFlags(detailCache);
            EventBus.getDefault().post(new TitleDetailEvent(detailCache));
            return;
        }

        // Request the title from the network when it is not cached
        if (detailCache == null) {
            if (DEBUG) Log.d(LOG_TAG, "Request title from network");

            // The task reports back through onTitleDetailsSuccess or onTitleDetailsFailure. If
            // fetches are still pending, the title is queued there.
            PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

            String lineupId = persistentCache.getChannelLineupId();
            String headendId = persistentCache.getHeadendId();

            new TitleDetailsAsyncTask(headendId, lineupId, titleId, this).execute();
        }
    }

    /**
     * When deliveries exist, this sets their flags; the caller posts the title. When they are null,
     * it posts ENTITLEMENTS_REFRESH_FAILED, which this provider also receives in onEvent.
     */
    private void enhanceFlags(Title title) {
        if (title.getDeliveries() != null) {
            // Add/Update title delivery flags based on entitlement and streamable responses
            DeliveryUtil.enhanceEntitlementFlags(title);
        } else {
            if (DEBUG) Log.d(LOG_TAG, "Deliveries are null!!");
            EventBus.getDefault().post(new EntitlementEvent(EntitlementEvent.Type.ENTITLEMENTS_REFRESH_FAILED));
        }
    }

    /**
     * Checks if the queue is ready to deliver a title to the consumer.  The consumer will be notified if all
     * necessary data is available.
     */
    private void checkQueue() {
        if (DEBUG) Log.d(LOG_TAG, "Checking queue");

        // Ensure nothing is still in progress
        if (!mEntitlementCheckInProgress && !mStreamableChannelsLoadInProgress) {
            if(DEBUG) Log.d(LOG_TAG, "Queue set to deliver titles");

            TitleDetailEvent event = null;

            // Every queued event is posted once both loads have finished.
            while (!Utils.isEmpty(mTitleEvents)) {
                event = mTitleEvents.remove();
                if (event != null) {
                    // Flags are applied only now, because entitlements and streamable channels are
                    // both loaded.
                    enhanceFlags(event.getTitle());
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Title Detail Async Callback, caches and queues the title, then posts it to the consumer
     * once entitlements and streamable channels are resolved.
     *
     * @param title The returned {@link Title}
     */
    @Override
    public void onTitleDetailsSuccess(Title title) {
        if (DEBUG) Log.d(LOG_TAG, "Title return");

        // Caching first lets later requests for the same id skip the network call.
        mMemCache.cacheTitleDetails(title);
        queueTitle(title);
        checkQueue();
    }

    /**
     * Title Detail Async Callback, posts a {@link TitleDetailEvent} without a title
     */
    @Override
    public void onTitleDetailsFailure(TitleDetailsAsyncTask.TitleDetailsFailure failure) {
        if (DEBUG) Log.d(LOG_TAG, "Title data failure");
        // Consumers must handle a TitleDetailEvent whose title is null.
        EventBus.getDefault().post(new TitleDetailEvent(null));
    }

    /**
     * Catches the callback from an entitlements request and notifies the consumer
     * once all necessary data has been retrieved.
     *
     * @param event {@link EntitlementEvent}
     */
    public void onEvent(EntitlementEvent event) {
        if (DEBUG) Log.d(LOG_TAG, "Entitlements return");
        // The flag is cleared for every event type, and the queue drains after a failure too, so
        // a queued title is not left waiting for a streamable event that may never come.
        mEntitlementCheckInProgress = false;

        if (event.getType().equals(EntitlementEvent.Type.ENTITLEMENTS_AVAILABLE)) {
            if (DEBUG) Log.d(LOG_TAG, "Entitlements available");
        }
        checkQueue();
    }

    /**
     * Catches the callback from a streamable channel request and notifies the consumer
     * once all necessary data has been retrieved.
     *
     * @param event {@link StreamableChannelsLoadedEvent}
     */
    public void onEvent(StreamableChannelsLoadedEvent event) {
        // The queue is checked whether or not any channels were loaded.
        mStreamableChannelsLoadInProgress = false;

        if (DEBUG) Log.d(LOG_TAG, "Streamable return");
        checkQueue();
    }
}
