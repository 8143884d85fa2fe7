/*
 * Runs a cache-then-network load in two stages, with at most one active task per key.
 * doInBackground, on whatever executor the caller starts it on, waits until no other task holds
 * its key in the shared sBlocks map, claims the key, checks the cache and publishes any hit.
 * onPostExecute then either finishes with postRetrieve or spawns an inner AsyncTask that fetches,
 * publishes and caches the network result. Each finishing and cancellation callback calls
 * removeAnyBlock, which frees the key and wakes waiting tasks; a new ending path that skipped it
 * would leave later tasks with that key waiting indefinitely.
 */
package com.lanrofen.common.services;

import android.os.AsyncTask;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * Attempts to pull data from the cache for immediate publication.
 *
 * Only one task per unique key can run at a time.
 *
 */
public abstract class GetDataAsyncTask<Params, Result> extends AsyncTask<Params, Result, Result> {
    private static final String LOGGING_TAG = GetDataAsyncTask.class.getSimpleName();

    /**
     * Maps each key to the task currently holding it. It is also the monitor that waiting tasks
     * block on and that removeAnyBlock signals, so every read or write must be inside synchronized
     * (sBlocks).
     */
    private static final Map<String, GetDataAsyncTask> sBlocks = new HashMap<String, GetDataAsyncTask>();

    private Params[] mParams;
    private String mBlockKey = null;
    /**
     * Set after the cache check; true makes getNetworkExecutor choose the throttled executor
     * instead of the fast one.
     */
    private boolean mCached = false;
    /**
     * Decides in onPostExecute whether to spawn the network stage, and in onCancelled which
     * cancellation hook runs.
     */
    private boolean mExecuteNetwork = false;
    private boolean mCancelPublish = false;

    protected abstract Result checkDb(final Params ... params);
    protected abstract Result executeNetworkInBackground(final Params ... networkParams) throws HttpException, JSONException;
    protected abstract void cacheResult(final Result resultFromNetwork, final Params ... cacheParams);
    protected abstract String getTaskKey(final Params ... params);

    /**
     * Example: a cache hit that shouldForceUpdate still refreshes has mCached true, so its network
     * fetch queues on the throttled executor, while a miss goes to the fast one. Read this only
     * after doInBackground has set mCached.
     */
    protected Executor getNetworkExecutor() {
        return (mCached ? Inject.get(ExecutorManager.class).getThrottledNetworkRequestExecutor() : Inject.get(ExecutorManager.class).getFastNetworkExecutor());
    }

    protected void publish(final Result result) {};

    /**
     * Stop the task from publishing any results to the UI.
     */
    public void cancelPublish() {
        mCancelPublish = true;
    }

    /** Hook run in the background before the cache check. */
    protected void preRetrieveInBackground(final Params ... params) {}
    /** Return true to force a network refresh after a cached result was found. */
    protected boolean shouldForceUpdate(final Result cachedResult, final Params ... params) {return false;};
    protected void postRetrieve(final Result result, final Params ... params) {}
    protected void onCancelledBeforeNetwork() {}
    protected void onCancelledInNetwork() {}

    @Override
    protected final void onProgressUpdate(final Result... values) {
        // Only the first value is published; both publishProgress calls in this class pass a
        // single result.
        if(!mCancelPublish) {
            publish(values[0]);
        }
    }

    @Override
    protected final Result doInBackground(final Params... params) {
        mParams = params;

        // A null key skips blocking entirely and leaves mBlockKey null, so removeAnyBlock later
        // does nothing.
        final String blockKey = getTaskKey(params);
        if (blockKey == null) {
            Log.e(LOGGING_TAG, "null task key");
        } else {
            mBlockKey = blockKey;
            synchronized (sBlocks) {
                // A while loop, not an if: notifyAll wakes every waiter, the first to reacquire
                // the lock claims the key, and the rest find it taken again and go back to
                // waiting. Interruption and cancellation are only logged, so a cancelled task
                // still waits until the key is free, claims it, then returns below.
                while (sBlocks.containsKey(blockKey)) {
                    Log.v(LOGGING_TAG, this + " " + "will wait for active task " + blockKey + " to finish");
                    try {
                        debugLogBlocked(blockKey);
                        sBlocks.wait();
                    } catch (InterruptedException e) {
                        Log.e(LOGGING_TAG, this + " interrupted waiting for task: " + blockKey);
                    }
                    if(isCancelled()) {
                        Log.d(LOGGING_TAG, this + " " + "cancelled waiting for task to complete: " + blockKey);
                    }
                }

                sBlocks.put(blockKey, this);
            }
        }

        // Returning here makes AsyncTask call onCancelled instead of onPostExecute;
        // mExecuteNetwork false selects onCancelledBeforeNetwork, and onCancelled frees the key
        // just claimed.
        if (isCancelled()) {
            mExecuteNetwork = false;
            return null;
        }

        Result result = null;

        // An exception from the pre-hook or the cache read leaves result null, so the run is
        // handled as a cache miss and goes to the network.
        try {
            preRetrieveInBackground(params);
            result = checkDb(params);
        } catch (Exception ex) {
            Log.e(LOGGING_TAG, "executing", ex);
        }

        mCached = result != null;
        if (mCached) {
            if (!mCancelPublish) {
                // We have some data, so publish it
                publishProgress(result);
            }
            // With the default shouldForceUpdate of false, a hit ends the task in onPostExecute
            // with postRetrieve and no network call.
            mExecuteNetwork = shouldForceUpdate(result, mParams);
        } else {
            Log.d(LOGGING_TAG, this + " cache miss");
            mExecuteNetwork = true;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(final Result cachedResult) {
        // Runs on the main thread and is the only place the network stage is started, so a task
        // cancelled before reaching onPostExecute never fetches.
        if (mExecuteNetwork) {
            final long debugPostExecuteStart = System.currentTimeMillis();
            new AsyncTask<Void, Result, Result>() {
                @Override
                protected Result doInBackground(Void... args) {
                    long debugDoInBackground = System.currentTimeMillis();
                    Result networkResult = null;

                    try {
                        networkResult = executeNetworkInBackground(mParams);
                        if (networkResult == null) {
                            Log.w(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground no network response");
                        }
                    } catch (OutOfMemoryError e) {
                        Log.e(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground low memory", e);
                    } catch (HttpException e) {
                        Log.e(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground failed network request", e);
                    }
                    catch(JSONException e) {
                        Log.e(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground failed to parse network response", e);
                    }
                    catch (Exception e) {
                        Log.e(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground inner network task", e);
                    }

                    // A null result, whether returned or caused by any caught exception or
                    // OutOfMemoryError, cancels the inner task. AsyncTask then calls its
                    // onCancelled, which cancels this outer task, runs onCancelledInNetwork and
                    // frees the key; postRetrieve is not called.
                    if (networkResult == null) {
                        cancel(false);
                        return null;
                    } else {
                        long debugInnerDuration = System.currentTimeMillis() - debugDoInBackground;
                        if (debugInnerDuration > 3000) {
                            Log.w(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground slow: " + debugInnerDuration + "ms");
                        } else if (debugInnerDuration > 100) {
                            Log.v(LOGGING_TAG, GetDataAsyncTask.this + ".executeNetworkInBackground " + debugInnerDuration + "ms");
                        }

                        try {
                            // Publishes through the outer task, so the result reaches the outer
                            // onProgressUpdate and publish. It is skipped if either task is
                            // cancelled or cancelPublish was called, though cacheResult below
                            // still runs.
                            if (!isCancelled() && !GetDataAsyncTask.this.isCancelled() && !mCancelPublish) {
                                GetDataAsyncTask.this.publishProgress(networkResult);
                            }
                        } catch (Exception e) {
                            Log.e(LOGGING_TAG, "Failed to publish results", e);
                            cancel(false);
                        }

                        // Reused as a start timestamp and turned into elapsed time after
                        // cacheResult; e.g. start 1000 and end 1250 gives 250 ms, which is above
                        // 100 and below 3000, so it is logged at verbose level.
                        debugInnerDuration = System.currentTimeMillis();

                        try {
                            cacheResult(networkResult, mParams);
                        } catch (Exception e) {
                            Log.e(LOGGING_TAG, GetDataAsyncTask.this + ".cacheResult failed", e);
                        }

                        debugInnerDuration = System.currentTimeMillis() - debugInnerDuration;
                        if (debugInnerDuration > 3000) {
                            Log.w(LOGGING_TAG, GetDataAsyncTask.this + ".cacheResult slow " + debugInnerDuration + "ms");
                        } else if (debugInnerDuration > 100) {
                            Log.v(LOGGING_TAG, GetDataAsyncTask.this + ".cacheResult " + debugInnerDuration + "ms");
                        }
                    }

                    return networkResult;
                }

                @Override
                protected void onProgressUpdate(Result... values) {
                    if (!isCancelled() && !mCancelPublish) {
                        for (Result r : values) {
                            publish(r);
                        }
                    }
                }

                @Override
                protected void onPostExecute(Result result) {
                    // Measured from the outer onPostExecute, so this covers executor queueing plus
                    // the fetch and the cache write.
                    long debugInnerDuration = System.currentTimeMillis() - debugPostExecuteStart;
                    if (debugInnerDuration > 3000) {
                        Log.w(LOGGING_TAG, GetDataAsyncTask.this + ".onPostExecute slow start " + debugInnerDuration + "ms");
                    } else if (debugInnerDuration > 100) {
                        Log.v(LOGGING_TAG, GetDataAsyncTask.this + ".onPostExecute start " + debugInnerDuration + "ms");
                    }

                    debugInnerDuration = System.currentTimeMillis();

                    try {
                        // Outer cancellation during the fetch replaces postRetrieve with
                        // onCancelledInNetwork; the finally frees the key even if either hook
                        // throws.
                        if (GetDataAsyncTask.this.isCancelled()) {
                            onCancelledInNetwork();
                        } else {
                            postRetrieve(result, mParams);
                        }
                    } catch (Exception ex) {
                        Log.e(LOGGING_TAG, "Failed postRetrieve", ex);
                        cancel(false);
                    } finally {
                        removeAnyBlock();
                    }


                    debugInnerDuration = System.currentTimeMillis() - debugInnerDuration;
                    if (debugInnerDuration > 3000) {
                        Log.w(LOGGING_TAG, GetDataAsyncTask.this + ".postRetrieve slow " + debugInnerDuration + "ms");
                    } else if (debugInnerDuration > 100) {
                        Log.v(LOGGING_TAG, GetDataAsyncTask.this + ".postRetrieve " + debugInnerDuration + "ms");
                    }
                }

                @Override
                protected void onCancelled(final Result result) {
                    try {
                        // Marks the outer task cancelled so that isCancelled on it reports the
                        // failed fetch before the hook runs.
                        GetDataAsyncTask.this.cancel(false);
                        onCancelledInNetwork();
                    } finally {
                        removeAnyBlock();
                    }
                }

                @Override
                public String toString() {
                    return "Network spawn of " + GetDataAsyncTask.this.toString();
                }
            }.executeOnExecutor(getNetworkExecutor());
        } else {
            long debugInnerDuration = System.currentTimeMillis();

            try {
                postRetrieve(cachedResult, mParams);
            } finally {
                removeAnyBlock();
            }

            debugInnerDuration = System.currentTimeMillis() - debugInnerDuration;
            if (debugInnerDuration > 100) {
                Log.v(LOGGING_TAG, "postRetrieve for " + GetDataAsyncTask.this + ", " + debugInnerDuration + "ms");
            }
        }
    }

    @Override
    protected final void onCancelled(final Result result) {
        try {
            // mExecuteNetwork is still false when cancellation stopped the task at entry, and true
            // when it landed after a cache miss or a forced update. In that second case
            // onCancelledInNetwork runs although no network task was started, since that happens
            // only in onPostExecute.
            if (mExecuteNetwork) {
                onCancelledInNetwork();
            } else {
                onCancelledBeforeNetwork();
            }
        }
        finally {
            removeAnyBlock();
        }
    }

    private void removeAnyBlock() {
        if (mBlockKey == null) {
            Log.d(LOGGING_TAG, "no block to remove");
        } else {
            synchronized (sBlocks) {
                // Removes by key without checking which task holds it, then wakes all waiters so
                // each rechecks the map.
                sBlocks.remove(mBlockKey);
                sBlocks.notifyAll();
            }
        }
    }

    /**
     * Returns ExecutorManager's cache-check executor, a pool separate from the two network
     * executors chosen by getNetworkExecutor.
     */
    public static Executor getCacheCheckExecutor() {
        return Inject.get(ExecutorManager.class).getCacheCheckExecutor();
    }

    private void debugLogBlocked(final String blockKey) {
    }

}
