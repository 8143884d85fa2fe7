package com.lanrofen.tv.event;

/**
 * This event is for general controls of progress dialogs.
 */
public class ProgressBarEvent {

    private Type mType;

    public ProgressBarEvent(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public enum Type {
        SHOW_PROGRESS_BAR, DISMISS_PROGRESS_BAR, SHOW_PROGRESS_BAR_NO_TIMER
    }

}
