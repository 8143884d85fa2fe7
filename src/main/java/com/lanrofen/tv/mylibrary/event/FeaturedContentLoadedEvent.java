package com.lanrofen.tv.mylibrary.event;

import com.lanrofen.core.model.Folder;

/**
 * Event sent when the featured content is loaded.
 */
public class FeaturedContentLoadedEvent extends MyLibraryEvent {

    /**
     * Folder containing the response data.
     */
    private Folder mFolder;

    /**
     * Constructor with the Folder that contains the content data.
     *
     * @param data The Featured content to store for later retrieval.
     */
    public FeaturedContentLoadedEvent(Folder data) {
        // The type is fixed to FEATURED_CONTENT_LOADED. The folder is stored as given, with no
        // null check.
        super(MyLibraryEvent.Type.FEATURED_CONTENT_LOADED);
        mFolder = data;
    }

    /**
     * Get the Featured Content.
     *
     * @return The Folder containing the Featured Content data.
     */
    public Folder getFolder() {
        return mFolder;
    }
}
