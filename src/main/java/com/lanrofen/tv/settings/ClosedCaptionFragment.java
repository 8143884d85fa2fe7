/*
 * Backs the closed-caption settings screen, where the user picks caption size, font, edge style,
 * three colors and three opacities and sees each change at once on a preview text view and window.
 * onCreateView inflates a phone or tablet layout and builds the size, font and edge button groups;
 * onResume reads the opacities from SharedPreferences, attaches every listener and then loads the
 * stored settings from the persistent cache, which overwrites the opacities just read. On tablet,
 * colors come from radio groups, whose checked child index is turned into an RGB value; on phone,
 * colors come from a color-picker modal whose result returns through onColorSelected. onPause
 * detaches the listeners, writes the opacities back to SharedPreferences and saves every setting
 * to the persistent cache. The mInitializing flag keeps accessibility announcements quiet until
 * the first onResume has finished.
 */
package com.lanrofen.tv.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.lanrofen.common.Log;
import com.lanrofen.nexstreaming.NexStreamClosedCaptionDetails;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.video.ClosedCaptioningCharacterEdgeAttribute;
import com.lanrofen.widget.video.ClosedCaptioningColor;
import com.lanrofen.widget.video.ClosedCaptioningSize;
import com.lanrofen.widget.video.CustomTypeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for the opacity seekbars, for the size, font, edge and restore-default
 * buttons, and for color-picker results, so each of those events comes back into one of the
 * callbacks below.
 */
public class ClosedCaptionFragment extends BaseFragment implements
        OnSeekBarChangeListener, OnClickListener, ColorPickerModal.OnColorSelectedListener {
    /**
     * FRAGMENT_TAG reuses this simple class name, so the log tag and the fragment tag are the same
     * string.
     */
    private static final String LOG_TAG = ClosedCaptionFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;
    /**
     * The three modal tags are passed into ColorPickerModal and returned to onColorSelected, where
     * they decide which of the three colors the picked value replaces.
     */
    private static final String CHARACTER_COLOR_MODAL_TAG = "charModal";
    private static final String BACKGROUND_COLOR_MODAL_TAG = "backgroundModal";
    private static final String WINDOW_COLOR_MODAL_TAG = "windowModal";

    /**
     * Maps each size button id to a format string resource; SparseIntArray.get returns 0 for an id
     * it does not hold, and CheckedButtonGroup's "> 0" tests use that to find which table an id
     * belongs to.
     */
    private static final SparseIntArray sCharacterSizeContentDescriptions = new SparseIntArray() {{
        put(R.id.character_size_small_btn, R.string.cc_char_size_small_content_description);
        put(R.id.character_size_normal_btn, R.string.cc_char_size_normal_content_description);
        put(R.id.character_size_large_btn, R.string.cc_char_size_large_character_description);
    }};

    private static final SparseIntArray sFontContentDescriptions = new SparseIntArray() {{
        put(R.id.font_default_btn, R.string.cc_font_default_content_description);
        put(R.id.font_serif_button, R.string.cc_font_serif_content_description);
        put(R.id.font_mono_sans_serif_btn, R.string.cc_font_mono_sans_serif_content_description);
        put(R.id.font_mono_serif_btn, R.string.cc_font_mono_serif_content_description);
        put(R.id.font_casual_btn, R.string.cc_font_casual_content_description);
        put(R.id.font_script_btn, R.string.cc_font_script_content_description);
        put(R.id.font_small_caps_btn, R.string.cc_font_small_caps_content_description);
        put(R.id.font_sans_serif_btn, R.string.cc_font_sans_serif_content_description);
    }};

    private static final SparseIntArray sEdgeContentDescriptions = new SparseIntArray() {{
        put(R.id.character_edge_none_btn, R.string.cc_char_edge_none_content_description);
        put(R.id.character_edge_raised_edges_btn, R.string.cc_char_edge_raised_edges_content_description);
        put(R.id.character_edge_depressed_btn, R.string.cc_char_edge_depressed_edges_content_description);
        put(R.id.character_edge_drop_shadow_btn, R.string.cc_char_edge_drop_shadow_content_description);
    }};

    /**
     * Keyed by the color's int value rather than by a view id, so getCharacterColorButtonString
     * can describe whichever of these eight colors is currently chosen.
     */
    private static final SparseIntArray sCharacterColorDescriptions = new SparseIntArray() {{
        put(ClosedCaptioningColor.GREEN.getColor(), R.string.closed_captioning_green_content_description);
        put(ClosedCaptioningColor.BLUE.getColor(), R.string.closed_captioning_blue_content_description);
        put(ClosedCaptioningColor.CYAN.getColor(), R.string.closed_captioning_cyan_content_description);
        put(ClosedCaptioningColor.RED.getColor(), R.string.closed_captioning_red_content_description);
        put(ClosedCaptioningColor.YELLOW.getColor(), R.string.closed_captioning_yellow_content_description);
        put(ClosedCaptioningColor.MAGENTA.getColor(), R.string.closed_captioning_magenta_content_description);
        put(ClosedCaptioningColor.BLACK.getColor(), R.string.closed_captioning_black_content_description);
        put(ClosedCaptioningColor.WHITE.getColor(), R.string.closed_captioning_white_content_description);
    }};

    /**
     * The file name and the three keys are used only by onResume, which reads them with defaults
     * 100, 50 and 0, and by setPref, which writes them back in onPause.
     */
    final private String CC_SHARED_PREFS_FILE= "closedCaptionPrefsKey";
    final private String CC_CHARACTER_OPACITY_PREF_KEY = "ccCharOpacityKey";
    final private String CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY = "ccCaptionBackgroundKey";
    final private String CC_CAPTION_WINDOW_OPACITY_PREF_KEY = "ccCaptionWindowKey";
    /**
     * These circles are looked up only in the phone layout, and the radio groups below only in the
     * tablet layout; every use of either set is guarded by mIsTablet.
     */
    private ImageView mCharacterCircle, mBackgroundCircle, mWindowCircle;
    private RadioGroup mCharColorRG, mCapBGRG, mCapWindowRG;
    /**
     * keeping track of all circles to determine
     * which one to draw
     */
    private static int[] sAllCircles = { R.drawable.custom_cc_white_circle,
                    R.drawable.custom_cc_black_circle,
                    R.drawable.custom_cc_red_circle,
                    R.drawable.custom_cc_green_circle,
                    R.drawable.custom_cc_blue_circle,
                    R.drawable.custom_cc_yellow_circle,
                    R.drawable.custom_cc_magenta_circle,
                    R.drawable.custom_cc_cyan_circle };
    /**
     * Edge and size stay unset until setInitialCcValuesFromCache fills them; the preview methods
     * read them, so that load has to happen before any preview refresh.
     */
    private ClosedCaptioningCharacterEdgeAttribute mCharEdge;
    private ClosedCaptioningSize mCharSize;
    /**
     * Enum for closed captioning color settings on tablet version.
     */
    private enum CircleButtonKind {
        /**
         * Each kind selects one color field, one radio group and one preview method in
         * determinePickedColor and changeColor.
         */
        CHARACTER_COLOR,
        BACKGROUND_COLOR,
        WINDOW_COLOR
    }
    private CustomTypeface mCurrentFont;
    private ClosedCaptioningColor mCharacterColor, mBackgroundColor, mWindowColor;
    private CheckedButtonGroup mCharEdgeGroup, mFontGroup, mCharSizeGroup;
    private View mClosedCaptionPreviewWindow;
    private CustomFontButton mRestoreDefaults;
    private SeekBar mCharacterOpacitySeekbar, mCaptionBackgroundOpacitySeekbar, mCaptionWindowOpacitySeekbar;
    private CustomFontTextView mCharOpacitySeekPercent, mCaptionBackgroundOpacityPercent, mCaptionWindowOpacityPercent;
    /**
     * Opacities are percentages taken from seekbar progress and turned into an alpha by toAARRGGBB
     * or setPreviewWindowAlpha.
     */
    private int mCurrentCharOpacity,mCurrentCaptionBackgroundOpacity, mCurrentCaptionWindowOpacity;
    private CustomFontTextView mClosedCaptionPreview;
    /**
     * Stays true until the end of the first onResume, so the selections made while building and
     * loading the groups set content descriptions without announcing them to accessibility
     * services.
     */
    private boolean mInitializing = true;
    /**
     * Set once per view creation from the inflated root and read afterwards to choose between the
     * radio-group (tablet) and color-circle (phone) paths.
     */
    private boolean mIsTablet;
    /**
     * Factory method for this fragment.
     * @return a new instance of this fragment
     */
    public static ClosedCaptionFragment newInstance() {
        return new ClosedCaptionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.settings_cc, container, false);
        // The tablet layout's root view has the id cc_scrollview_tablet, so the id of the root
        // that was inflated decides which variant is in use.
        mIsTablet = v.getId() == R.id.cc_scrollview_tablet;
        mCharOpacitySeekPercent = (CustomFontTextView)v.findViewById(R.id.character_opacity_percent_number);
        mCaptionBackgroundOpacityPercent = (CustomFontTextView)v.findViewById(R.id.caption_background_opacity_percent);
        mCharacterOpacitySeekbar = (SeekBar)v.findViewById(R.id.character_opacity_seekbar);
        mCaptionBackgroundOpacitySeekbar = (SeekBar)v.findViewById(R.id.caption_background_opacity_seekbar);
        mCaptionWindowOpacitySeekbar = (SeekBar)v.findViewById(R.id.caption_window_opacity_seekbar);
        mClosedCaptionPreview = (CustomFontTextView)v.findViewById(R.id.closed_caption_preview_text_view);
        mClosedCaptionPreviewWindow = v.findViewById(R.id.closed_caption_preview_window_view);
        mCaptionWindowOpacityPercent = (CustomFontTextView)v.findViewById(R.id.win_opacity_percent_number);
        mRestoreDefaults = (CustomFontButton)v.findViewById(R.id.restore_default);

        // inflate views that differ between tablet and phone
        if (mIsTablet) {
            // Each grid gets its own adapter instance, and each shows the same eight circles from
            // sAllCircles.
            GridView charColorGrid = (GridView) v.findViewById(R.id.character_color_grid);
            GridView captionBGGrid = (GridView) v.findViewById(R.id.caption_bg_grid);
            GridView captionWindowGrid = (GridView) v.findViewById(R.id.caption_window_grid);
            charColorGrid.setAdapter(new ColorGridAdapter());
            captionBGGrid.setAdapter(new ColorGridAdapter());
            captionWindowGrid.setAdapter(new ColorGridAdapter());
            // These radio groups hold the tablet color choices; the index of the checked child,
            // not its id, is what later becomes a color.
            mCharColorRG = (RadioGroup) v.findViewById(R.id.charColorRG);
            mCapBGRG = (RadioGroup) v.findViewById(R.id.capBGRG);
            mCapWindowRG = (RadioGroup) v.findViewById(R.id.capWindowRG);
        } else {
            // On phone each color is shown as one circle that opens a picker, and the image is
            // tinted in setInitialCcValuesFromCache.
            mCharacterCircle = (ImageView) v.findViewById(R.id.character_circle);
            mBackgroundCircle = (ImageView) v.findViewById(R.id.background_circle);
            mWindowCircle = (ImageView) v.findViewById(R.id.window_circle);
        }

        // The size, font and edge groups are created here, and onResume walks their buttons, so
        // the view has to be created before onResume runs.
        initUiActionViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host activity is MainActivity; a null support action bar just leaves the
        // title unchanged.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.cc_text_actionBar);
        }
    }

        @Override
        public void onResume() {
            super.onResume();
            // The opacities are first read from private SharedPreferences; later in this method
            // setInitialCcValuesFromCache sets the seekbars again from the cache values, and those
            // win.
            SharedPreferences prefs = getActivity().getSharedPreferences(CC_SHARED_PREFS_FILE, Context.MODE_PRIVATE);

            // Defaults are 100 for character opacity and 50 for background, and the window below
            // defaults to 0, fully transparent.
            mCurrentCharOpacity = prefs.getInt(CC_CHARACTER_OPACITY_PREF_KEY, 100);
            mCurrentCaptionBackgroundOpacity = prefs.getInt(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY, 50);
            // Progress is set before the listener is attached, so these calls do not reach
            // onProgressChanged, which would refresh the preview before any color has been loaded.
            mCharacterOpacitySeekbar.setProgress(mCurrentCharOpacity);
            mCaptionBackgroundOpacitySeekbar.setProgress(mCurrentCaptionBackgroundOpacity);
            mCharacterOpacitySeekbar.setOnSeekBarChangeListener(this);
            mCaptionBackgroundOpacitySeekbar.setOnSeekBarChangeListener(this);
            mCharOpacitySeekPercent.setText(Integer.toString(mCurrentCharOpacity));
            mCaptionBackgroundOpacityPercent.setText(Integer.toString(mCurrentCaptionBackgroundOpacity));

            //Set caption window transparency and percentage
            mCurrentCaptionWindowOpacity = prefs.getInt(CC_CAPTION_WINDOW_OPACITY_PREF_KEY, 0);
            mCaptionWindowOpacitySeekbar.setProgress(mCurrentCaptionWindowOpacity);
            mCaptionWindowOpacitySeekbar.setOnSeekBarChangeListener(this);
            mCaptionWindowOpacityPercent.setText(Integer.toString(mCurrentCaptionWindowOpacity));

            // Attaching the radio-group listeners before setInitialCcValuesFromCache means its
            // colorCheckedOnResume calls go through determinePickedColor and set the color fields
            // from the checked index.
            if (mIsTablet) {
                mCharColorRG.setOnCheckedChangeListener(mCharColRadioGroupListener);
                mCapBGRG.setOnCheckedChangeListener(mCapBGRadioGroupListener);
                mCapWindowRG.setOnCheckedChangeListener(mCapWindowRadioGroupListener);
            } else {
                // Each circle opens a ColorPickerModal with this fragment as listener, the circle
                // view, the tag that routes the result in onColorSelected, and the current color.
                mCharacterCircle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorPickerModal colorPickerModal =
                                ColorPickerModal.newInstance(ClosedCaptionFragment.this, mCharacterCircle,
                                        CHARACTER_COLOR_MODAL_TAG, mCharacterColor);
                        colorPickerModal.show(getFragmentManager(), "ColorPickerDialog");
                    }
                });
                mBackgroundCircle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorPickerModal colorPickerModal =
                                ColorPickerModal.newInstance(ClosedCaptionFragment.this, mBackgroundCircle,
                                        BACKGROUND_COLOR_MODAL_TAG, mBackgroundColor);
                        colorPickerModal.show(getFragmentManager(), "ColorPickerDialog");
                    }
                });
                mWindowCircle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorPickerModal colorPickerModal =
                                ColorPickerModal.newInstance(ClosedCaptionFragment.this, mWindowCircle,
                                        WINDOW_COLOR_MODAL_TAG, mWindowColor);
                        colorPickerModal.show(getFragmentManager(), "ColorPickerDialog");
                    }
                });
            }
            // All size, font and edge buttons share this fragment's onClick, which tells them
            // apart by view id.
            for (CustomIconCheckedButton btn: mCharSizeGroup.getGroupButtons()){
                btn.setOnClickListener(this);
            }
            for (CustomIconCheckedButton btn: mFontGroup.getGroupButtons()){
                btn.setOnClickListener(this);
            }
            for (CustomIconCheckedButton btn: mCharEdgeGroup.getGroupButtons()){
                btn.setOnClickListener(this);
            }
            mRestoreDefaults.setOnClickListener(this);
            // Must run after the listeners are attached: its setProgress calls fire
            // onProgressChanged, which is safe only because it assigns the colors before it moves
            // the seekbars.
            setInitialCcValuesFromCache();
            // From now on, selection changes in the button groups are also spoken through
            // announceForAccessibility.
            mInitializing = false;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Listeners are detached first so nothing fires while the state below is being saved;
            // onResume attaches them again.
            mCharacterOpacitySeekbar.setOnSeekBarChangeListener(null);
            mCaptionBackgroundOpacitySeekbar.setOnSeekBarChangeListener(null);
            mCaptionWindowOpacitySeekbar.setOnSeekBarChangeListener(null);

            if (mIsTablet) {
                mCharColorRG.setOnCheckedChangeListener(null);
                mCapBGRG.setOnCheckedChangeListener(null);
                mCapWindowRG.setOnCheckedChangeListener(null);
            } else {
                mCharacterCircle.setOnClickListener(null);
                mBackgroundCircle.setOnClickListener(null);
                mWindowCircle.setOnClickListener(null);
            }

            for (CustomIconCheckedButton btn: mCharSizeGroup.getGroupButtons()){
                btn.setOnClickListener(null);
            }
            for (CustomIconCheckedButton btn: mFontGroup.getGroupButtons()){
                btn.setOnClickListener(null);
            }
            for (CustomIconCheckedButton btn: mCharEdgeGroup.getGroupButtons()){
                btn.setOnClickListener(null);
            }
            mRestoreDefaults.setOnClickListener(null);
            // setting shared preferences to keep track of
            // character and background opacity
            setPref(CC_CHARACTER_OPACITY_PREF_KEY);
            setPref(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY);
            // The window opacity is written to SharedPreferences only in the tablet layout, while
            // the cache write below includes it in both layouts.
            if (mIsTablet) {
            setPref(CC_CAPTION_WINDOW_OPACITY_PREF_KEY);
            }
            // Saves colors, edge, opacities, size and font to the persistent cache, and
            // setInitialCcValuesFromCache reads them back on the next resume.
            persistClosedCaptioningSettings();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int change, boolean b) {
            // Updates the matching percent label, stores the new progress and recolors or
            // re-alphas only the part of the preview that this bar controls; for example, dragging
            // the background bar to 30 gives an alpha of 76 on the caption's background color.
            switch(seekBar.getId()) {
                case R.id.character_opacity_seekbar:
                    mCharOpacitySeekPercent.setText(Integer.toString(change));
                    mCurrentCharOpacity = seekBar.getProgress();
                    setPreviewCharacterColor();
                    break;
                case R.id.caption_background_opacity_seekbar:
                    mCaptionBackgroundOpacityPercent.setText(Integer.toString(change));
                    mCurrentCaptionBackgroundOpacity = seekBar.getProgress();
                    setPreviewBackgroundColor();
                    break;
                case R.id.caption_window_opacity_seekbar:
                    mCaptionWindowOpacityPercent.setText(Integer.toString(change));
                    mCurrentCaptionWindowOpacity = seekBar.getProgress();
                    setPreviewWindowAlpha();
                    break;
                default:
                    Log.d(LOG_TAG, "seekBar onProgressChanged...unknown seekBar id");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
              // nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stores the progress again when the drag ends, matching the last value
            // onProgressChanged stored.
            switch (seekBar.getId()) {
                case R.id.character_opacity_seekbar:
                    mCurrentCharOpacity = seekBar.getProgress();
                    break;
                case R.id.caption_background_opacity_seekbar:
                    mCurrentCaptionBackgroundOpacity = seekBar.getProgress();
                    break;
                case R.id.caption_window_opacity_seekbar:
                    mCurrentCaptionWindowOpacity = seekBar.getProgress();
                    break;
                default:
                    Log.d(LOG_TAG, "seekBar onStopTracking...unknown seekBar id");
            }
        }

        /**
         * Helper method to store progress of seekbars to retain
         * progress state.
         * @param prefKey key used to save information to shared preferences
         */
        private void setPref(String prefKey) {
            // Picks which opacity field to save by comparing the key; each branch calls apply,
            // which queues the write without blocking, and an unknown key is only logged.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(CC_SHARED_PREFS_FILE, Context.MODE_PRIVATE).edit();
            if (prefKey.equals(CC_CHARACTER_OPACITY_PREF_KEY)) {
                editor.putInt(prefKey, mCurrentCharOpacity);
                editor.apply();
            } else if (prefKey.equals(CC_CAPTION_BACKGROUND_OPACITY_PREF_KEY)) {
                editor.putInt(prefKey, mCurrentCaptionBackgroundOpacity);
                editor.apply();
            } else if (prefKey.equals(CC_CAPTION_WINDOW_OPACITY_PREF_KEY)) {
                editor.putInt(prefKey, mCurrentCaptionWindowOpacity);
                editor.apply();
            } else {
                Log.d(LOG_TAG, "setPref...invalid key");
            }
        }

        /**
         * Listener used by the character color radio group to update the
         * character color when a user chooses a color.
         */
        private RadioGroup.OnCheckedChangeListener mCharColRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked id passed in is ignored, and determinePickedColor reads the group's
                // current checked child itself.
                determinePickedColor(CircleButtonKind.CHARACTER_COLOR);
            }
        };

        /**
         * Listener used by the background color radio group to update the
         * background color when a user chooses a color.
         */
        private RadioGroup.OnCheckedChangeListener mCapBGRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                determinePickedColor(CircleButtonKind.BACKGROUND_COLOR);
            }
        };


        /**
         * Listener used by the window color radio group to update the
         * window color when a user chooses a color.
         */
        private RadioGroup.OnCheckedChangeListener mCapWindowRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                determinePickedColor(CircleButtonKind.WINDOW_COLOR);
            }
        };

        /**
         * Helper method to parse which radio button is checked in the given color group
         * @param circleButtonKind Denotes which color group to read
         */
        private void determinePickedColor(CircleButtonKind circleButtonKind) {
            // Turns the checked radio button into its position among the group's children; with
            // nothing checked, the -1 id finds no view and indexOfChild reports -1, which
            // convertColor turns into white.
            int radioFinalValue = -1;
            if(circleButtonKind == CircleButtonKind.CHARACTER_COLOR) {
                int radioValueTop = mCharColorRG.getCheckedRadioButtonId();
                View radioButtonTop = mCharColorRG.findViewById(radioValueTop);
                radioFinalValue = mCharColorRG.indexOfChild(radioButtonTop);
            } else if (circleButtonKind == CircleButtonKind.BACKGROUND_COLOR) {
                int radioValueMiddle =  mCapBGRG.getCheckedRadioButtonId();
                View radioButtonMiddle = mCapBGRG.findViewById(radioValueMiddle);
                radioFinalValue = mCapBGRG.indexOfChild(radioButtonMiddle);
            } else {
                int radioValueBottom = mCapWindowRG.getCheckedRadioButtonId();
                View radioButtonBottom = mCapWindowRG.findViewById(radioValueBottom);
                radioFinalValue = mCapWindowRG.indexOfChild(radioButtonBottom);
            }
            // The child index, not a color, is passed on, so the layout order of the radio buttons
            // has to follow the table in convertColor.
            changeColor(circleButtonKind, radioFinalValue);
        }

        /**
         * Helper method to convert radio button value into RGB hex value
         * @param circleButtonKind color we are converting
         * @param color value used to convert to hex RGB value
         */
        private void changeColor(CircleButtonKind circleButtonKind, int color)
        {
            // For example, CHARACTER_COLOR with index 2 becomes Color.RED through convertColor, is
            // looked up as a ClosedCaptioningColor and then repaints only the preview text color.
            switch (circleButtonKind) {
                case CHARACTER_COLOR:
                    mCharacterColor = ClosedCaptioningColor.getByValue(convertColor(color));
                    setPreviewCharacterColor();
                    break;
                case BACKGROUND_COLOR:
                    mBackgroundColor = ClosedCaptioningColor.getByValue(convertColor(color));
                    setPreviewBackgroundColor();
                    break;
                case WINDOW_COLOR:
                    mWindowColor = ClosedCaptioningColor.getByValue(convertColor(color));
                    setPreviewWindowColor();
                    break;
                default:
                    break;
            }
        }


    /**
     * On color select method to retrieve info from modal.
     * @param selectedColor - The RGB value representing the color that was selected.
     * @param colorModalTag - An identifier for which modal this is coming from.
     * Will trigger the values that we need to show in the preview window.
     */
    @Override
    public void onColorSelected(int selectedColor, String colorModalTag) {
        // Reached on phone only, since the modals are opened only from the phone circles; the
        // circle's content description is updated to name the new color before the preview is
        // refreshed.
        switch (colorModalTag) {
            case CHARACTER_COLOR_MODAL_TAG:
                mCharacterColor = ClosedCaptioningColor.getByValue(selectedColor);
                mCharacterCircle.setContentDescription(getCharacterColorButtonString(mCharacterColor));
                setPreviewCharacterColor();
                break;
            case BACKGROUND_COLOR_MODAL_TAG:
                mBackgroundColor = ClosedCaptioningColor.getByValue(selectedColor);
                mBackgroundCircle.setContentDescription(getCharacterColorButtonString(mBackgroundColor));
                setPreviewBackgroundColor();
                break;
            case WINDOW_COLOR_MODAL_TAG:
                mWindowColor = ClosedCaptioningColor.getByValue(selectedColor);
                mWindowCircle.setContentDescription(getCharacterColorButtonString(mWindowColor));
                setPreviewWindowColor();
                break;
            default:
                Log.d(LOG_TAG, "Unknown color modal tag");
        }
    }

    /**
     * Click listener for buttons.
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        // Each size, font or edge button sets its matching field and moves its group's selection,
        // and clicking the already selected button changes nothing in the group.
        switch(view.getId()) {
            case R.id.character_size_small_btn:
                mCharSize = ClosedCaptioningSize.SMALL;
                mCharSizeGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.character_size_normal_btn:
                mCharSize = ClosedCaptioningSize.NORMAL;
                mCharSizeGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.character_size_large_btn:
                mCharSize = ClosedCaptioningSize.LARGE;
                mCharSizeGroup.setCurrentlySelected(view.getId());
                break;
            // The default font button and the serif button both pick SERIF, and each keeps its own
            // checked state in the font group.
            case R.id.font_default_btn:
                mCurrentFont = CustomTypeface.SERIF;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_serif_button:
                mCurrentFont = CustomTypeface.SERIF;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_mono_sans_serif_btn:
                mCurrentFont = CustomTypeface.MONOSPACED_SANS_SERIF;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_mono_serif_btn:
                mCurrentFont = CustomTypeface.MONOSPACED_SERIF;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_casual_btn:
                mCurrentFont = CustomTypeface.CASUAL;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_script_btn:
                mCurrentFont = CustomTypeface.SCRIPT;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_small_caps_btn:
                mCurrentFont = CustomTypeface.SMALL_CAPS;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.font_sans_serif_btn:
                mCurrentFont = CustomTypeface.SANS_SERIF;
                mFontGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.character_edge_none_btn:
                mCharEdge = ClosedCaptioningCharacterEdgeAttribute.NONE;
                mCharEdgeGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.character_edge_raised_edges_btn:
                mCharEdge = ClosedCaptioningCharacterEdgeAttribute.RAISED_EDGES;
                mCharEdgeGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.character_edge_depressed_btn:
                mCharEdge = ClosedCaptioningCharacterEdgeAttribute.DEPRESSED_EDGES;
                mCharEdgeGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.character_edge_drop_shadow_btn:
                mCharEdge = ClosedCaptioningCharacterEdgeAttribute.DROP_SHADOW;
                mCharEdgeGroup.setCurrentlySelected(view.getId());
                break;
            case R.id.restore_default:
                // Clears the stored caption settings, reloads the fields and views from whatever
                // the cache then reports, and writes those values back at once, so the screen and
                // the cache agree without waiting for onPause.
                PersistentCache pCache = SpectrumCache.getInstance().getPersistentCache();
                pCache.clearClosedCaptioningSettings();
                setInitialCcValuesFromCache();
                persistClosedCaptioningSettings();
                break;
            default:
                Log.d(LOG_TAG, "view Id unknown");
        }
        // Refresh the preview after any button click, on tablet and phone alike.
        setPreviewFont();
    }

    /**
     * Formats the button's string resource with the shared "selected" text as its argument; an id
     * that is not in the table gives resource 0.
     */
    private String getCharacterSizeSelectedString(@IdRes int button) {
        return getString(sCharacterSizeContentDescriptions.get(button),
                getString(R.string.cc_selected_character_description));
    }

    private String getCharacterSizeUnselectedString(@IdRes int button) {
        return getString(sCharacterSizeContentDescriptions.get(button),
                getString(R.string.cc_unselected_character_description));
    }

    private String getFontSelectedString(@IdRes int button) {
        return getString(sFontContentDescriptions.get(button),
                getString(R.string.cc_selected_character_description));
    }

    private String getFontUnselectedString(@IdRes int button) {
        return getString(sFontContentDescriptions.get(button),
                getString(R.string.cc_unselected_character_description));
    }

    private String getEdgeSelectedString(@IdRes int button) {
        return getString(sEdgeContentDescriptions.get(button),
                getString(R.string.cc_selected_character_description));
    }

    private String getEdgeUnselectedString(@IdRes int button) {
        return getString(sEdgeContentDescriptions.get(button),
                getString(R.string.cc_unselected_character_description));
    }

    /**
     * The color must be one of the eight keyed in sCharacterColorDescriptions, because the
     * looked-up string resource is passed straight to getString.
     */
    private String getCharacterColorButtonString(ClosedCaptioningColor color) {
        return getString(R.string.cc_character_color_phone_button,
                getString(sCharacterColorDescriptions.get(color.getColor())));
    }

    /**
     * Sets up the character size, font and character edge button groups.
     *
     * @param v - The layout Needed in order to have references to the proper
     * UI Views
     */
    private void initUiActionViews(View v) {
        //character Size
        //----------------------------
        CustomIconCheckedButton charSizeSmallBtn = (CustomIconCheckedButton)v.findViewById(R.id.character_size_small_btn);
        // Every button starts with its "unselected" description, and the group's first
        // setCurrentlySelected call switches the chosen one to "selected".
        charSizeSmallBtn.setContentDescription(getCharacterSizeUnselectedString(R.id.character_size_small_btn));

        CustomIconCheckedButton charSizeNormalBtn = (CustomIconCheckedButton)v.findViewById(R.id.character_size_normal_btn);
        charSizeNormalBtn.setContentDescription(getCharacterSizeUnselectedString(R.id.character_size_normal_btn));

        CustomIconCheckedButton charSizeLargeBtn = (CustomIconCheckedButton)v.findViewById(R.id.character_size_large_btn);
        charSizeLargeBtn.setContentDescription(getCharacterSizeUnselectedString(R.id.character_size_large_btn));

        Set<CustomIconCheckedButton> charSizeButtons = new HashSet<CustomIconCheckedButton>();
        charSizeButtons.add(charSizeSmallBtn);
        charSizeButtons.add(charSizeNormalBtn);
        charSizeButtons.add(charSizeLargeBtn);

        // The set passed in becomes the group's own set; selecting normal here happens while
        // mInitializing is true, so nothing is announced and the cache load in onResume may
        // replace the choice.
        mCharSizeGroup = new CheckedButtonGroup(charSizeButtons);
        mCharSizeGroup.setCurrentlySelected(R.id.character_size_normal_btn);

        //Series of UI radio groups
        //----------------------------
        //1) Font choice
        CustomIconCheckedButton fontDefaultBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_default_btn);
        fontDefaultBtn.setContentDescription(getFontUnselectedString(R.id.font_default_btn));

        CustomIconCheckedButton fontSerifBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_serif_button);
        fontSerifBtn.setContentDescription(getFontUnselectedString(R.id.font_serif_button));

        CustomIconCheckedButton fontMonoSansSerifBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_mono_sans_serif_btn);
        fontMonoSansSerifBtn.setContentDescription(getFontUnselectedString(R.id.font_mono_sans_serif_btn));

        CustomIconCheckedButton fontMonoSerifBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_mono_serif_btn);
        fontMonoSerifBtn.setContentDescription(getFontUnselectedString(R.id.font_mono_serif_btn));

        CustomIconCheckedButton fontCasualBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_casual_btn);
        fontCasualBtn.setContentDescription(getFontUnselectedString(R.id.font_casual_btn));

        CustomIconCheckedButton fontScriptBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_script_btn);
        fontScriptBtn.setContentDescription(getFontUnselectedString(R.id.font_script_btn));

        CustomIconCheckedButton fontSmallCapsBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_small_caps_btn);
        fontSmallCapsBtn.setContentDescription(getFontUnselectedString(R.id.font_small_caps_btn));

        CustomIconCheckedButton fontSansSerifBtn =(CustomIconCheckedButton)v.findViewById(R.id.font_sans_serif_btn);
        fontSansSerifBtn.setContentDescription(getFontUnselectedString(R.id.font_sans_serif_btn));

        Set<CustomIconCheckedButton> fontButtons = new HashSet<CustomIconCheckedButton>();
        fontButtons.add(fontDefaultBtn);
        fontButtons.add(fontSerifBtn);
        fontButtons.add(fontMonoSansSerifBtn);
        fontButtons.add(fontMonoSerifBtn);
        fontButtons.add(fontCasualBtn);
        fontButtons.add(fontScriptBtn);
        fontButtons.add(fontSmallCapsBtn);
        fontButtons.add(fontSansSerifBtn);

        mFontGroup = new CheckedButtonGroup(fontButtons);
        // Serif is the starting font choice until setInitialCcValuesFromCache selects the stored
        // one.
        mFontGroup.setCurrentlySelected(R.id.font_serif_button);

        //2) Char Edge
        CustomIconCheckedButton charEdgeNoneBtn = (CustomIconCheckedButton)v.findViewById(R.id.character_edge_none_btn);
        charEdgeNoneBtn.setContentDescription(getEdgeUnselectedString(R.id.character_edge_none_btn));

        CustomIconCheckedButton charEdgeRaisedBtn  = (CustomIconCheckedButton)v.findViewById(R.id.character_edge_raised_edges_btn);
        charEdgeRaisedBtn.setContentDescription(getEdgeUnselectedString(R.id.character_edge_raised_edges_btn));

        CustomIconCheckedButton charEdgeDepressedBtn  =(CustomIconCheckedButton)v.findViewById(R.id.character_edge_depressed_btn);
        charEdgeDepressedBtn.setContentDescription(getEdgeUnselectedString(R.id.character_edge_depressed_btn));

        CustomIconCheckedButton charEdgeDropShadowBtn  =(CustomIconCheckedButton)v.findViewById(R.id.character_edge_drop_shadow_btn);
        charEdgeDropShadowBtn.setContentDescription(getEdgeUnselectedString(R.id.character_edge_drop_shadow_btn));

        Set<CustomIconCheckedButton> charEdgeViews = new HashSet<CustomIconCheckedButton>();
        charEdgeViews.add(charEdgeNoneBtn);
        charEdgeViews.add(charEdgeRaisedBtn);
        charEdgeViews.add(charEdgeDepressedBtn);
        charEdgeViews.add(charEdgeDropShadowBtn);

        mCharEdgeGroup = new CheckedButtonGroup(charEdgeViews);
        // Starts on no edge, and the stored edge replaces it during onResume.
        mCharEdgeGroup.setCurrentlySelected(R.id.character_edge_none_btn);
    }

    /**
     * Keeps a set of mutually exclusive toggle buttons with at most one checked, indexed by view
     * id, and keeps each button's checked look and content description in step with the selection.
     */
    private class CheckedButtonGroup {
        private Set<CustomIconCheckedButton> mGroupButtons = new HashSet<CustomIconCheckedButton>();
        private final Map<Integer, CustomIconCheckedButton> mIdsToButtonsMap = new HashMap<Integer, CustomIconCheckedButton>();
        /**
         * -1 means nothing has been selected yet, so the first setCurrentlySelected has no
         * previous button to uncheck.
         */
        private int mCurrentlySelectedId = -1; //keeps track of currently selected button Id

        protected CheckedButtonGroup(Set<CustomIconCheckedButton> groupButtons) {
            this.mGroupButtons = groupButtons;
            CustomIconCheckedButton btn;
            for(Iterator<CustomIconCheckedButton> it = this.mGroupButtons.iterator(); it.hasNext(); ) {
                btn  = it.next();
                mIdsToButtonsMap.put(btn.getId(), btn);
            }
        }

        //-------------------------------------------------------
        // getters
        //-------------------------------------------------------
        /**
         * Get the buttons as a list.
         * @return All the buttons in the group.
         */
        protected List<CustomIconCheckedButton> getGroupButtons() {
            // Returns a new list built from the map's values each time, so callers can iterate it
            // without touching the group; the order follows the HashMap and is not fixed.
            return new ArrayList<>(mIdsToButtonsMap.values());
        }

        /**
         * Returns null and logs when the id is not in the group.
         */
        private CustomIconCheckedButton getButtonById(int id) {
            CustomIconCheckedButton ret = null;
            if (!mIdsToButtonsMap.containsKey(id)) {
                Log.d(LOG_TAG, "Id not found.  Default set?");
            } else {
                ret = this.mIdsToButtonsMap.get(id);
            }
            return ret;
        }

        protected boolean containsButtonById(int id) {
            return this.mIdsToButtonsMap.containsKey(id);
        }

        private void setUnselectedContentDescription(View view, int id)
        {
            // Tables are tried in order size, font, edge, and an id found in none of them keeps
            // its current description.
            if (sCharacterSizeContentDescriptions.get(id) > 0) {
                view.setContentDescription(getCharacterSizeUnselectedString(id));
            } else if (sFontContentDescriptions.get(id) > 0) {
                view.setContentDescription(getFontUnselectedString(id));
            } else if (sEdgeContentDescriptions.get(id) > 0) {
                view.setContentDescription(getEdgeUnselectedString(id));
            }
        }

        private void setSelectedContentDescription(View view, int id)
        {
            String contentDescription;
            if (sCharacterSizeContentDescriptions.get(id) > 0) {
                contentDescription = getCharacterSizeSelectedString(id);
                view.setContentDescription(contentDescription);
                // The description is always updated, but it is spoken only after the first
                // onResume, so the initial and cached selections stay silent.
                if (!mInitializing) {
                        view.announceForAccessibility(contentDescription);
                }
            } else if (sFontContentDescriptions.get(id) > 0) {
                contentDescription = getFontSelectedString(id);
                view.setContentDescription(contentDescription);
                if (!mInitializing) {
                    view.announceForAccessibility(contentDescription);
                }
            } else if (sEdgeContentDescriptions.get(id) > 0) {
                contentDescription = getEdgeSelectedString(id);
                view.setContentDescription(contentDescription);
                if (!mInitializing) {
                    view.announceForAccessibility(contentDescription);
                }
            }
        }

        protected void setCurrentlySelected(int id) {
            CustomIconCheckedButton currBtn;
           // Ignores ids outside this group and repeat clicks on the selected button; otherwise it
           // unchecks the old button, checks the new one and records its id.
           if (this.containsButtonById(id) && mCurrentlySelectedId != id) {
               CustomIconCheckedButton clickedBtn = this.getButtonById(id);
               if (clickedBtn != null) {
                   currBtn = getCurrentlySelectedButton();
                   if (currBtn != null) {
                       currBtn.setUnchecked();
                       setUnselectedContentDescription(currBtn, currBtn.getId());
                   }
                   // The new button is checked after the old one is unchecked, so the group never
                   // shows two checked buttons at once.
                   clickedBtn.setChecked();
                   setSelectedContentDescription(clickedBtn, id);
                   mCurrentlySelectedId = id;
               }
           } else {
               Log.d(LOG_TAG, "Button not member of this group, or you clicked same button");
           }
        }

        protected CustomIconCheckedButton getCurrentlySelectedButton() {
            // Returns null while mCurrentlySelectedId is still -1.
            return this.mIdsToButtonsMap.get(mCurrentlySelectedId);
        }
    }

    /**
     * This method will initially set the solid colors for the
     * CC preview as loaded from the cache.
     */
    private void setInitialCcValuesFromCache() {
        // Loads every stored caption setting and pushes it into the fields, button groups, color
        // controls, seekbars and preview; onResume and restore-default both call it.
        PersistentCache pCache = SpectrumCache.getInstance().getPersistentCache();

        NexStreamClosedCaptionDetails closedCaptioningValues = pCache.getClosedCaptionDetails();
        // Colors are assigned before the seekbars move below, because those setProgress calls
        // reach onProgressChanged, which reads the colors to repaint the preview.
        mBackgroundColor = closedCaptioningValues.getCaptionColorConverter(closedCaptioningValues.getCloseCaptioningBackgroundColor());
        mCharacterColor = closedCaptioningValues.getCaptionColorConverter(closedCaptioningValues.getCloseCaptioningColor());
        mWindowColor = closedCaptioningValues.getCaptionColorConverter(closedCaptioningValues.getWindowColor());

        // Only the phone layout has the circles whose descriptions name the current colors.
        if (!mIsTablet) {
            mBackgroundCircle.setContentDescription(getCharacterColorButtonString(mBackgroundColor));
            mCharacterCircle.setContentDescription(getCharacterColorButtonString(mCharacterColor));
            mWindowCircle.setContentDescription(getCharacterColorButtonString(mWindowColor));
        }

        // Moving the seekbars here also updates their percent labels and preview through
        // onProgressChanged once the listeners are attached.
        mCurrentCaptionBackgroundOpacity = closedCaptioningValues.getCcBackgroundOpacityUI();
        mCaptionBackgroundOpacitySeekbar.setProgress(mCurrentCaptionBackgroundOpacity);
        mCurrentCharOpacity = closedCaptioningValues.getCcOpacityUI();
        mCharacterOpacitySeekbar.setProgress(mCurrentCharOpacity);
        mCurrentCaptionWindowOpacity = closedCaptioningValues.getCcWindowOpacityUI();
        mCaptionWindowOpacitySeekbar.setProgress(mCurrentCaptionWindowOpacity);

        // mCharSize is replaced only when the stored font size maps to a ClosedCaptioningSize;
        // otherwise it keeps its previous value and the size group is left as it was.
        ClosedCaptioningSize closedCaptioningSize = ClosedCaptioningSize.getByFontSize(closedCaptioningValues.getClosedCaptioningFontSize());
        if (closedCaptioningSize != null) {
            mCharSize = closedCaptioningSize;
            switch (mCharSize) {
                case NORMAL: mCharSizeGroup.setCurrentlySelected(R.id.character_size_normal_btn);
                    break;
                case LARGE: mCharSizeGroup.setCurrentlySelected(R.id.character_size_large_btn);
                    break;
                case SMALL: mCharSizeGroup.setCurrentlySelected(R.id.character_size_small_btn);
                    break;
                default:
                    Log.d(LOG_TAG, "Unknown character size");
            }
        }

        // Each stored edge type checks its matching button; the group itself ignores reselecting
        // the button that is already checked.
        mCharEdge = closedCaptioningValues.getClosedCaptioningEdgeAttribute();
        switch (mCharEdge) {
            case NONE: mCharEdgeGroup.setCurrentlySelected(R.id.character_edge_none_btn);
                break;
            case RAISED_EDGES: mCharEdgeGroup.setCurrentlySelected(R.id.character_edge_raised_edges_btn);
                break;
            case DROP_SHADOW: mCharEdgeGroup.setCurrentlySelected(R.id.character_edge_drop_shadow_btn);
                break;
            case DEPRESSED_EDGES: mCharEdgeGroup.setCurrentlySelected(R.id.character_edge_depressed_btn);
                break;
            default:
                Log.d(LOG_TAG, "Unknown edge type");
        }

        mCurrentFont = closedCaptioningValues.getTypeface();
        switch(mCurrentFont) {
            case SANS_SERIF: mFontGroup.setCurrentlySelected(R.id.font_sans_serif_btn);
                break;
            case MONOSPACED_SANS_SERIF: mFontGroup.setCurrentlySelected(R.id.font_mono_sans_serif_btn);
                break;
            case MONOSPACED_SERIF: mFontGroup.setCurrentlySelected(R.id.font_mono_serif_btn);
                break;
            case CASUAL: mFontGroup.setCurrentlySelected(R.id.font_casual_btn);
                break;
            case SCRIPT: mFontGroup.setCurrentlySelected(R.id.font_script_btn);
                break;
            case SMALL_CAPS: mFontGroup.setCurrentlySelected(R.id.font_small_caps_btn);
                break;
            // Any typeface without its own case, SERIF included, selects the serif button.
            default: mFontGroup.setCurrentlySelected(R.id.font_serif_button);
                break;
        }

        if (!mIsTablet) {
            Drawable charDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_cc_white_circle);
            // One white circle drawable is tinted with SRC_ATOP, so the color shows only where the
            // circle is drawn; for example, a red setting gives a red circle with the same outline
            // transparency.
            charDrawable.setColorFilter(mCharacterColor.getColor(), PorterDuff.Mode.SRC_ATOP);
            mCharacterCircle.setImageDrawable(charDrawable);

            Drawable BGDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_cc_white_circle);
            BGDrawable.setColorFilter(mBackgroundColor.getColor(), PorterDuff.Mode.SRC_ATOP);
            mBackgroundCircle.setImageDrawable(BGDrawable);

            Drawable windowDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_cc_white_circle);
            windowDrawable.setColorFilter(mWindowColor.getColor(), PorterDuff.Mode.SRC_ATOP);
            mWindowCircle.setImageDrawable(windowDrawable);
        } else {
            // Checking a radio button fires that group's listener, which derives the color field
            // again from the checked index.
            colorCheckedOnResume(mCharacterColor, mCharColorRG);
            colorCheckedOnResume(mBackgroundColor, mCapBGRG);
            colorCheckedOnResume(mWindowColor, mCapWindowRG);
        }

        // Runs last so the preview reflects every value loaded above.
        initClosedCaptionPreview();
    }

    /**
     * Persist the closed captioning settings to the Persistent Cache.
     */
    private void persistClosedCaptioningSettings() {
        // Writes all nine settings; onClick and onPause call it, and the next
        // setInitialCcValuesFromCache reads the same values back.
        PersistentCache pCache = SpectrumCache.getInstance().getPersistentCache();
        pCache.setCCCharacterColor(mCharacterColor);
        pCache.setCCBackgroundColor(mBackgroundColor);
        pCache.setCCWindowColor(mWindowColor);
        pCache.setCCCharacterEdgeAttribute(mCharEdge);
        pCache.setCCBackgroundOpacity(mCurrentCaptionBackgroundOpacity);
        pCache.setCCCharacterOpacity(mCurrentCharOpacity);
        pCache.setCCWindowOpacity(mCurrentCaptionWindowOpacity);
        pCache.setCCCharacterSize(mCharSize);
        pCache.setCCTypeFace(mCurrentFont);
        pCache.getClosedCaptionDetails();
    }

    /**
     * Maps the index of a checked color radio button to its RGB value.
     * @param color - the color that we wish to convert.
     * @return - the converted color based on the passed in one.
     */
    private int convertColor(int color)
    {
        // Turns a radio child index into a color: 1 black, 2 red, 3 green, 4 blue, 5 yellow, 6
        // magenta, 7 cyan, and 0 or any other value white, the same order as sAllCircles; for
        // example, index 5 gives Color.YELLOW.
        switch (color)
        {
            case 1: color = Color.BLACK;
                break;
            case 2: color = Color.RED;
                break;
            case 3: color = Color.GREEN;
                break;
            case 4: color = Color.BLUE;
                break;
            case 5: color = Color.YELLOW;
                break;
            case 6: color = Color.MAGENTA;
                break;
            case 7: color = Color.CYAN;
                break;
            default: color = Color.WHITE;
        }

        return color;
    }

    /**
     * Help method to put check mark on appropriate circle on resume
     * @param color Passing in enum value
     * @param radioGroup Need the respective radio group
     */
    private void colorCheckedOnResume(ClosedCaptioningColor color, RadioGroup radioGroup) {
        // Checks the radio button by id for each of the eight colors, with magenta using pinkRadio
        // and cyan lightBlueRadio; any other color leaves the group unchanged.
        if (color == ClosedCaptioningColor.WHITE) {
            radioGroup.check(R.id.whiteRadio);
        } else if (color == ClosedCaptioningColor.BLACK) {
            radioGroup.check(R.id.blackRadio);
        } else if (color == ClosedCaptioningColor.RED) {
            radioGroup.check(R.id.redRadio);
        } else if (color == ClosedCaptioningColor.GREEN) {
            radioGroup.check(R.id.greenRadio);
        } else if (color == ClosedCaptioningColor.BLUE) {
            radioGroup.check(R.id.blueRadio);
        } else if (color == ClosedCaptioningColor.YELLOW) {
            radioGroup.check(R.id.yellowRadio);
        } else if (color == ClosedCaptioningColor.MAGENTA) {
            radioGroup.check(R.id.pinkRadio);
        } else if (color == ClosedCaptioningColor.CYAN) {
            radioGroup.check(R.id.lightBlueRadio);
        }
    }

    /**
     * This method will initially set the defaults preview of the
     * CC from the cache.
     */
    private void initClosedCaptionPreview() {
        // Refreshes text color, background color, window color, window alpha and the font, size
        // and edge, in that order.
        setPreviewCharacterColor();
        setPreviewBackgroundColor();
        setPreviewWindowColor();
        setPreviewWindowAlpha();
        setPreviewFont();
    }

    private void setPreviewWindowColor() {
        // The window's color is set without alpha, and its transparency comes separately from
        // setAlpha in setPreviewWindowAlpha.
        mClosedCaptionPreviewWindow.setBackgroundColor(mWindowColor.getColor());
    }

    private void setPreviewWindowAlpha() {
        // Treats the percentage as a view alpha, so 0 hides the window and 100 shows it fully
        // opaque.
        mClosedCaptionPreviewWindow.setAlpha(mCurrentCaptionWindowOpacity / 100F);
    }

    private void setPreviewBackgroundColor(){
        // Combines the background opacity with the background color into one ARGB int for the
        // preview's background.
        int backgroundColorAndAlpha = toAARRGGBB(mCurrentCaptionBackgroundOpacity, mBackgroundColor.getColor());
        mClosedCaptionPreview.setBackgroundColor(backgroundColorAndAlpha);
    }

    private void setPreviewCharacterColor(){
        int textColorAndAlpha = toAARRGGBB(mCurrentCharOpacity, mCharacterColor.getColor());
        mClosedCaptionPreview.setTextColor(textColorAndAlpha);
    }

    private int toAARRGGBB(int alpha, int rgb) {
        // For example, 50 gives 50 / 100 * 255 = 127.5, and the cast drops the fraction to 127
        // (0x7F).
        int aa = (int)(alpha / 100F * 255F); // convert 0-100 range to 0-255 now.
        // With alpha 127 and red 0xFFFF0000, masking keeps 0x00FF0000 and the result is
        // 0x7FFF0000; any alpha already in rgb is discarded.
        int aarrggbb = (aa << 24) | (rgb & 0x00FFFFFF); // combine the 2 values. Alpha is shifted left by 24 bits into the top byte above red, green, and blue
        return aarrggbb;
    }

    private void setPreviewFont() {
        // The font is set by the typeface's file name, and the size value is treated as a percent
        // scale on both axes; a value of 150 would draw the preview at 1.5 times.
        mClosedCaptionPreview.setFont(mCurrentFont.getFileName());
        mClosedCaptionPreview.setScaleX(mCharSize.getValue() / 100F);
        mClosedCaptionPreview.setScaleY(mCharSize.getValue() / 100F);
        setPreviewCharacterEdge();
    }

    private void setPreviewCharacterEdge() {
        // Shadow parameters are blur radius, x offset and y offset: raised uses a 1-pixel shadow
        // just below, drop shadow a wider 4-pixel one further below, depressed a shadow up and to
        // the left, and radius 0 removes the shadow.
        switch (mCharEdge) {
            case RAISED_EDGES:
                mClosedCaptionPreview.setShadowLayer(1F, 0, 1F, Color.BLACK);
                break;
            case DROP_SHADOW:
                mClosedCaptionPreview.setShadowLayer(4F, 0, 4F, Color.BLACK);
                break;
            case DEPRESSED_EDGES:
                mClosedCaptionPreview.setShadowLayer(1F, -1F, -1F, Color.BLACK);
                break;
            default:
                mClosedCaptionPreview.setShadowLayer(0, 0, 0, Color.BLACK);
        }

    }

    /**
     * Basic adapter to fill and display the color circle GridViews
     * on tablet.
     */
    private class ColorGridAdapter extends BaseAdapter {
        /**
         * Holds the resource last bound by getView; each row takes its image from sAllCircles by
         * position.
         */
        private int mCircleResId;

        @Override
        public int getCount() {
            // Always eight cells, in the order white, black, red, green, blue, yellow, magenta,
            // cyan.
            return sAllCircles.length;
        }

        @Override
        public Object getItem(int position) {

            // The item is the drawable resource id for that position, and the item id is the
            // position itself.
            return sAllCircles[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final ViewHolder holder;
            // Rows are inflated only when there is no view to reuse; a reused row keeps its
            // ViewHolder in the tag, so the findViewById lookups run once per row.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(R.layout.single_circle, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
        // A recycled row is always rebound, so it never keeps the image or check-mark color of its
        // earlier position.
        mCircleResId = sAllCircles[position];
        holder.mSingleCircle.setImageResource(mCircleResId);

        // The check mark is black on the yellow and white circles and white on the other six, so
        // it stands out on light and dark colors alike.
        if ( sAllCircles[position] == R.drawable.custom_cc_yellow_circle
			|| sAllCircles[position] == R.drawable.custom_cc_white_circle) {
			holder.mCheckMark.setTextColor(getResources().getColor(R.color.black));
        } else {
			holder.mCheckMark.setTextColor(getResources().getColor(R.color.white));
        }
        return row;
        }

        /**
         * Caches the circle image and check-mark text views of one inflated row.
         */
        class ViewHolder {

            private ImageView mSingleCircle;
            private CustomFontTextView mCheckMark;

            ViewHolder(View v) {
                mSingleCircle = (ImageView) v.findViewById(R.id.circleImageView);
                mCheckMark = (CustomFontTextView)v.findViewById(R.id.check);
            }
        }
    }
}
