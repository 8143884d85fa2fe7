/*
 * Carries the outcome of a set-top box Action. The constructor fixes the action, while the
 * BaseResult and error flag are set afterwards and default to null and false.
 */
package com.lanrofen.tv.event;

import com.lanrofen.core.service.BaseResult;

public class SetTopBoxResultEvent {
    private boolean mError;
    private BaseResult mResult;
    private Action mAction;

    public SetTopBoxResultEvent(Action action) {
        mAction = action;
    }

    public BaseResult getResult() {
        return mResult;
    }

    public void setResult(BaseResult result) {
        this.mResult = result;
    }

    public void setError(boolean error) {
        mError = error;
    }

    public boolean isError() {
        return mError;
    }

    public Action getAction() {
        return mAction;
    }

    public enum Action {ACTION_LINEAR, ACTION_VOD, ACTION_INFORM, ACTION_RECORD}

}
