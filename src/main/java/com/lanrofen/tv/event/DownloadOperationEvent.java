/*
 * Reports a download-related Action, optionally with the title involved or with an error title and
 * message. Which fields are set depends on the constructor chosen, and the rest stay null.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.model.Title;

public class DownloadOperationEvent {
    private Action mAction;
    private Title mTitle;
    private String mErrorTitle;
    private String mErrorMessage;

    public DownloadOperationEvent(Action action) {
        mAction = action;
    }

    public DownloadOperationEvent(Action action, Title title) {
        mAction = action;
        mTitle = title;
    }

    /**
     * Here title is the error heading text, not a Title model, so getTitle returns null for events
     * built this way.
     */
    public DownloadOperationEvent(Action action, String title, String message) {
        mAction = action;
        mErrorTitle = title;
        mErrorMessage = message;
    }

    public Action getAction() {
        return mAction;
    }

    public Title getTitle() {
        return mTitle;
    }

    public String getErrorTitle() {
        return mErrorTitle;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }


    public enum Action {
        LAUNCH_DOWNLOAD, SHOW_REGISTER, SHOW_UNENTITLED, DEVICE_LIMIT, CELLULAR_MESSAGE, VIDEO_QUALITY, MEMORY, VIDEO_ERROR, SERVICE_ERROR, QUEUE_MESSAGE, MANUAL_REGISTER, DOWNLOAD_COMPLETE, DOWNLOAD_QUEUED
    }
}
