/*
 * A checkable button built from an inflated layout that holds a background view, an icon, a label
 * and a checkmark badge. Each constructor inflates the children first and then applies the XML
 * attributes, because the styling steps write to those children. Colors come from a Type that
 * initButtonColors loads once. setChecked, setUnchecked and setProgress then swap between those
 * stored colors and keep mCurrentlySelected and mAnimating in step. Either setChecked or
 * setUnchecked cancels a running spinner on the checkmark, and each of those two rewrites the
 * content description from the current label.
 */
package com.lanrofen.tv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class CustomIconCheckedButton extends RelativeLayout {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = CustomIconCheckedButton.class.getSimpleName();

    /**
     * Badge over the button. It shows the check glyph when checked and the loader glyph during
     * progress, and is INVISIBLE when unchecked, so its space is kept.
     */
    protected CustomFontTextView mCheckmark;
    /**
     * Body drawable for the unchecked state, loaded from the Type's unchecked selector.
     */
    Drawable mButtonBodyColor;
    /**
     * Resolved color int that setChecked paints onto the checkmark's mutated background.
     */
    int mCheckmarkUndermaskColor;
    Drawable mCheckedButtonBodyColor;

    private View mBackground;
    private CustomFontTextView mIcon;
    private CustomFontTextView mLabel;
    private ColorStateList mCheckedFgColor;
    private int mTextColor;
    /**
     * Backs isChecked and is set only by setChecked and setUnchecked. A construction without
     * attributes applies neither, so it stays false.
     */
    private boolean mCurrentlySelected = false;
    /**
     * True from setProgress until the next setChecked or setUnchecked clears the checkmark's
     * animation.
     */
    private boolean mAnimating = false;

    public CustomIconCheckedButton(Context context) {
        super(context);
        configCustomViews(context);
        applyCheckedStyling(context, null);
    }

    public CustomIconCheckedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configCustomViews(context);
        applyCheckedStyling(context, attrs);
    }

    public CustomIconCheckedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configCustomViews(context);
        applyCheckedStyling(context, attrs);
    }

    protected void configCustomViews(Context context) {
        // Attaches the layout to this view. The lookups below assume the layout defines these four
        // ids, and three of them are cast to CustomFontTextView.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_icon_button, this, true);
        mCheckmark = (CustomFontTextView) view.findViewById(R.id.button_checkmark);
        mBackground = view.findViewById(R.id.custom_background);
        mIcon = (CustomFontTextView) view.findViewById(R.id.custom_icon);
        mLabel = (CustomFontTextView) view.findViewById(R.id.custom_label);
    }

    protected void applyCheckedStyling(Context context, AttributeSet attrs) {
        // Without attributes only the dark colors are loaded. Neither the checked nor the
        // unchecked styling runs, so the children keep their layout defaults.
        if (attrs == null) {
            initButtonColors(Type.DARK_BG);
        } else {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CheckedIconButton, 0, 0);

            boolean isChecked;
            String label;
            String icon;
            Type buttonType;

            try {
                // Indexes are positions in R.styleable.CheckedIconButton: 0 label, 1 icon, 2
                // checked flag, 3 type id. A missing type id reads as 0, which gives DARK_BG.
                isChecked = a.getBoolean(2, false);

                label = a.getString(0);
                icon = a.getString(1);
                buttonType = Type.fromId(a.getInt(3, 0));
            } finally {
                // Recycled in finally so the array is returned even if a read throws; every value
                // is copied out before this point.
                a.recycle();
            }

            if (label != null) {
                mLabel.setText(label);
            }

            if (icon != null) {
                mIcon.setText(icon);
            } else {
                // if a button doesn't have an icon, then the label has its margins reset.
                removeIcon();
            }

            // Colors must be loaded before the state call below, because that call applies them.
            initButtonColors(buttonType);

            if (isChecked) {
                setChecked();
            } else {
                setUnchecked();
            }
        }
    }

    public void setIcon(String icon) {
        mIcon.setText(icon);
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    public boolean isChecked(){
        return mCurrentlySelected;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void setChecked() {
        if (isAnimating()) {
            mCheckmark.clearAnimation();
            mAnimating = false;
        }
        // The spoken state is built from the accessibility_button_state format with the label text
        // as it is now. A label changed later through setText appears only after the next state
        // change.
        setContentDescription(String.format(getResources().getString(R.string.accessibility_button_state),
                mLabel.getText(), getResources().getString(R.string.selected)));
        mCheckmark.setVisibility(VISIBLE);
        mCheckmark.setText(getResources().getString(R.string.icon_ic_checkmark_f));
        // mutate() gives this checkmark its own drawable state, so recoloring does not change
        // other views that share the background. The cast requires that background to be a
        // GradientDrawable.
        GradientDrawable underMask = (GradientDrawable) mCheckmark.getBackground().mutate();
        underMask.setColor(mCheckmarkUndermaskColor);
        mCheckmark.setBackground(underMask);
        // The checked foreground is a color state list, so its color can vary with the view's
        // state; the unchecked foreground is the single gray4 color.
        mCheckmark.setTextColor(mCheckedFgColor);

        mBackground.setBackground(mCheckedButtonBodyColor);

        mIcon.setTextColor(mCheckedFgColor);
        mLabel.setTextColor(mCheckedFgColor);

        mCurrentlySelected = true;
    }

    public void setUnchecked() {
        setContentDescription(String.format(getResources().getString(R.string.accessibility_button_state),
                mLabel.getText(), getResources().getString(R.string.unselected)));
        if (isAnimating()) {
            mCheckmark.clearAnimation();
            mAnimating = false;
        }
        mCheckmark.setVisibility(INVISIBLE);

        mBackground.setBackground(mButtonBodyColor);

        mIcon.setTextColor(mTextColor);
        mLabel.setTextColor(mTextColor);

        mCurrentlySelected = false;
    }

    public void setProgress() {
        // setChecked first clears any running spinner, shows the badge and applies the checked
        // colors. The glyph is then replaced with the loader.
        setChecked();

        // Rotates from 3600 to 0 degrees about the badge's own center (0.5, 0.5). That is ten
        // counterclockwise turns per 10,000 ms cycle, one turn per second on average before the
        // interpolator reshapes the pace.
        RotateAnimation mRotateAnimation = new RotateAnimation(3600, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // 10 seconds per cycle
        mRotateAnimation.setDuration(1000 * 10 * 1);

        mRotateAnimation.setInterpolator(new ButtonAnimationSpeedController());
        // Repeats until setChecked or setUnchecked calls clearAnimation.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);

        mCheckmark.setText(getResources().getString(R.string.icon_ic_checkmark_loader));
        mCheckmark.setAnimation(mRotateAnimation);
        mAnimating = true;
    }

    public void setTextColor(int color) {
        // Only the label changes; the icon keeps its color, and the next state change overwrites
        // this one.
        mLabel.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Redirected to the inner background view rather than this layout. setChecked and
        // setUnchecked later replace it with the stored body drawables.
        mBackground.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int drawable) {
        mBackground.setBackgroundResource(drawable);
    }

    public void removeIcon() {
        // GONE removes the icon's space as well; setIcon only sets text and does not make the icon
        // visible again.
        mIcon.setVisibility(View.GONE);
        // The cast requires the label's parent in custom_icon_button to be a LinearLayout. The
        // margins are cleared on the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLabel.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
    }

    private void initButtonColors(Type buttonType) {
        // Each call loads fresh drawables, one for each state.
        mButtonBodyColor = ContextCompat.getDrawable(getContext(), buttonType.getBodyColorId());

        mTextColor = ContextCompat.getColor(getContext(), R.color.gray4);

        mCheckedButtonBodyColor = ContextCompat.getDrawable(getContext(), buttonType.getCheckedBodyColorId());
        mCheckedFgColor = ContextCompat.getColorStateList(getContext(),
                R.color.spectrum_button_checked_text_selector);
        mCheckmarkUndermaskColor = ContextCompat.getColor(getContext(), buttonType.getCheckUndermaskColorId());
    }

    /**
     * Each constant bundles the unchecked body selector, the checked body selector and the
     * checkmark under-mask color.
     */
    private enum Type {
        DARK_BG(R.drawable.spectrum_button_dark_bg_selector,
                R.drawable.spectrum_button_checked_dark_bg_selector,
                R.color.dark_blue2),
        LIGHT_BG(R.drawable.spectrum_button_light_bg_selector,
                R.drawable.spectrum_button_checked_light_bg_selector,
                R.color.gray4);

        private int mBodyColorId;
        private int mCheckedBodyColorId;
        private int mCheckUndermaskColorId;

        Type(int bodyColorId, int checkedBodyColorId, int checkUndermaskColorId) {
            mBodyColorId = bodyColorId;
            mCheckedBodyColorId = checkedBodyColorId;
            mCheckUndermaskColorId = checkUndermaskColorId;
        }

        public static Type fromId(int id) {
            Type type;

            // Maps the XML type id: 0 gives DARK_BG, 1 gives LIGHT_BG, and any other value, such
            // as 5, falls back to DARK_BG.
            switch (id) {
                case 0:
                    type = DARK_BG;
                    break;

                case 1:
                    type = LIGHT_BG;
                    break;

                default:
                    type = DARK_BG;
                    break;
            }

            return type;
        }

        public int getBodyColorId() {
            return mBodyColorId;
        }

        public int getCheckedBodyColorId() {
            return mCheckedBodyColorId;
        }

        public int getCheckUndermaskColorId() {
            return mCheckUndermaskColorId;
        }
    }
}
