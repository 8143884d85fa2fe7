package com.lanrofen.tv.kidzone.event;

/**
 * Event to indicate something related to the current KidZone lock state.
 */
public class ParentalControlsEvent {

    private Type mType;

    public enum Type {
        LOCK,
        UNLOCK_SUCCESS,
        UNLOCK_FAIL
    }

    public ParentalControlsEvent(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public boolean isLocked() {
        // Only UNLOCK_SUCCESS counts as unlocked. LOCK and UNLOCK_FAIL both report locked, so a
        // failed attempt saves the locked state.
        return mType != Type.UNLOCK_SUCCESS;
    }

}
