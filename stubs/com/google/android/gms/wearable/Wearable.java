/*
 * Stand-in for com.google.android.gms.wearable.Wearable of Google Play services' Wearable Data Layer (the served
 * client needs Google Play services on the device). With the other classes of this package it forms an
 * in-process data layer: the phone side and the watch side of the app run in the same process and reach each
 * other through it.
 * - DataApi.putDataItem delivers the item (its path and a copy of its DataMap) as one TYPE_CHANGED DataEvent to
 *   every DataListener added with DataApi.addListener through a client that is still connected, and to every
 *   running WearableListenerService.
 * - MessageApi.sendMessage to the paired node delivers a MessageEvent (path and bytes) to every running
 *   WearableListenerService.
 * - NodeApi.getConnectedNodes answers the one paired node.
 * Deliveries and result callbacks are posted to the main looper, so they arrive asynchronously.
 *
 * A WearableListenerService is running from its onCreate to its onDestroy. Nothing starts the phone's service on
 * its own: the host (a test or the start code) creates it once, either with
 *     WearableListenerService.attach(context, WearableService.class)
 * (plain code: no-arg constructor, the application context as base context, then onCreate), or under Robolectric
 * with Robolectric.setupService(WearableService.class). Calling onDestroy() on it takes it off the layer again.
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }

    static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
