package com.lanrofen.common.event;

/**
 * Posted when the account's place changes: in the home, out of the home, or without a network.
 */
public class ConnectivityChangeEvent {

    public static enum AccountChange {
        IN_HOME, OUT_OF_HOME, NO_NETWORK
    }

    private AccountChange mChange;

    public ConnectivityChangeEvent(AccountChange change) {
        mChange = change;
    }

    public AccountChange getChange() {
        return mChange;
    }
}
