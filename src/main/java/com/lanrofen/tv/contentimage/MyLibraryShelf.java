/*
 * Lists the library shelves, each with its view id, title string, folder id, browse type and an
 * optional empty-state definition. SequentialShelfLoader walks values() in declaration order to
 * configure each HorizontalShelf. When a shelf is opened, it posts a BrowseAllEvent with that
 * shelf's folder id and type.
 */
package com.lanrofen.tv.contentimage;

import com.lanrofen.tv.R;
import com.lanrofen.tv.event.BrowseAllEvent;

public enum MyLibraryShelf {
    /**
     * A null last argument means the shelf has no empty-state view, so the loader skips that step.
     */
    RECENT_CHANNELS(R.id.mylibrary_lastchannels, R.string.ml_recentchannels, "LAST_CHANNELS", BrowseAllEvent.Type.LAST_CHANNEL, null),
    RECENTLY_WATCHED(R.id.mylibrary_recentlywatched, R.string.ml_recentlywatched, "RECENTLYWATCHED", BrowseAllEvent.Type.RECENTLY_WATCHED, null),
    WATCHLIST(R.id.mylibrary_watchlist, R.string.ml_watchlist, "WATCHLIST", BrowseAllEvent.Type.WATCHLIST, MyLibraryEmptyShelf.WATCHLIST),
    FAVORITES(R.id.mylibrary_favorites, R.string.ml_favorites, Constants.DUMMY_ID, BrowseAllEvent.Type.FAVORITES, MyLibraryEmptyShelf.FAVORITES),
    RECOMMENDATIONS(R.id.mylibrary_suggestions, R.string.ml_recommendations, Constants.DUMMY_ID, BrowseAllEvent.Type.SUGGESTIONS, null),
    DOWNLOADS(R.id.mylibrary_downloads, R.string.ml_downloads, Constants.DUMMY_ID, BrowseAllEvent.Type.DOWNLOADS, MyLibraryEmptyShelf.DOWNLOADS);

    private int mResourceId;
    private int mTitleId;
    /**
     * Passed unchanged into BrowseAllEvent; three shelves carry the literal text "null" from
     * Constants, not a Java null.
     */
    private String mFolderId;
    private BrowseAllEvent.Type mType;
    private MyLibraryEmptyShelf mMyLibraryEmptyShelf;

    private static class Constants {
        public static final String DUMMY_ID = "null";
    }

    MyLibraryShelf(int resourceId, int titleId, String folderId, BrowseAllEvent.Type type, MyLibraryEmptyShelf emptyShelf) {
        mResourceId = resourceId;
        mTitleId = titleId;
        mFolderId = folderId;
        mType = type;
        mMyLibraryEmptyShelf = emptyShelf;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public BrowseAllEvent.Type getType() {
        return mType;
    }

    public MyLibraryEmptyShelf getEmptyShelf() {
        return mMyLibraryEmptyShelf;
    }
}
