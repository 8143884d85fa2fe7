/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services. The in-process data layer
 * (see com.google.android.gms.wearable.Wearable) knows each result at once; the callback still gets it later, on
 * the main looper, as with the real asynchronous calls.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
