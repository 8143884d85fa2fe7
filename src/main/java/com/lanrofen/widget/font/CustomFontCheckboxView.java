/*
 * A CheckBox that takes its typeface and an optional text padding from XML, and only when
 * attributes are given. setup reads the fontFile attribute through FontRepository and then the
 * textPadding dimension. That dimension replaces or adds to the left padding depending on the
 * platform level, and setFont changes the typeface at run time.
 */
package com.lanrofen.widget.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lanrofen.widget.R;

@SuppressWarnings("unused")
public class CustomFontCheckboxView extends CheckBox {
    public CustomFontCheckboxView(Context context) {
        super(context);
        setup(context, null);
    }

    public CustomFontCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CustomFontCheckboxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            setFont(context, attrs);
            setTextPadding(context, attrs);
        }
    }

    private void setFont(Context context, AttributeSet attrs) {
        // Same fontFile handling as the other custom font views: a missing, empty or unloadable
        // name keeps the default typeface.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFont, 0, 0);

        String fontType;
        try {
            fontType = a.getString(R.styleable.CustomFont_fontFile);
        } finally {
            a.recycle();
        }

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

    private void setTextPadding(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckBoxTextPadding, 0, 0);

        float textPadding;
        try {
            // Float.MIN_VALUE, the smallest positive float, serves as the marker for an absent
            // attribute. getDimension returns the value already converted to pixels.
            textPadding = a.getDimension(R.styleable.CheckBoxTextPadding_textPadding, Float.MIN_VALUE);
        } finally {
            a.recycle();
        }

        if (textPadding != Float.MIN_VALUE) {
            if (Build.VERSION.SDK_INT >= 17) {
                // From API 17 the value replaces the left padding and is truncated, so 12.7 px
                // becomes 12 whatever the padding was before.
                setPadding((int) textPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else {
                // Below API 17 the pixel value is rounded and added to the current left
                // padding. For example, 24 px adds 24 to the left padding at any density.
                final float scale = getResources().getDisplayMetrics().density;
                int calculatedPadding = getPaddingLeft() + (int) (textPadding + 0.5f);
                setPadding(calculatedPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());

            }
        }
    }

    /**
     * Public variant that takes a bare font name. It does not map the SemiBold alias and redraws
     * only when the font loads.
     */
    public void setFont(String ttf) {
        Typeface font = FontRepository.get(ttf);
        if (null != font) {
            setTypeface(font);
            invalidate();
        }
    }
}
