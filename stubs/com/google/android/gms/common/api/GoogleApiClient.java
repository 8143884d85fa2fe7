/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services (the served client needs
 * Play services on the device). It connects to the in-process data layer described in
 * com.google.android.gms.wearable.Wearable: connect() reports onConnected on the main looper, or
 * onConnectionFailed when the client was built without any API.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, whose Builder.build() rejects a builder with no API added, an empty client
 * builds here and fails only on connect().
 */
public class GoogleApiClient {
    private final List<Api> mApis;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mConnectionFailedListeners;
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mApis = builder.mApis;
        mConnectionCallbacks = builder.mConnectionCallbacks;
        mConnectionFailedListeners = builder.mConnectionFailedListeners;
    }

    /**
     * Only adds here, while the library calls onConnected at once for callbacks registered on an
     * already connected client.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacks.add(callbacks);
    }

    /**
     * Connects asynchronously. A disconnect() before the result arrives cancels it.
     */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                if (mApis.isEmpty()) {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.API_UNAVAILABLE);
                    for (OnConnectionFailedListener listener : new ArrayList<>(mConnectionFailedListeners)) {
                        listener.onConnectionFailed(result);
                    }
                    return;
                }
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(mConnectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<Api> mApis = new ArrayList<>();
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<>();

        /**
         * The context is ignored here.
         */
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mConnectionFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
