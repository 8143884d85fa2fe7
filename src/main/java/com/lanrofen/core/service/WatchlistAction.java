/*
 * Selects whether UpdateWatchlistRequest adds content to the watchlist or removes it.
 */
package com.lanrofen.core.service;

public enum WatchlistAction {
    ADD_TO_WATCHLIST,
    REMOVE_FROM_WATCHLIST
}
