/*
 * Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (not served by any registry here). It records the
 * kits it was given on the first call, as the app's start code expects; it sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static final String LOG_TAG = Fabric.class.getSimpleName();

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = Collections.unmodifiableList(kits);
    }

    /**
     * Sets Fabric up with the given kits. Later calls keep the instance (and the kits) of the first one.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(Arrays.asList(kits));
            Log.d(LOG_TAG, "Initialized with " + sInstance.mKits.size() + " kit(s)");
        }
        return sInstance;
    }
}
