/*
 * Extracts title and series identifiers from a launching Intent, preferring intent extras and
 * otherwise scanning the data string for key=value pairs.
 */
package com.lanrofen.tv;

import android.content.Intent;

public class DeepLink {
    public static final String TITLE_KEY = "titleId";

    public static final String SERIES_KEY = "seriesId";

    private String mTitle;
    private String mSeries;

    private DeepLink(String title, String series) {
        mTitle = title;
        mSeries = series;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSeries() {
        return mSeries;
    }

    public static class Factory {

        public static DeepLink create(Intent intent) {
            // Returns null when the intent is null or neither identifier is found; otherwise
            // either field may still be null.
            DeepLink result = null;

            if (intent != null) {
                String data = intent.getDataString();
                String title = getValue(intent, TITLE_KEY, data);
                String series = getValue(intent, SERIES_KEY, data);

                if (title != null || series != null) {
                    result = new DeepLink(title, series);
                }
            }

            return result;
        }
    }

    private static String getValue(Intent intent, String key, String data) {
        String result = null;

        // An extra with this key wins even if the data string also holds the key.
        if (intent.hasExtra(key)) {
            result = intent.getStringExtra(key);
        }
        else if (data != null) {
            String keyWithEquals = key + '=';
            // The key match ignores case, but the value is cut from the original string and not
            // decoded; for "x?TitleId=42&seriesId=7" the title is "42" and the series is "7".
            int index = data.toLowerCase().indexOf(keyWithEquals.toLowerCase());
            if (index != -1) {
                int fromIndex = index + keyWithEquals.length();
                int ampersandIndex = data.indexOf('&', fromIndex);
                // With no following '&', the value runs to the end of the string.
                if (ampersandIndex == -1) {
                    result = data.substring(fromIndex);
                }
                else {
                    result = data.substring(fromIndex, ampersandIndex);
                }
            }
        }

        return result;
    }

}
