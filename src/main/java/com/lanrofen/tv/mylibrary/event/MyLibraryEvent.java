package com.lanrofen.tv.mylibrary.event;

/**
 * Base MyLibrary event.
 */
public class MyLibraryEvent {
    /**
     * One value per subclass. Each subclass passes its own constant, so the type identifies which
     * payload getter applies.
     */
    public enum Type {
        WATCHLIST_LOADED,
        RECOMMENDATIONS_LOADED,
        LAST_CHANNELS_LOADED,
        FAVORITES_LOADED,
        RECENTLY_WATCHED_LOADED,
        FEATURED_CONTENT_LOADED
    }

    /**
     * The {@link Type} of data being loaded.
     */
    private Type mType;

    /**
     * Constructor that requires that the type of event be provided.
     *
     * @param type The event type to store for later retrieval.
     */
    public MyLibraryEvent(Type type) {
        mType = type;
    }

    /**
     * The type of event associated to this response event.
     *
     * @return The type of event this response is associated with.
     */
    public Type getType() {
        return mType;
    }
}
