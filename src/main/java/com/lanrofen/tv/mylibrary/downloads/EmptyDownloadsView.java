/*
 * Empty-state shelf for downloads. Each constructor fills it with the download messages, left and
 * right images and two buttons. updateViewState then switches it between a no-internet variant,
 * the default variant and hidden. Because the view can move back and forth between states, each
 * visible state sets the second message, its colour and the buttons again.
 */
package com.lanrofen.tv.mylibrary.downloads;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.tv.contentimage.MyLibraryEmptyShelf;
import com.lanrofen.tv.mylibrary.EmptyShelf;

public class EmptyDownloadsView extends EmptyShelf {
    /**
     * Chooses which variant of the view updateViewState shows, or hides the view.
     */
    public enum EmptyDownloadState{
        EMPTY_NO_INTERNET,      // Indicates the EmptyDownloadsView should show,
                                // with a no-internet message and no buttons
        EMPTY_INTERNET,         // Indicates the EmptyDownloadsView should show,
                                // with the default message and buttons
        NOT_EMPTY               // Indicates the EmptyDownloadsView should not display
    }

    public EmptyDownloadsView(Context context) {
        super(context);
        init();
    }

    public EmptyDownloadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyDownloadsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this, so the view has the same content however it is inflated.
     */
    private void init() {
        setTitle("");
        setFirstMessage(getContext().getString(R.string.my_library_downloads_empty_shelf_first_message));
        setSecondMessage(getContext().getString(R.string.my_library_downloads_empty_shelf_second_message));
        setLeftImage(ContextCompat.getDrawable(getContext(), R.drawable.downloads_left));
        setRightImage(ContextCompat.getDrawable(getContext(), R.drawable.downloads_right));
        setButtons(MyLibraryEmptyShelf.Type.TWO_BUTTONS);
    }

    /**
     * Passing a null state throws, since switching on a null enum raises a NullPointerException.
     */
    public void updateViewState(EmptyDownloadState state) {
        switch (state){
            case EMPTY_NO_INTERNET:
                setVisibility(View.VISIBLE);
                setSecondMessage(getContext().getString(R.string.downloads_empty_shelf_no_internet_second_message),
                                 getContext().getResources().getColor(R.color.orange1));
                setButtons(MyLibraryEmptyShelf.Type.NO_BUTTONS);
                break;
            // Restores the default message, white text and both buttons, undoing the no-internet
            // variant.
            case EMPTY_INTERNET:
                setVisibility(View.VISIBLE);
                setSecondMessage(getContext().getString(R.string.my_library_downloads_empty_shelf_second_message),
                                 getContext().getResources().getColor(R.color.white));
                setButtons(MyLibraryEmptyShelf.Type.TWO_BUTTONS);
                break;
            // NOT_EMPTY hides the view with GONE, which also frees its layout space.
            default:
                setVisibility(View.GONE);
                break;
        }
    }
}
