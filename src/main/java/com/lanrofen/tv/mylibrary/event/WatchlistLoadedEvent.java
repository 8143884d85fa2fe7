package com.lanrofen.tv.mylibrary.event;

import com.lanrofen.core.model.Folder;

/**
 * Event for the watchlist assets.
 */
public class WatchlistLoadedEvent extends MyLibraryEvent {

    /**
     * The folder instance with the associated WatchList assets.
     */
    private Folder mFolder;

    /**
     * Constructor to create the event with the folder data associated to the response data.
     *
     * @param data The WatchList folder.
     */
    public WatchlistLoadedEvent(Folder data) {
        // The type is fixed to WATCHLIST_LOADED. The folder is stored as given, with no null
        // check.
        super(MyLibraryEvent.Type.WATCHLIST_LOADED);
        mFolder = data;
    }

    /**
     * Get the Folder containing the watchlist information.
     *
     * @return Get the WatchList information in a Folder form.
     */
    public Folder getFolder() {
        return mFolder;
    }
}
