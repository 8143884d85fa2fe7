/*
 * Holds one process-wide set of task executors, created together by the first initialize call and
 * handed out through getters. GetDataAsyncTask asks it for the cache-check pool, the fast network
 * pool and the throttled one.
 */
package com.lanrofen.common.services;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ExecutorManager allows access to the various thread pools.
 *
 */
public class ExecutorManager {
    public static final int NUMBER_OF_CACHE_CHECK_THREADS = 16;
    public static final int NUMBER_OF_NETWORK_THREADS = 8;

    private static ExecutorManager sInstance;

    /**
     * Returns the shared ExecutorManager, creating it on the first call.
     */
    public static ExecutorManager initialize(final Context context) {
        // Later calls return the first instance unchanged and do not use their context.
        if (sInstance == null) {
            sInstance = new ExecutorManager(context);
        }
        return sInstance;
    }

    LifoExecutor mCacheCheckExecutor;
    LifoExecutor mThrottledNetworkRequestExecutor;
    LifoExecutor mNetworkExecutor;
    ExecutorService mFifoNetworkExecutor;

    protected ExecutorManager(final Context context) {
        mCacheCheckExecutor = new LifoExecutor(NUMBER_OF_CACHE_CHECK_THREADS);
        // Built with 1, against 8 for the fast pool; GetDataAsyncTask routes refreshes behind an
        // already-published cached result here.
        mThrottledNetworkRequestExecutor = new LifoExecutor(1);
        mNetworkExecutor = new LifoExecutor(NUMBER_OF_NETWORK_THREADS);
        // Single worker thread, so tasks run one at a time in submission order.
        mFifoNetworkExecutor = Executors.newSingleThreadExecutor();
    }

    public LifoExecutor getFastNetworkExecutor() {
        return mNetworkExecutor;
    }

    public LifoExecutor getThrottledNetworkRequestExecutor() {
        return mThrottledNetworkRequestExecutor;
    }

    public ExecutorService getFifoNetworkExecutor() {
        return mFifoNetworkExecutor;
    }

    public LifoExecutor getCacheCheckExecutor() {
        return mCacheCheckExecutor;
    }
}
