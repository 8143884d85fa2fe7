/*
 * Maps the three voice actions to and from the lowercase strings that carry them, and fromValue is
 * the inverse of getValue.
 */
package com.lanrofen.commonwear.model;

import android.util.Log;

public enum VoiceActionEnum {
    NONE("none"),
    WATCH("watch"),
    RECORD("record");

    private static final String LOGGING_TAG = VoiceActionEnum.class.getSimpleName();

    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    VoiceActionEnum(String value) {
        mValue = value;
    }

    /**
     * Checks the string against each constant's current value in turn, so "watch" yields WATCH. An
     * unmatched string is logged and yields null, and a null argument throws NullPointerException.
     */
    public static VoiceActionEnum fromValue(String value) {
        VoiceActionEnum retVal;

        if(value.equals(VoiceActionEnum.NONE.getValue())){
            retVal = NONE;
        } else if(value.equals(VoiceActionEnum.WATCH.getValue())){
            retVal = WATCH;
        } else if(value.equals(VoiceActionEnum.RECORD.getValue())){
            retVal = RECORD;
        } else {
            Log.e(LOGGING_TAG, "Error converting string to enum value");
            retVal = null;
        }
        return retVal;
    }
}
