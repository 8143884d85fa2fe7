/*
 * A TextView whose typeface can be set from the XML fontFile attribute, from setFont or from
 * setCustomFont, each resolved through FontRepository. It also builds an accessibility string that
 * falls back from the content description to the text and then to the hint.
 */
package com.lanrofen.widget.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrofen.widget.R;

@SuppressWarnings("unused")
public class CustomFontTextView extends TextView {

    /**
     * A Typeface is applied and followed by invalidate only when one loads; a name FontRepository
     * cannot load leaves the view unchanged.
     */
    public void setFont(String ttf) {
        Typeface font = FontRepository.get(ttf);
        if (null != font) {
            setTypeface(font);
            invalidate();
        }
    }

    public CustomFontTextView(Context context) {
        super(context);
        setup(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.CustomFont, 0, 0);

            String fontType;
            try {
                fontType = a.getString(R.styleable.CustomFont_fontFile);
            } finally {
                a.recycle();
            }

            // A missing or empty value keeps the default typeface.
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

    public boolean setCustomFont(Context context, String font) {
        boolean success = false;
        Typeface typeface = null;

        try {
            typeface = FontRepository.get(font);
        } catch (Exception e) {
            return success;
        }
        setTypeface(typeface);
        success = true;

        return success;
    }

    /**
     * Provides an accessible description of this view.
     *
     * @return The content description if present, the text if present, otherwise the hint.
     */
    public CharSequence getTextForAccessibility()
    {
        CharSequence description = this.getContentDescription();

        // Only a null description falls through, so an empty description is returned as it is. For
        // example, no description, empty text and the hint "Search" give "Search".
        if (description == null) {
            description = this.getText();
            if(TextUtils.isEmpty(description)) {
                description = this.getHint();
            }
        }

        return description;
    }
}
