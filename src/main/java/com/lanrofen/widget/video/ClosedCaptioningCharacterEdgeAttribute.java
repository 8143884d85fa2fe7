/*
 * Names the closed caption character edge styles, each with display text returned by toString.
 */
package com.lanrofen.widget.video;

import java.util.Locale;

public enum ClosedCaptioningCharacterEdgeAttribute {
    NONE("None"),
    RAISED_EDGES("Raised Edges"),
    DEPRESSED_EDGES("Depressed Edges"),
    DROP_SHADOW("Drop Shadow");

    private final String mAttribute;

    ClosedCaptioningCharacterEdgeAttribute(String attribute){
        mAttribute = attribute;
    }

    public String toString() { return mAttribute; }

    public static ClosedCaptioningCharacterEdgeAttribute getByValue(String value) {
        // Matches enum constant names ignoring case, so "drop_shadow" gives DROP_SHADOW; an
        // unknown name throws IllegalArgumentException.
        return valueOf(ClosedCaptioningCharacterEdgeAttribute.class, value.toUpperCase(Locale.ROOT));
    }
}
