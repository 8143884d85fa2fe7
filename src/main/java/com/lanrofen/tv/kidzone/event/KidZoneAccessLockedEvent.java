package com.lanrofen.tv.kidzone.event;

/**
 * Custom event to indicate that the user tried to access kid zone while it was locked
 */

public class KidZoneAccessLockedEvent extends KidZoneEvent {
    /**
     * Carries no payload, so subscribers rely on the type alone.
     */
    public KidZoneAccessLockedEvent() {
        mType = Type.KidZoneAccessLockedEvent;
    }
}
