package com.lanrofen.tv.mylibrary.event;

import java.util.List;

/**
 * Event to provide all of the selected channels that the user has chosen as their Favorites.
 */
public class FavoritesLoadedEvent extends MyLibraryEvent {

    /**
     * The retrieved list of Favorite Channels.
     */
    private List<String> mFavorites;

    /**
     * A Error or Response Code associated to the retrieval of Favorite Channels.
     */
    private String mErrorCode;

    /**
     * Constructor with the Favorites data.
     *
     * @param data The favorites data to store this event for later retrieval.
     */
    public FavoritesLoadedEvent(List<String> data) {
        // The type is fixed to FAVORITES_LOADED so listeners can tell this event from other
        // MyLibraryEvents. The error code stays null here.
        super(MyLibraryEvent.Type.FAVORITES_LOADED);
        mFavorites = data;
    }

    /**
     * Constructor including the Favorites data as well as a Error or Response Code.
     *
     * @param data The favorites response data to store.
     * @param errorCode A potential Error code to store for later retrieval.
     */
    public FavoritesLoadedEvent(List<String> data, String errorCode) {
        // Delegates so the type and list are set the same way, then stores the error code
        // alongside the list.
        this(data);
        mErrorCode = errorCode;
    }

    /**
     * Get the Favorites list.
     *
     * @return The Favorites data response.
     */
    public List<String> getFavorites() {
        return mFavorites;
    }

    /**
     * Get the Error code that was returned.
     *
     * @return The Error or Response code.
     */
    public String getErrorCode() {
        return mErrorCode;
    }
}
