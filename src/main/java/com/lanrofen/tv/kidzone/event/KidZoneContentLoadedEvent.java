/*
 * Carries a loaded KidZone folder exactly as given, tagged as a VOD content load unless a subclass
 * changes the type afterwards.
 */
package com.lanrofen.tv.kidzone.event;

import com.lanrofen.core.model.Folder;

/**
 * KidZone folder load complete event class.
 */
public class KidZoneContentLoadedEvent extends KidZoneEvent {

    private Folder mFolder;

    public KidZoneContentLoadedEvent(Folder data) {
        mType = Type.KidZoneVodContentLoadedEvent;
        mFolder = data;
    }

    public Folder getFolder() {
        return mFolder;
    }
}
