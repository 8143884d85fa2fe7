/*
 * Wraps one AutoAuthStateChange value, given at construction and returned unchanged by getChange;
 * there is no setter.
 */
package com.lanrofen.tv.event;

public class AutoAuthEvent {
    private AutoAuthStateChange mChange;

    public AutoAuthEvent(AutoAuthStateChange stateChange) {
        mChange = stateChange;
    }

    public AutoAuthStateChange getChange() {
        return mChange;
    }

    //Switching auto auth state
    public enum AutoAuthStateChange {
        AUTO_AUTH_STATE, NON_AUTO_AUTH_STATE
    }
}
