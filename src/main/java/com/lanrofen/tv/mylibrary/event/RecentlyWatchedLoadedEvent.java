package com.lanrofen.tv.mylibrary.event;

import com.lanrofen.core.model.Folder;

/**
 * Event sent when the recently watched content is loaded.
 */
public class RecentlyWatchedLoadedEvent extends MyLibraryEvent {

    /**
     * The Folder that contains the associated response data.
     */
    private Folder mFolder;

    /**
     * Constructor with the Folder containing the content data for the data loaded.
     *
     * @param data The data loaded to store for later retrieval when needed.
     */
    public RecentlyWatchedLoadedEvent(Folder data) {
        // The type is fixed to RECENTLY_WATCHED_LOADED. The folder is stored as given, with no
        // null check.
        super(MyLibraryEvent.Type.RECENTLY_WATCHED_LOADED);
        mFolder = data;
    }

    /**
     * Get the Folder containing the Recently Watched information.
     *
     * @return The Folder contains the Recently Watched information.
     */
    public Folder getFolder() {
        return mFolder;
    }
}
