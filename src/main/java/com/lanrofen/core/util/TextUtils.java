package com.lanrofen.core.util;

/**
 * String helpers for the core layer, which does not use android.text.TextUtils.
 */
public class TextUtils {

    /**
     * True for null or a zero-length string.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins the tokens' string forms with the delimiter between them, e.g. "|" and [1, 2] give
     * "1|2".
     */
    public static String join(CharSequence delimiter, Iterable<?> tokens) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object token : tokens) {
            if (!first) {
                builder.append(delimiter);
            }
            builder.append(token);
            first = false;
        }
        return builder.toString();
    }

    /**
     * Splits text on the regular expression, keeping trailing empty strings. An empty text gives
     * an empty array.
     */
    public static String[] split(String text, String expression) {
        return text.length() == 0 ? new String[0] : text.split(expression, -1);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }
}
