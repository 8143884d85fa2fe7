/*
 * Shelf identifiers; their declaration order is the order in which ShelfStateManager renders them.
 */
package com.lanrofen.tv.mylibrary.loader;

public enum OrderedShelf {
    
    FEATURED_CONTENT, RECENT_CHANNELS, RECENTLY_WATCHED, WATCHLIST, FAVORITES, RECOMMENDATIONS;
}
