/*
 * Caption typefaces, each holding a display name, a font file name and a path built from that file
 * name.
 */
package com.lanrofen.widget.video;

import java.util.Locale;

public enum CustomTypeface {

    SERIF("Serif", "PropSpacedSerif"), SANS_SERIF("Sans Serif", "PropSpacedSansSerif"),
    MONOSPACED_SANS_SERIF("Monospaced Sans Serif", "MonoSansSerif"),
    MONOSPACED_SERIF("Monospaced Serif", "MonoSerif"),
    CASUAL("Casual", "Casual"), SCRIPT("Script", "Cursive"),
    SMALL_CAPS("Small Caps", "SmallCaps");

    private static final String PATH_TEMPLATE = "fonts/%s.ttf";
    private final String mTypeface;
    private final String mTypefacePath;
    private final String mFileName;

    CustomTypeface(String value, String fileName) {
        mTypeface = value;
        mFileName = fileName;
        // Builds the path once per constant, so SCRIPT, whose file name is "Cursive", gets
        // "fonts/Cursive.ttf".
        mTypefacePath = String.format(PATH_TEMPLATE, fileName);
    }

    public String getValue(){
        return mTypeface;
    }

    public String getFileName(){
        return mFileName;
    }

    public String getPathValue(){
        return mTypefacePath;
    }

    public static CustomTypeface getByValue(String value){
        // Looks up a constant by name ignoring case, so "casual" gives CASUAL; unknown names throw
        // IllegalArgumentException.
        return valueOf(CustomTypeface.class, value.toUpperCase(Locale.ROOT));
    }
}
