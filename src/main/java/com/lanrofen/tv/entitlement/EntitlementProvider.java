/*
 * Fetches the set of entitled channels once and announces the outcome on the default EventBus.
 * Callers take the lazily created shared instance and call runEntitlementsRequest. If the memory
 * cache already holds channels, ENTITLEMENTS_AVAILABLE is posted at once. Otherwise an AsyncTask
 * runs the request on a single-thread executor, stores channel numbers and providers in the memory
 * cache on success, and posts either ENTITLEMENTS_AVAILABLE or ENTITLEMENTS_REFRESH_FAILED. The
 * mInProgress flag is shared between the caller and the task callbacks, so overlapping calls are
 * dropped while a request is outstanding.
 */
package com.lanrofen.tv.entitlement;

import android.os.AsyncTask;

import com.lanrofen.common.Log;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.EntitlementsRequest;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.EntitlementEvent;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EntitlementProvider {
    private static final String LOG_TAG = EntitlementProvider.class.getSimpleName();

    private static EntitlementProvider provider;

    /**
     * Set before the task starts and cleared in onPostExecute or onCancelled. While it is true,
     * runEntitlementsRequest returns without posting anything, so a caller asking during a fetch
     * only hears the result of the first request.
     */
    private boolean mInProgress;
    /**
     * Its single worker thread runs queued entitlement tasks one after another instead of on the
     * shared AsyncTask pool.
     */
    private Executor mEntitlementExecutor = Executors.newSingleThreadExecutor();

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static EntitlementProvider getInstance() {
        if (provider == null) {
            provider = new EntitlementProvider();
        }

        return provider;
    }

    /**
     * Singleton to offer a global method for making entitlement requests outside the activity lifecycle
     */
    protected EntitlementProvider() {
    }

    public void runEntitlementsRequest() {
//Don't make a second entitlements call if the first is still in progress
        if (!mInProgress) {
            // Only a null set means nothing is cached. An empty set counts as cached, so it is
            // answered with ENTITLEMENTS_AVAILABLE and not fetched again.
            Set<Integer> channels = SpectrumCache.getInstance().getMemoryCache().getEntitledChannels();

//Return the channels in memory if we have them, don't ask the server again
            if (channels == null) {
                mInProgress = true;

//Check entitlements
                new AsyncTask<Void, Void, EntitlementsRequest.EntitlementsResult>() {

                    @Override
                    protected EntitlementsRequest.EntitlementsResult doInBackground(Void... params) {
                        EntitlementsRequest request = new EntitlementsRequest(ServiceHelper.getEntitlementsUrl());

                        // Runs on the executor thread, and AsyncTask delivers the returned result
                        // to onPostExecute on the main thread.
                        return request.execute();
                    }

                    @Override
                    public void onPostExecute(EntitlementsRequest.EntitlementsResult result) {
                        // Both cache writes happen before the event is posted, so subscribers
                        // reading the cache on ENTITLEMENTS_AVAILABLE see the new values.
                        if (result.getStatus() == BaseResult.SUCCESS) {
                            SpectrumCache.getInstance().getMemoryCache().setEntitledChannels(result.getChannelNumbers());
                            SpectrumCache.getInstance().getMemoryCache().setEntitledProviders(result.getProviders());

                            EventBus.getDefault().post(new EntitlementEvent(EntitlementEvent.Type.ENTITLEMENTS_AVAILABLE));
                        } else {
                            Log.d(LOG_TAG, "Entitlement called failed: " + result.getErrorCode());

                            EventBus.getDefault().post(new EntitlementEvent(EntitlementEvent.Type.ENTITLEMENTS_REFRESH_FAILED));
                        }

                        mInProgress = false;
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();

                        // If the flag were not cleared here, a cancelled task would leave it set
                        // and every later call would be ignored.
                        mInProgress = false;
                    }
                }.executeOnExecutor(mEntitlementExecutor);
            } else {
                // Cached channels produce the same event as a successful fetch, so subscribers
                // need not tell the two cases apart.
                EventBus.getDefault().post(new EntitlementEvent(EntitlementEvent.Type.ENTITLEMENTS_AVAILABLE));
            }
        }
    }
}
