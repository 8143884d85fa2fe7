/*
 * Reports a state as one Action (in progress, complete or error), fixed at construction.
 */
package com.lanrofen.tv.event;

public class SendTvOperationEvent {
    private Action mAction;

    public SendTvOperationEvent(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public enum Type {
        SEND_TO_TV, RECORD
    }
    public enum Action {
        IN_PROGRESS, COMPLETE, ERROR
    }
}
