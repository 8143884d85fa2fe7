/*
 * Describes the three empty-state placeholders for library shelves. Each one holds a view id, two
 * side images, two message strings and a button layout type. SequentialShelfLoader reads these
 * values to fill an EmptyShelf view, and MyLibraryShelf links its shelves to them.
 */
package com.lanrofen.tv.contentimage;

import com.lanrofen.tv.R;

public enum MyLibraryEmptyShelf {
    WATCHLIST(R.id.my_library_watchlist_empty_shelf,
            R.drawable.watchlist_left,
            R.drawable.watchlist_right,
            R.string.my_library_watchlist_empty_shelf_first_message,
            R.string.my_library_watchlist_empty_shelf_second_message,
            Type.TWO_BUTTONS),
    FAVORITES(R.id.my_library_favorites_empty_shelf,
            R.drawable.favorites_left,
            R.drawable.favorites_right,
            R.string.my_library_favorites_empty_shelf_first_message,
            R.string.my_library_favorites_empty_shelf_second_message,
            Type.ONE_BUTTON),
    DOWNLOADS(R.id.downloads_empty_state,
            R.drawable.downloads_left,
            R.drawable.downloads_right,
            R.string.my_library_downloads_empty_shelf_first_message,
            R.string.my_library_downloads_empty_shelf_second_message,
            Type.TWO_BUTTONS);

    /**
     * Button layouts an empty shelf can show. No constant here uses AUTO_AUTH;
     * SequentialShelfLoader chooses it when the cache reports auto-auth state.
     */
    public enum Type {
        NO_BUTTONS,
        ONE_BUTTON,
        TWO_BUTTONS,
        AUTO_AUTH
    }

    /**
     * Id of the EmptyShelf view in the inflated library layout, looked up with findViewById.
     */
    private int mResourceId;
    private int mLeftImageId;
    private int mRightImageId;
    /**
     * String resource ids that the loader resolves with Context.getString.
     */
    private int mFirstMessage;
    private int mSecondMessage;
    private Type mType;

    MyLibraryEmptyShelf(int resourceId, int leftImageId, int rightImageId, int firstMessage, int secondMessage, Type type) {
        mResourceId = resourceId;
        mLeftImageId = leftImageId;
        mRightImageId = rightImageId;
        mFirstMessage = firstMessage;
        mSecondMessage = secondMessage;
        mType = type;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public int getLeftImageId() {
        return mLeftImageId;
    }

    public int getRightImageId() {
        return mRightImageId;
    }

    public int getFirstMessageId() {
        return mFirstMessage;
    }

    public int getSecondMessageId()  {
        return mSecondMessage;
    }

    public Type getType() {
        return mType;
    }
}
