/*
 * Carries a recording outcome as a boxed Boolean, so besides true and false it may also hold null.
 */
package com.lanrofen.tv.event;

public class RecordResultEvent {
    private Boolean mSuccessResult;

    public RecordResultEvent(Boolean successResult) {
        mSuccessResult = successResult;
    }

    public Boolean getSuccessResult() {
        return mSuccessResult;
    }
}
