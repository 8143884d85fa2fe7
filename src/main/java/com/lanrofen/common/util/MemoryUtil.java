/*
 * Reports free and total space for the internal data partition and the external storage directory,
 * each computed as a StatFs block count times the block size, and turns byte counts into text. The
 * private helpers create a StatFs for the given path and call the long getters on API 18
 * (JELLY_BEAN_MR2) and later, or the int getters before that. External sizes are read only when
 * externalMemoryAvailable reports the storage as mounted. Otherwise those methods return a message
 * string instead of a size.
 */
package com.lanrofen.common.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryUtil {
    public static final long KB = 1024;
    public static final long MB = 1024 * 1024;
    /**
     * 1024*1024*1024 is 1,073,741,824, which still fits in an int before it is widened to long.
     */
    public static final long GB = 1024 * 1024 * 1024;

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableInternalMemorySizeBytes() {
        // For example, 250,000 available blocks of 4,096 bytes give 1,024,000,000 bytes.
        return getInternalAvailableBlocks() * getInternalBlockSize();
    }

    public static long getTotalInternalMemorySizeBytes() {
        return getInternalBlockCount() * getInternalBlockSize();
    }

    public static String getAvailableInternalMemorySize() {
        return formatSize(getAvailableInternalMemorySizeBytes());
    }

    public static String getAvailableInternalMemorySize(long minBytesToLeave) {
        // The reserve is subtracted before formatting. A reserve larger than the free space gives
        // a negative count, which is below 1024 and so is printed without a suffix.
        return formatSize(getAvailableInternalMemorySizeBytes() - minBytesToLeave);
    }

    public static String getAvailableInternalMemorySizeDecimal() {
        return formatSize(getAvailableInternalMemorySizeBytes(), true);
    }

    public static String getTotalInternalMemorySize() {
        return formatSize(getInternalBlockCount() * getInternalBlockSize());
    }

    public static String getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            return formatSize(getExternalAvailableBlocks() * getExternalBlockSize());
        }
        else {
            return "Could not find available external memory size";
        }
    }

    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            return formatSize(getExternalBlockCount() * getExternalBlockSize());
        }
        else {
            return "Could not find total external memoery size";
        }
    }

    /**
     * Divides by 1024 up to three times and stops at GB, so larger values stay in GB. With
     * decimals false it uses truncating long division, so 5,368,709,120 bytes → 5,242,880 KB →
     * 5,120 MB → 5 → "5GB". With decimals true it keeps the fraction, so 1,536 → 1.5 → "1.5KB".
     * Values under 1024 get no suffix.
     */
    public static String formatSize(long size, boolean decimals) {
        String suffix = null;

        double dSize = size;
        if (decimals) {
            if (dSize >= 1024) {
                suffix = "KB";
                dSize /= 1024;
                if (dSize >= 1024) {
                    suffix = "MB";
                    dSize /= 1024;
                    if (dSize >= 1024) {
                        dSize /= 1024;
                        suffix = "GB";
                    }
                }
            }

            // Rounds to two decimal places, e.g. 1.23456 → round(123.456) = 123 → 1.23.
            dSize = Math.round(dSize * 100);
            dSize = dSize / 100;
        }
        else {
            if (size >= 1024) {
                suffix = "KB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "MB";
                    size /= 1024;
                    if (size >= 1024) { // divide by gig and exit
                        size /= 1024;
                        suffix = "GB";
                    }
                }
            }
        }

        StringBuilder resultBuffer = new StringBuilder(decimals ? Double.toString(dSize) : Long.toString(size));
        if (!decimals) {
            // Inserts a comma every three digits from the right, so "1234567" takes offsets 4 and
            // then 1 to become "1,234,567". After the divisions this only happens for 1000–1023 of
            // a unit or for large GB counts.
            int commaOffset = resultBuffer.length() - 3;
            while (commaOffset > 0) {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            }
        }

        if (suffix != null) {
            resultBuffer.append(suffix);
        }

        return resultBuffer.toString();
    }

    public static String formatSize(long size) {
        return formatSize(size, false);
    }

    /**
     * Picks the unit by range and prints one decimal place, using the default locale's separator.
     * For example, 1,572,864 bytes lies in [MB, GB), giving 1.5 → "1.5MB". 500 bytes stays in
     * Bytes and prints as "500.0Bytes".
     */
    public static String formatSizeAsDecimalWithOnePrecision(long size) {
        String suffix = "Bytes";

        double dSize = size;

        if(dSize >= KB && dSize < MB) {
            suffix = "KB";
            dSize /= KB;
        } else if (dSize >= MB && dSize < GB) {
            suffix = "MB";
            dSize /= MB;
        } else if (dSize >= GB) {
            suffix = "GB";
            dSize /= GB;
        }

        StringBuilder resultBuffer = new StringBuilder(String.format("%.1f", dSize));

        if (suffix != null) {
            resultBuffer.append(suffix);
        }

        return resultBuffer.toString();
    }

    private static final long getInternalBlockSize() {
        return getBlockSize(Environment.getDataDirectory());
    }

    private static final long getExternalBlockSize() {
        return getBlockSize(Environment.getExternalStorageDirectory());
    }

    @SuppressWarnings("deprecation")
    private static long getBlockSize(File path) {
        StatFs stat = new StatFs(path.getPath());

        // The long getters exist only from API 18. Older devices fall back to the int getters,
        // which is why deprecation warnings are suppressed on these three helpers.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() : stat.getBlockSize();
    }

    private static final long getInternalAvailableBlocks() {
        return getAvailableBlocks(Environment.getDataDirectory());
    }

    private static final long getExternalAvailableBlocks() {
        return getAvailableBlocks(Environment.getExternalStorageDirectory());
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableBlocks(File path) {
        StatFs stat = new StatFs(path.getPath());

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
    }

    private static final long getInternalBlockCount() {
        return getBlockCount(Environment.getDataDirectory());
    }

    private static final long getExternalBlockCount() {
        return getBlockCount(Environment.getExternalStorageDirectory());
    }

    @SuppressWarnings("deprecation")
    private static long getBlockCount(File path) {
        StatFs stat = new StatFs(path.getPath());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockCountLong() : stat.getBlockCount();
    }
}
