/*
 * Lists the caption colors as opaque ARGB ints and maps an int back to its constant.
 */
package com.lanrofen.widget.video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ClosedCaptioningColor{
    GREEN(0xFF00FF00),
    BLUE(0xFF0000FF),
    CYAN(0xFF00FFFF),
    RED(0xFFFF0000),
    YELLOW(0xFFFFFF00),
    MAGENTA(0xFFFF00FF),
    BLACK(0xFF000000),
    WHITE(0xFFFFFFFF);

    private final int mColor;
    /**
     * Holds the ARGB values in declaration order; enum constants are built before this static
     * field, so getColor works here.
     */
    private static final Integer[] COLORS = new Integer[] {GREEN.getColor(), BLUE.getColor(),
            CYAN.getColor(), RED.getColor(), YELLOW.getColor(), MAGENTA.getColor(),
            BLACK.getColor(), WHITE.getColor()};

    ClosedCaptioningColor(int color)
    {
        mColor = color;
    }

    public int getColor()
    {
        return mColor;
    }

    public static ClosedCaptioningColor getByValue(int color)
    {
        // Any int not listed here falls through to WHITE, including a listed color with a
        // different alpha byte.
        return color == 0xFF00FF00 ? GREEN :
                color == 0xFF0000FF ? BLUE :
                color == 0xFF00FFFF ? CYAN :
                color == 0xFFFF0000 ? RED :
                color == 0xFFFFFF00 ? YELLOW :
                color == 0xFFFF00FF ? MAGENTA :
                color == 0xFF000000 ? BLACK : WHITE;
    }

    public static List<Integer> getColorValues() {
        // Returns a new list on each call, so callers may change it without touching COLORS.
        return new ArrayList<>(Arrays.asList(COLORS));
    }
}
