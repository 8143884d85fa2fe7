/*
 * Stand-in for com.apptimize.Apptimize of the Apptimize A/B testing SDK (not served by any registry here). There
 * is no remote experiment service behind it, so every ApptimizeVar keeps its default value.
 */
package com.apptimize;

import android.content.Context;
import android.util.Log;

public class Apptimize {
    private static final String LOG_TAG = Apptimize.class.getSimpleName();

    public static void setup(Context context, String appKey) {
        Log.d(LOG_TAG, "Set up without a remote experiment service; variables answer their defaults");
    }
}
