/*
 * A Button whose typeface comes from the XML fontFile attribute or from setFont, with fonts looked
 * up by name in FontRepository's cache.
 */
package com.lanrofen.widget.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanrofen.widget.R;

@SuppressWarnings("unused")
public class CustomFontButton extends Button {
    public CustomFontButton(Context context) {
        super(context);
        setup(context, null);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CustomFont, 0, 0);

            String fontType;
            try {
                fontType = a.getString(R.styleable.CustomFont_fontFile);
            } finally {
                a.recycle();
            }

            // A missing or empty attribute keeps the theme's typeface. A name that FontRepository
            // cannot load comes back as null and is ignored too.
            if ((fontType != null) && (fontType.length() > 0)) {
                // map the "SemiBold" alias to the actual font name
                if (fontType.equals("SemiBold")) {
                    fontType = "OpenSans-Semibold";
                }

                Typeface typeface = FontRepository.get(fontType);
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Takes a bare font name such as RutledgeBold, with no folder or extension. Unlike the XML
     * path, it does not map the SemiBold alias, and an unknown name leaves the current typeface
     * and skips the redraw.
     */
    public void setFont(String ttf) {
        Typeface font = FontRepository.get(ttf);
        if (null != font) {
            setTypeface(font);
            invalidate();
        }
    }
}
