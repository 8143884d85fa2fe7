package com.lanrofen.tv.mylibrary.event;

import com.lanrofen.core.model.Folder;

/**
 * Event sent to notify when the recommendations are loaded.
 */
public class RecommendationsLoadedEvent extends MyLibraryEvent {

    /**
     * The Folder associated to the recommendations response.
     */
    private Folder mFolder;

    /**
     * Constructor including the folder data where the content is loaded.
     *
     * @param data The data associated to the recommendations response.
     */
    public RecommendationsLoadedEvent(Folder data) {
        // The type is fixed to RECOMMENDATIONS_LOADED. The folder is stored as given, with no null
        // check.
        super(MyLibraryEvent.Type.RECOMMENDATIONS_LOADED);
        mFolder = data;
    }

    /**
     * Get the Folder object that contains the related content.
     *
     * @return The Folder object associated to the recommendations response.
     */
    public Folder getFolder() {
        return mFolder;
    }
}
