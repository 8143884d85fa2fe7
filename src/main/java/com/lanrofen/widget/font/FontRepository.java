/*
 * Loads typefaces from the app's fonts asset folder by name and keeps each one in a static cache.
 * initialize must be called with a context before the first get. Without it the asset lookup
 * throws, and get logs that and returns null.
 */
package com.lanrofen.widget.font;

import android.content.Context;
import android.graphics.Typeface;

import com.lanrofen.widget.Log;

import java.util.Hashtable;

public class FontRepository {
    private static final String LOG_TAG = FontRepository.class.getSimpleName();

    private static Context sContext;
    private static final Hashtable<String, Typeface> sFontCache = new Hashtable<>();
    private static String mFontsSuffix = ".ttf";

    public static final String RUTLEDGE_LIGHT = "RutledgeLight";
    public static final String RUTLEDGE_REGULAR = "RutledgeRegular";
    public static final String RUTLEDGE_BOLD = "RutledgeBold";
    public static final String ICON = "stva_icon_font";

    public static void initialize(Context context){
        sContext = context;
    }

    public static Typeface get(String name) {
        // The check and the load both run under the cache lock, so two threads asking for the same
        // new font load it only once.
        synchronized (sFontCache) {
            if (!sFontCache.containsKey(name)) {
                Typeface tf;

                try {
                    // RutledgeBold resolves to fonts/RutledgeBold.ttf. A failed load is not
                    // cached, so a later call tries again.
                    tf = Typeface.createFromAsset(sContext.getAssets(), String.format("fonts/%s" + mFontsSuffix, name));
                    sFontCache.put(name, tf);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Could not get typeface '" + name + "' because: " + e.getMessage());
                    return null;
                }
            }

            return sFontCache.get(name);
        }
    }
}
