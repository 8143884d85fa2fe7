/*
 * Caption font styles with display text, converting between that text, the constants, list
 * positions and Android Typefaces.
 */
package com.lanrofen.widget.video;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

public enum ClosedCaptioningStyle
{
    REGULAR("Regular"),
    ITALIC("Italic"),
    BOLD("Bold"),
    BOLD_ITALIC("Bold Italic");

    private static String SANS_SERIF = "sans-serif";
    private String mText;

    private ClosedCaptioningStyle(String text)
    {
        mText = text;
    }

    public String toString()
    {
        return mText;
    }

    public static ClosedCaptioningStyle getByValue(String value)
    {
        // Upper-cases the text and turns spaces into underscores, so the display text "Bold
        // Italic" maps to BOLD_ITALIC.
        return valueOf(ClosedCaptioningStyle.class, value.toUpperCase(Locale.ROOT).replace(" ", "_"));
    }

    public static String[] getValues()
    {
        // The order matches the declaration, so positions from getIndexOf line up with this array.
        return new String[]{REGULAR.toString(), ITALIC.toString(), BOLD.toString(),
                BOLD_ITALIC.toString()};
    }

    public static int getIndexOf(String text)
    {
        // Gives the position of text in getValues, so "Bold" gives 2; null, empty or unknown text
        // gives 0, the Regular entry.
        int position = 0;
        if (!TextUtils.isEmpty(text))
        {
            position = Arrays.asList(getValues()).indexOf(text);

            if (position < 0)
            {
                position = 0;
            }
        }
        return position;
    }

    public static Typeface getTypeface(String text)
    {
        // Regular and any unmatched text keep Typeface.DEFAULT; text must not be null because
        // equals is called on it.
        Typeface fontStyle =  Typeface.DEFAULT;

        if (text.equals(BOLD.toString()))
        {
            fontStyle = Typeface.create(SANS_SERIF, Typeface.BOLD);
        }
        else if (text.equals(BOLD_ITALIC.toString()))
        {
            fontStyle = Typeface.create(SANS_SERIF, Typeface.BOLD_ITALIC);
        }
        else if (text.equals(ITALIC.toString()))
        {
            fontStyle = Typeface.create(SANS_SERIF, Typeface.ITALIC);
        }

        return fontStyle;
    }
}
