/*
 * Ties three caption size constants to the font size values 75, 100 and 150 and looks them up by
 * value or by name.
 */
package com.lanrofen.widget.video;

import com.lanrofen.widget.Log;

public enum ClosedCaptioningSize{

    SMALL(75), NORMAL(100), LARGE(150);

    private final int mFontSize;

    ClosedCaptioningSize(int size){
        mFontSize = size;
    }

    public int getValue(){
        return mFontSize;
    }

    public static ClosedCaptioningSize getByFontSize(int size){
        ClosedCaptioningSize size_enum;
        // Only exact matches resolve; any other size, such as 120, logs and returns null, so
        // callers must check for null.
        switch (size){
            case 75:
                size_enum = SMALL;
                break;
            case 100:
                size_enum = NORMAL;
                break;
            case 150:
                size_enum = LARGE;
                break;
            default:
                size_enum = null;
                Log.d("ClosedCaptioningSize", "Unknown size");
        }
        return size_enum;
    }

    public static ClosedCaptioningSize getByValue(String value) {
        // Matches constant names after upper-casing, so "large" gives LARGE; unknown names throw
        // IllegalArgumentException.
        return valueOf(ClosedCaptioningSize.class, value.toUpperCase());
    }
}
