/*
 * Shows a dialog for choosing one of eight closed-caption colors, laid out as two radio groups.
 * Top-row buttons count as positions 0 to 3, and bottom-row buttons are shifted by four. Two
 * listeners keep the groups mutually exclusive and record which row holds the choice. On OK, the
 * combined position selects a platform Color constant. The caller's ImageView then gets the
 * matching circle drawable, and the target fragment, cast to OnColorSelectedListener in onAttach,
 * receives the color and this modal's tag. The instance is retained, so the fields set by
 * newInstance outlive activity recreation.
 */
package com.lanrofen.tv.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanrofen.tv.R;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.video.ClosedCaptioningColor;

/**
 * Modal utilized for selecting Closed Captioning text color.
 * 
 */
public class ColorPickerModal extends Modal {
    public static final String FRAGMENT_TAG = "ColorPickerDialog";
    /**
     * These constants are combined positions. A top-row button uses its child index as is, and a
     * bottom-row button uses its child index plus BOTTOM_INDEX_ADDITION, so the switch in the OK
     * handler depends on the layout's child order.
     */
    private static final int BLUE = 0;
    private static final int GREEN = 1;
    private static final int RED = 2;
    private static final int WHITE = 3;
    private static final int BLACK = 4;
    private static final int LIGHT_BLUE = 5;
    private static final int PINK = 6;
    private static final int YELLOW = 7;
    /**
     * Places the bottom-row indices after the four top-row ones. For example, the bottom group's
     * child at index 1 becomes 1 + 4 = 5, which is LIGHT_BLUE.
     */
    private static final int BOTTOM_INDEX_ADDITION = 4;
    
    /**
     * Passed back with the chosen color so the listener can tell which setting this picker was
     * opened for.
     */
    private String mCurrentColorModalTag;
    private RadioGroup mBottomRadioGroup;
    private ImageView mImageView;
    private OnColorSelectedListener mColorListener;
    private ClosedCaptioningColor mSelectedColor;
    private RadioGroup mTopRadioGroup;
    /**
     * True when the most recent check landed in the top group. The OK handler reads only that
     * group, and the field starts out false.
     */
    private boolean mTopRowChecked;

    public interface OnColorSelectedListener {
        public void onColorSelected(int color, String modal);
    }

    public void setCurrentColorModalTag(String currentColorModalTag) {
        mCurrentColorModalTag = currentColorModalTag;
    }

    private void setImageView(ImageView iv) {
        mImageView = iv;
    }

    /**
     * The image view, tag and selected color are stored only in fields, not in an arguments
     * bundle. The target fragment set here is the object cast to the listener in onAttach.
     */
    public static ColorPickerModal newInstance(Fragment target, ImageView imageView,
                                               String tag, ClosedCaptioningColor selectedColor) {
        ColorPickerModal colorPickerModal = new ColorPickerModal();
        colorPickerModal.setImageView(imageView);
        colorPickerModal.setCurrentColorModalTag(tag);
        colorPickerModal.setTargetFragment(target, 0);
        colorPickerModal.setStyle(STYLE_NO_TITLE, 0);
        colorPickerModal.setSelectedColor(selectedColor);
        return colorPickerModal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation, so the fields set by the
        // factory are not lost.
        setRetainInstance(true);
    }

    private RadioGroup.OnCheckedChangeListener mTopRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck() reports -1, so ignoring -1 keeps a cleared group from affecting the
            // other group or the row flag.
            if (checkedId != -1) {
                // The other group's listener is detached while it is cleared and then reattached.
                // This keeps the clear from running that listener.
                mBottomRadioGroup.setOnCheckedChangeListener(null);
                mBottomRadioGroup.clearCheck();
                mBottomRadioGroup.setOnCheckedChangeListener(mBottomRadioGroupListener);
                mTopRowChecked = true;
            }
        }

    };

    private RadioGroup.OnCheckedChangeListener mBottomRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                mTopRadioGroup.setOnCheckedChangeListener(null);
                mTopRadioGroup.clearCheck();
                mTopRadioGroup.setOnCheckedChangeListener(mTopRadioGroupListener);
                mTopRowChecked = false;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.handset_color_picker, container);
        mTopRadioGroup = (RadioGroup) view.findViewById(R.id.topRadioGroup);
        mBottomRadioGroup = (RadioGroup) view.findViewById(R.id.bottomRadioGroup);

        // Both groups start empty before the listeners are attached.
        mTopRadioGroup.clearCheck();
        mBottomRadioGroup.clearCheck();

        mTopRadioGroup.setOnCheckedChangeListener(mTopRadioGroupListener);
        mBottomRadioGroup.setOnCheckedChangeListener(mBottomRadioGroupListener);

        // A value of -1 means there is no preselected color, and in that case no initial focus is
        // requested below.
        int selectedItem = -1;
        if (mSelectedColor != null) {
            selectedItem = getViewId(mSelectedColor);
            // The listeners are already attached at this point, so check() fires the matching one,
            // which sets mTopRowChecked for the row that holds the preselected id.
            if (mTopRadioGroup.findViewById(selectedItem) != null) {
                mTopRadioGroup.check(selectedItem);
            } else {
                mBottomRadioGroup.check(selectedItem);
            }
        }

        CustomFontButton okButton = (CustomFontButton) view.findViewById(R.id.okColorButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int radioValue = mTopRadioGroup.getCheckedRadioButtonId();
                View radioButton = mTopRadioGroup.findViewById(radioValue);
                int radioValueBottom = mBottomRadioGroup.getCheckedRadioButtonId();
                View radioButtonBottom = mBottomRadioGroup.findViewById(radioValueBottom);

                int radioFinalValue;
                // Only the group flagged by mTopRowChecked is read, and the other group was
                // cleared by the listeners. For example, the bottom child at index 2 gives 2 + 4 =
                // 6, which is PINK.
                if (mTopRowChecked) {
                    radioFinalValue = mTopRadioGroup.indexOfChild(radioButton);
                } else {
                    int radioFinalValueBottom = mBottomRadioGroup.indexOfChild(radioButtonBottom);
                    // When nothing is checked the index is -1, and the shift is skipped so the
                    // value stays -1 and falls through to the default case.
                    radioFinalValue = radioFinalValueBottom == -1
                            ? -1 : radioFinalValueBottom + BOTTOM_INDEX_ADDITION;
                }

                // Each case swaps the caller's image for the matching drawable and reports the
                // platform color. The default case does neither.
                switch (radioFinalValue) {
                    case BLUE:
                        changeOriginalColor(R.drawable.custom_cc_blue_circle);
                        mColorListener.onColorSelected(Color.BLUE, mCurrentColorModalTag);
                        break;
                    case GREEN:
                        changeOriginalColor(R.drawable.custom_cc_green_circle);
                        mColorListener.onColorSelected(Color.GREEN, mCurrentColorModalTag);
                        break;
                    case RED:
                        changeOriginalColor(R.drawable.custom_cc_red_circle);
                        mColorListener.onColorSelected(Color.RED, mCurrentColorModalTag);
                        break;
                    case WHITE:
                        changeOriginalColor(R.drawable.custom_cc_white_circle);
                        mColorListener.onColorSelected(Color.WHITE, mCurrentColorModalTag);
                        break;
                    case BLACK:
                        changeOriginalColor(R.drawable.custom_cc_black_circle);
                        mColorListener.onColorSelected(Color.BLACK, mCurrentColorModalTag);
                        break;
                    case LIGHT_BLUE:
                        changeOriginalColor(R.drawable.custom_cc_cyan_circle);
                        mColorListener.onColorSelected(Color.CYAN, mCurrentColorModalTag);
                        break;
                    case PINK:
                        changeOriginalColor(R.drawable.custom_cc_magenta_circle);
                        mColorListener.onColorSelected(Color.MAGENTA, mCurrentColorModalTag);
                        break;
                    case YELLOW:
                        changeOriginalColor(R.drawable.custom_cc_yellow_circle);
                        mColorListener.onColorSelected(Color.YELLOW, mCurrentColorModalTag);
                        break;
                    default:
                        break;
                }
                // The dialog closes after every OK press, including when nothing was selected.
                dismiss();
            }
        });

        showViews(view);
        if (selectedItem != -1) {
            initialFocusView(view, selectedItem);
        }

        return view;
    }

    /**
     * Runs 250 ms after being posted. Like the preselection, it looks for the id in the top group
     * first and then in the bottom group. The id comes from getViewId, so it is expected to be a
     * child of one of the groups.
     */
    private void initialFocusView(View view, final int selectedItem) {
        if (selectedItem != -1) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View focusView = mTopRadioGroup.findViewById(selectedItem);
                    if (focusView == null) {
                        focusView = mBottomRadioGroup.findViewById(selectedItem);
                    }
                    
                    focusView.setFocusable(true);
                    focusView.setFocusableInTouchMode(true);
                    focusView.requestFocus();
                    // Announces the focused button to accessibility services.
                    focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }, 250);
        }
    }

    /**
     * Sends a window-state accessibility event right away. Then, on a later pass of the UI thread,
     * it makes the eight check views and the OK button visible.
     */
    private void showViews(View view) {
        final View[] accessibilityViewsHack = {
                view.findViewById(R.id.blueCheck),
                view.findViewById(R.id.greenCheck),
                view.findViewById(R.id.redCheck),
                view.findViewById(R.id.whiteCheck),
                view.findViewById(R.id.blackCheck),
                view.findViewById(R.id.lightBlueCheck),
                view.findViewById(R.id.pinkCheck),
                view.findViewById(R.id.yellowCheck),
                view.findViewById(R.id.okColorButton)
        };

        // Make sure views are initially there for accessibility
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        view.post(new Runnable() {
            @Override
            public void run() {
                for (View view : accessibilityViewsHack) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Maps the stored caption color to the id of its radio button. Any other enum value throws
     * IllegalArgumentException, which would propagate out of onCreateView.
     */
    @IdRes
    private int getViewId(ClosedCaptioningColor color) {
        int viewId;
        switch (color) {
            case BLUE:
                viewId = R.id.blueRad;
                break;
            case GREEN:
                viewId = R.id.greenRad;
                break;
            case RED:
                viewId = R.id.redRad;
                break;
            case WHITE:
                viewId = R.id.whiteRad;
                break;
            case BLACK:
                viewId = R.id.blackRad;
                break;
            case CYAN:
                viewId = R.id.cyanRad;
                break;
            case MAGENTA:
                viewId = R.id.magentaRad;
                break;
            case YELLOW:
                viewId = R.id.yellowRad;
                break;
            default:
                throw new IllegalArgumentException("Invalid color.");
        }
        return viewId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The target fragment, not the activity, must implement the listener. A failed cast is
            // rethrown with a message that names the activity.
            mColorListener = (OnColorSelectedListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnColorSelectedListener");
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clearing the dismiss message keeps a retained dialog from being dismissed when its
            // view is destroyed during a configuration change.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void setSelectedColor(ClosedCaptioningColor selectedColor) {
        mSelectedColor = selectedColor;
    }

    private void changeOriginalColor(int imageID) {
        // Changes the image view passed to newInstance, which lives outside this dialog's own
        // layout.
        mImageView.setImageResource(imageID);
    }
}
