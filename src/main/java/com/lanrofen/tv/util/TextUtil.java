/*
 * Formats a byte count as megabytes or gigabytes with at most one decimal.
 */
package com.lanrofen.tv.util;

import java.text.DecimalFormat;

public class TextUtil {
    public static String bytesToMbGbString(long bytes) {
        String ret = "";

        DecimalFormat df = new DecimalFormat("#.#");

        // Whole megabytes below 1000 stay in MB, so 1,572,864 bytes gives "1.5 MB". Exactly 1000
        // MB gives "1 GB".
        if (bytes/1024l/1024l < 1000l) {
            ret = df.format(bytes/1024l/1024.0) + " MB";
        } else {
            ret = df.format(bytes/1024l/1024l/1024.0) + " GB";
        }

        return ret;
    }
}
