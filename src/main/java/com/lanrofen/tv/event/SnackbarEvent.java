/*
 * Holds an Action, a title, a selected set-top box device and an error flag, all fixed at
 * construction; SEND_TV_SNACKBAR is the only Action value.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;

public class SnackbarEvent {
    private Action mAction;
    private Title mTitle;
    private Device mSelectedTopBox;
    private boolean mIsError;

    public SnackbarEvent(Action action, Title title, Device selectedTopBox, boolean error) {
        mAction = action;
        mTitle = title;
        mSelectedTopBox = selectedTopBox;
        mIsError = error;
    }

    public Action getAction() {
        return mAction;
    }

    public Title getTitle() {
        return mTitle;
    }

    /**
     * Returns the device passed to the constructor as selectedTopBox.
     */
    public Device getDevice() {
        return mSelectedTopBox;
    }

    public boolean isError() {
        return mIsError;
    }

    public enum Action {SEND_TV_SNACKBAR}

}
