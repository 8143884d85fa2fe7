/*
 * A TextView that renders its text in the OpenSans Light font from the app assets; each
 * constructor calls init, which applies the typeface cached by getTypeface.
 */
package com.lanrofen.tv.wear.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class WearTexViewLight extends TextView {

    /**
     * Static, so all instances of this view share one Typeface loaded at most once per process.
     */
    private static Typeface sTypeFace;

    public static Typeface getTypeface(Context context) {
        // Only the first call reads the asset; later calls ignore the context and return the
        // cached object.
        if (sTypeFace == null) {
            sTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        }

        return sTypeFace;
    }

    public WearTexViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WearTexViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WearTexViewLight(Context context) {
        super(context);
        init();
    }

    private void init() {
        Typeface tf = getTypeface(getContext());
        setTypeface(tf);
    }

}
