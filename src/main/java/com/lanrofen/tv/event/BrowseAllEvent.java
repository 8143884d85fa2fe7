/*
 * Carries a folder's title and id together with a Type naming the section it belongs to, such as
 * watchlist, on demand, search or downloads. All three are set once in the constructor and only
 * read afterwards.
 */
package com.lanrofen.tv.event;

public class BrowseAllEvent {
    private String mFolderTitle;
    private String mFolderId;
    private Type mType;

    public BrowseAllEvent(String folderTitle, String folderId, Type type) {
        mFolderTitle = folderTitle;
        mFolderId = folderId;
        mType = type;
    }

    public String getFolderTitle() {
        return mFolderTitle;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public Type getType() {
        return mType;
    }

    public enum Type {
        WATCHLIST, ON_DEMAND, ON_DEMAND_NETWORK, NETWORK, LAST_CHANNEL, RECENTLY_WATCHED, FAVORITES, SUGGESTIONS, SEARCH, KID_ZONE_VOD, KID_ZONE_STREAMABLE, DOWNLOADS
    }
}
