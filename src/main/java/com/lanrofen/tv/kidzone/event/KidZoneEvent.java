package com.lanrofen.tv.kidzone.event;

/**
 * Custom event for kid zone tasks and items.
 */

public abstract class KidZoneEvent {
    /**
     * Each subclass shown assigns this, and nothing here sets a default.
     */
    protected Type mType;

    public enum Type {
        KidZoneBrowseContentLoadedEvent, KidZoneVodContentLoadedEvent, KidZoneLiveStreamLoadedEvent, KidZoneAccessLockedEvent
    }

    public Type getType() {
        return mType;
    }
}
