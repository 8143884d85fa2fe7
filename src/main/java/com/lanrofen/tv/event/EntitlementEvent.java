/*
 * Signals one of two outcomes, entitlements available or refresh failed, as a Type fixed at
 * construction.
 */
package com.lanrofen.tv.event;

public class EntitlementEvent {

    private Type mType;

    public EntitlementEvent(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public enum Type {
        ENTITLEMENTS_AVAILABLE, ENTITLEMENTS_REFRESH_FAILED
    }
}
