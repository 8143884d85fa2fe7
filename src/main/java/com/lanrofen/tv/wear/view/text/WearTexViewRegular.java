/*
 * A TextView that renders its text in the OpenSans Regular font from the app assets; each
 * constructor calls init, which applies the typeface cached by getTypeface.
 */
package com.lanrofen.tv.wear.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class WearTexViewRegular extends TextView {

    /**
     * Static and separate from the Light view's cache, so each class holds its own single
     * Typeface.
     */
    private static Typeface sTypeFace;

    public static Typeface getTypeface(Context context) {
        // Only the first call reads the asset; later calls ignore the context and return the
        // cached object.
        if (sTypeFace == null) {
            sTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }

        return sTypeFace;
    }

    public WearTexViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WearTexViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WearTexViewRegular(Context context) {
        super(context);
        init();
    }

    private void init() {
        Typeface tf = getTypeface(getContext());
        setTypeface(tf);
    }

}
