/*
 * Carries a refresh Type, and WatchList is the only value Type defines.
 */
package com.lanrofen.tv.event;

public class RefreshEvent {
    private Type mType = Type.WatchList;

    public RefreshEvent(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Calls equals on mType, so a null type passed to the constructor makes this throw.
     */
    public boolean isWatchlistType() {
        return mType.equals(Type.WatchList);
    }

    public enum Type {WatchList}
}
