/*
 * Carries the folder from a KidZone live stream load, tagged with the live stream type so holders
 * of a KidZoneEvent can tell it apart.
 */
package com.lanrofen.tv.kidzone.event;

import com.lanrofen.core.model.Folder;

/**
 * KidZone livestream folder loaded custom event.
 */

public class KidZoneLiveStreamLoadedEvent extends KidZoneEvent {

    private Folder mFolder;

    public KidZoneLiveStreamLoadedEvent(Folder folder) {
        mType = Type.KidZoneLiveStreamLoadedEvent;
        mFolder = folder;
    }

    public Folder getFolder() {
        return mFolder;
    }
}
