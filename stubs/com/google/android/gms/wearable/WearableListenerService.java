/*
 * Stand-in for com.google.android.gms.wearable.WearableListenerService of Google Play services. A running service
 * (from onCreate to onDestroy) receives the messages and data items of the in-process data layer described in
 * Wearable, on the main looper. Nothing binds it: the host creates it once with attach(context, serviceClass) or,
 * under Robolectric, with Robolectric.setupService(serviceClass).
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WearableListenerService extends Service {
    /** The running services, which the data layer delivers to. */
    static final List<WearableListenerService> sServices = new CopyOnWriteArrayList<>();

    /**
     * Creates the service with its no-arg constructor, gives it the application context of context as base
     * context and runs its onCreate, which puts it on the data layer. Call onDestroy() on it to take it off.
     */
    public static <T extends WearableListenerService> T attach(Context context, Class<T> serviceClass) {
        T service;
        try {
            service = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + serviceClass.getName(), e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        return service;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sServices.add(this);
    }

    @Override
    public void onDestroy() {
        sServices.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
