/*
 * Carries one Folder, set at construction and replaceable later through setFolder on the same
 * instance.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Folder;

public class RecommendationFolderLoadedEvent {

    private Folder mFolder;

    public RecommendationFolderLoadedEvent(Folder folder) {
        mFolder = folder;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }
}
