/*
 * Stand-in for com.google.android.gms.wearable.DataEventBuffer of Google Play services: the data events handed to
 * a listener in one call.
 */
package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;

    DataEventBuffer(DataEvent... events) {
        mEvents = Arrays.asList(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
