package com.lanrofen.widget.font;

import android.content.Context;
import android.graphics.Typeface;

import com.lanrofen.widget.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the system default typefaces for the whole process, so every view that uses
 * that default face draws with a font from assets instead.
 */
public class TypefaceUtil {
    private static final String LOG_TAG = TypefaceUtil.class.getSimpleName();

    /**
     * Loads the asset font and stores it in the static {@link Typeface} field of the given name,
     * for example "SERIF" with "fonts/RutledgeLight.ttf". Failures are logged and leave the
     * default unchanged.
     *
     * @param context                  Context whose assets hold the font
     * @param staticTypefaceFieldName  Name of the static Typeface field to replace
     * @param fontAssetName            Path of the font within the assets
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not set default font " + staticTypefaceFieldName + " to " + fontAssetName + ": " + e.getMessage());
        }
    }
}
