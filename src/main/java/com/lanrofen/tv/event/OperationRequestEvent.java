/*
 * Carries one Action, such as choosing a delivery or set-top box or pausing or resuming playback,
 * fixed at construction.
 */
package com.lanrofen.tv.event;

public class OperationRequestEvent {

    private Action mAction;

    public OperationRequestEvent(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public enum Action {

        SELECT_DELIVERY, SELECT_STB_FOR_RECORD, SELECT_STB_FOR_WATCH_ON_TV, SELECT_STB_CHANNEL, PAUSE_PLAYBACK, RESUME_PLAYBACK
    }
}
