/*
 * An EditText that shares the fontFile typeface setup and setFont with the other custom font
 * views. It also hooks input connection creation so that multi-line fields can show an IME action
 * key.
 */
package com.lanrofen.widget.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lanrofen.widget.R;

@SuppressWarnings("unused")
public class CustomFontEditText extends EditText {
	public CustomFontEditText(Context context) {
		super(context);
		setup(context, null);
	}

	public CustomFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, attrs);
	}

	public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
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

			// A missing, empty or unloadable name keeps the default typeface.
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

	public void setFont(String ttf) {
		Typeface font = FontRepository.get(ttf);
		if (null != font) {
			setTypeface(font);
			invalidate();
		}
	}

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super fills outAttrs first, including the flags it derives from the input type, and the
        // adjustment below edits that result.
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // multi-line fields keep their IME enter action
        if ((getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
            // Clears only the no-enter-action bit. For example, Done plus that flag becomes plain
            // Done, so the keyboard can offer the action key instead of only a newline.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }

}
