/*
 * Browse variant of the folder-loaded event. Its initializer runs after the parent constructor, so
 * its type replaces the parent's.
 */
package com.lanrofen.tv.kidzone.event;

import com.lanrofen.core.model.Folder;

/**
 * KidZone folder load complete event class.
 */
public class KidZoneBrowseContentLoadedEvent extends KidZoneContentLoadedEvent {

    {
        mType = Type.KidZoneBrowseContentLoadedEvent;
    }

    public KidZoneBrowseContentLoadedEvent(Folder data) {
        super(data);
    }

}
