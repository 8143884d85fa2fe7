/*
 * Wraps a loaded Folder so it can be passed along as an event; the setter can replace it later,
 * and nothing rejects null.
 */
package com.lanrofen.tv.ondemand.event;

import com.lanrofen.core.model.Folder;

public class FolderLoadedEvent
{

    private Folder mFolder;

    public FolderLoadedEvent(Folder folder)
    {
        this.mFolder = folder;
    }

    public Folder getFolder()
    {
        return mFolder;
    }

    public void setFolder(Folder folder)
    {
        this.mFolder = folder;
    }

}
