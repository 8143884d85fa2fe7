/*
 * Runs tasks on a fixed pool while capping how many are in flight. When every slot is busy, it
 * stacks new tasks so that the most recently submitted waiting task runs next. Each submitted
 * Runnable is wrapped in a runner that times the task and logs it by duration. When the task ends,
 * the runner pulls the newest waiting runner and hands its slot to it. mActiveThreads and mTasks
 * are shared between submitters and finishing workers and are touched only while holding this
 * executor's monitor.
 */
package com.lanrofen.common.services;

import com.lanrofen.common.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LifoExecutor implements Executor {
    private static final String LOG_TAG = LifoExecutor.class.getSimpleName();

    private final ExecutorService mExecutor;
    private final Deque<Runnable> mTasks;
    private final int mMaxNumberOfThreads;
    /**
     * Counts runners that have been submitted and have not yet found the deque empty on finishing;
     * it only grows while below mMaxNumberOfThreads, so it never exceeds that value.
     */
    private int mActiveThreads;
    public static final long SLA_MS = 3000;

    public LifoExecutor(int maxNumberOfThreads) {
        mTasks = new ArrayDeque<Runnable>();
        mMaxNumberOfThreads = maxNumberOfThreads;
        if (maxNumberOfThreads == 1) {
            mExecutor = Executors.newSingleThreadExecutor();
        } else {
            // Executors.newFixedThreadPool throws IllegalArgumentException for a count below 1.
            mExecutor = Executors.newFixedThreadPool(maxNumberOfThreads);
        }
        mActiveThreads = 0;
    }

    @Override
    public void execute(final Runnable command) {
        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.v(LOG_TAG, "Run " + command + " in " + mMaxNumberOfThreads + "-threaded executor");
                    long t0 = System.currentTimeMillis();
                    command.run();

                    long dt = System.currentTimeMillis() - t0;
                    // Runs up to 100 ms are not logged. 101 to 749 ms logs verbose, 750 ms up to
                    // SLA_MS logs info, SLA_MS and above logs a warning, and anything over 12000
                    // ms also logs an error. Example: 800 ms logs "slow".
                    if (dt > 100) {
                        if (dt < 750) {
                            Log.v(LOG_TAG, "monitor " + command + ", " + dt + "ms");
                        } else if (dt < SLA_MS) {
                            Log.i(LOG_TAG, "slow " + command + ", " + dt + "ms");
                        } else {
                            Log.w(LOG_TAG, "SLA! " + command + " , " + dt + "ms");
                            if (dt > 12000) {
                                Log.e(LOG_TAG, "hello? " + command + ", " + dt/1000 + " seconds");
                            }
                        }
                    }

                } catch (Exception e) {
                    // The exception is logged rather than rethrown; the finally block below runs
                    // either way, so a failing task still passes its slot on.
                    Log.e(LOG_TAG, "Exception executing task " + command, e);
                } finally {
                    synchronized (LifoExecutor.this) {
                        // pollFirst takes the most recently added runner because execute inserts
                        // with offerFirst, which makes the deque behave as a stack.
                        final Runnable next = mTasks.pollFirst();
                        if (next == null) {
                            // No more tasks available from this thread, decrement active
                            mActiveThreads--;
                        } else {
                            // Run the next task, active threads remains the same
                            long t0 = System.currentTimeMillis();
                            // The next runner is submitted while this pool thread is still
                            // finishing, so it may wait briefly in the pool's own queue; the
                            // finished task's slot passes directly to it.
                            mExecutor.execute(next);
                            long dt = System.currentTimeMillis() - t0;
                            if (dt > 100) {
                                Log.v(LOG_TAG, "Thread pool size " + mMaxNumberOfThreads + " did execute " + command + ", " + dt + " ms, next " + next + " of " + mTasks);
                            }
                        }
                    }
                }
            }
        };

        synchronized (this) {
            if (mActiveThreads < mMaxNumberOfThreads) {
                // We can execute this now
                mActiveThreads++;
                long t0 = System.currentTimeMillis();
                mExecutor.execute(runner);
                long dt = System.currentTimeMillis() - t0;
                if (dt > 100) {
                    Log.v(LOG_TAG, "Thread pool size " + mMaxNumberOfThreads + " did execute " + runner + ", " + dt + " ms, active threads " + mActiveThreads);
                }
            } else {
                // Queue this up for later
                Log.w(LOG_TAG, "All " + mMaxNumberOfThreads + " threads are in use, will add " + command + " to LIFO deque with size " + mTasks.size());
                // The wrapped runner, not the bare command, is queued, so when it ends it also
                // times itself and chains to the next waiting task.
                mTasks.offerFirst(runner);
            }
        }
    }
}
