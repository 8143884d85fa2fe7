/*
 * Builds a dialog fragment whose content comes from a ModalConfig: addArgs packs the title, the
 * header, body and footer component arrays, and the list and cancelable flags into the arguments
 * bundle, and onCreateView unpacks them into views. The sections are built top to bottom. Each
 * step passes on whether anything visible has been placed yet, so the footer can drop its margins
 * when it is the first content. Callers register listeners, an adapter, a title click handler and
 * enabled states by id on the instance; some are read only while the views are built and others
 * are looked up on each click. A static list tracks every created modal so that dismissAll can
 * close them together.
 */
package com.lanrofen.tv.modals.core;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontCheckboxView;
import com.lanrofen.widget.font.CustomFontEditText;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A generic modal dialog
 */
public class Modal extends DialogFragment {

    /**
     * Keys for the arguments bundle; HEADER, BODY and FOOTER also serve as the section names that
     * ModalConfig.append accepts.
     */
    public static final String TITLE = "titleKey";
    public static final String HEADER = "headerKey";
    public static final String BODY = "bodyKey";
    public static final String FOOTER = "footerKey";
    public static final String LIST = "listKey";
    public static final String FRAGMENT_TAG = "modalTag";

    /**
     * Holds the value of modalConfig.isCancelable(): true means a back press or a touch outside
     * the dialog cancels it.
     */
    private static final String IS_CANCELABLE = "isNotCancelableKey";

    /**
     * Kept from onCreateView so the checkbox and edit-text builders can inflate their layouts with
     * it.
     */
    private LayoutInflater mInflater;

    // Horizontal row that holds a pair of non-large buttons. It is opened by the first
    // non-large button and closed by the second one or by a large button.
    private LinearLayout mHorizontalButtonLayout;
    /**
     * Button callbacks by button id, looked up on each click, so they can be registered before or
     * after the views exist.
     */
    private HashMap<Integer, ButtonListener> mButtonListeners;
    /**
     * Checkbox callbacks by checkbox id, looked up on each state change, so they can be registered
     * after the views are built.
     */
    private HashMap<Integer, CheckboxListener> mCheckboxListeners;

    // EditText views and their watchers, keyed by id
    private HashMap<Integer, CustomFontEditText> mEditTexts;
    /**
     * Read only when an edit text is built, so a watcher added after onCreateView is never
     * attached.
     */
    private HashMap<Integer, TextWatcher> mEditTextsTextWatchers;
    /**
     * Built button views by id, filled by addButton; null until the first button is built, so
     * until then showButton does nothing and getButton returns null.
     */
    private HashMap<Integer, CustomFontButton> mButtons;
    /**
     * Requested enabled states by button id, applied once when each button view is created; a
     * later entry changes only the map, not a built button.
     */
    private HashMap<Integer, Boolean> mButtonsEnabled;

    /**
     * Applied in addTitle, so it must be set before the view is created.
     */
    private View.OnClickListener mTitleOnClickListener;

    /**
     * Shared by every Modal in the process: each instance joins in onCreate, leaves in onDismiss,
     * and dismissAll empties it.
     */
    private static List<Modal> sActiveModals = new ArrayList<>();
    /**
     * Cap checked in onCreate; the list is cleared once it holds more than this many entries.
     */
    private static final int MAX_MODAL = 5;

    /**
     * Shown only when the config called withList and this is set before onCreateView runs.
     */
    private ListAdapter mAdapter;

    /**
     * Only one listener is kept; each call to setDismissListener or
     * addAccessibilityDismissListener replaces the previous one.
     */
    private DismissListener mDismissListener;

    /**
     * Pixel margins read from resources in onCreateView; they are zero before that, and every
     * getLayoutParams overload uses them.
     */
    private float mSideMargin;
    private float mBottomMargin;

    /**
     * Factory method for creating generic modal dialogs
     *
     * @param modalConfig  The configuration options to use in creating the modal instance
     * @return Fully instantiated Modal instance
     */
    public static Modal newInstance(ModalConfig modalConfig) {
        Modal modal = new Modal();
        // The configuration goes into the fragment's arguments bundle, which Android keeps when it
        // recreates the fragment; listeners, the adapter and enabled states live in fields and are
        // not part of it.
        addArgs(modal, modalConfig);
        return modal;
    }

    protected static void addArgs(Modal modal, ModalConfig modalConfig) {
        Bundle args = new Bundle();

        // put stores only non-empty lists, so a missing key later means an empty section, which
        // inflateComponents hides.
        put(args, HEADER, modalConfig.getHeaderComponents());
        put(args, BODY, modalConfig.getBodyComponents());
        put(args, FOOTER, modalConfig.getFooterComponents());

        // The title is optional; with no TITLE key, addTitle hides the whole title container.
        if (modalConfig.getModalTitle() != null) {
            args.putParcelable(TITLE, modalConfig.getModalTitle());
        }

        args.putBoolean(LIST, modalConfig.hasList());

        args.putBoolean(IS_CANCELABLE, modalConfig.isCancelable());

        modal.setArguments(args);

        // STYLE_NO_TITLE removes the platform dialog title, leaving addTitle's own title view as
        // the only one.
        modal.setStyle(STYLE_NO_TITLE, R.style.SpectrumModal);
    }

    private static void put(Bundle args, String key, List<Component> components) {
        // Components are copied into a typed array because the bundle stores parcelable arrays,
        // not lists.
        if (!Utils.isEmpty(components)) {
            args.putParcelableArray(key, components.toArray(new Component[components.size()]));
        }
    }

    /**
     * Dismiss all currently active modals.
     */
    public static void dismissAll() {
        // Each tracked modal is dismissed, then the list is cleared so none stays referenced.
        for (Modal m : sActiveModals) {
            m.dismiss();
        }
        sActiveModals.clear();
    }

    /**
     * Adds a dismiss listener that sends a focus accessibility event from the given view after
     * the modal is dismissed.
     *
     * @param sourceView that will send the focus event
     */
    public void addAccessibilityDismissListener(View sourceView) {
        // A null view leaves any existing dismiss listener in place; otherwise the new listener
        // replaces it.
        if (sourceView != null) {
            // The final copy lets the anonymous classes below capture the view.
            final View finalSourceView = sourceView;
            setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    // send the focus event after a short delay
                    finalSourceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalSourceView.sendAccessibilityEvent(AccessibilityEvent
                                    .TYPE_VIEW_FOCUSED);
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Example: if six modals are tracked, the list is emptied and this one becomes its only
        // entry; with five tracked, it simply grows to six.
        if (sActiveModals.size() > MAX_MODAL) {    // clear the stack if it gets bad. this should never be hit.
            sActiveModals.clear();
        }

        sActiveModals.add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        View view = inflater.inflate(R.layout.modal_container, container);
        Bundle args = getArguments();

        // Margins are read before any section is built because every component's layout params use
        // them.
        mSideMargin = getActivity().getResources().getDimension(R.dimen.modal_side_padding);
        mBottomMargin = getActivity().getResources().getDimension(R.dimen.modal_bottom_padding);

        if (args != null) {
            // Each section reports whether nothing visible has been placed so far. The header
            // starts from true, the body and the list take the result of the step above, and the
            // footer uses the list's result to decide whether to zero its margins.
            boolean noHeaderComponents = inflateComponents(HEADER, R.id.modal_header, args, view, true);
            boolean noBodyComponents = inflateComponents(BODY, R.id.modal_body, args, view, noHeaderComponents);

            // The body's outer container is hidden too, besides the body layout that
            // inflateComponents already hid.
            if (!args.containsKey(BODY)) {
                view.findViewById(R.id.modal_body_container).setVisibility(View.GONE);
            }

            boolean noListItems = addList(args, view, noBodyComponents);
            inflateComponents(FOOTER, R.id.modal_footer, args, view, noListItems);

            // The title is filled after the sections; its click listener must already be set by
            // then.
            addTitle(args, view);

            // The flag applies both to back presses and to touches outside; a missing flag would
            // read as false, but addArgs always writes it.
            boolean isCancelable = args.getBoolean(IS_CANCELABLE);
            setCancelable(isCancelable);
            getDialog().setCanceledOnTouchOutside(isCancelable);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Order: the fragment's own dismiss handling runs first, then the caller's callback, then
        // this modal leaves the shared list, and view tracking is closed only when a pipeline
        // instance exists.
        super.onDismiss(dialog);
        //Call back for accessibility support
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }

        sActiveModals.remove(this);

        //Close tracking
        if (PipelineManager.getInstance() != null) {
            PipelineManager.getInstance().closeViewTrack();
        }
    }


    /**
     * Adds a listener to an Button
     *
     * @param id       The id of the button
     * @param listener Listener to add
     */
    public void addListener(@StringRes int id, ButtonListener listener) {

        if (mButtonListeners == null) {
            mButtonListeners = new HashMap<>();
        }
        // Maps are created on first use; registering the same id twice keeps only the latest
        // listener.
        mButtonListeners.put(id, listener);
    }

    /**
     * Adds a listener to Checkboxes
     *
     * @param id       The id of the checkbox
     * @param listener Listener to add
     */
    public void addListener(int id, CheckboxListener listener) {

        if (mCheckboxListeners == null) {
            mCheckboxListeners = new HashMap<>();
        }
        mCheckboxListeners.put(id, listener);
    }

    /**
     * Adds a listener to EditText
     *
     * @param id          The id of the editable text
     * @param textWatcher Listener to add
     */
    public void addListener(int id, TextWatcher textWatcher) {

        if (mEditTextsTextWatchers == null) {
            mEditTextsTextWatchers = new HashMap<>();
        }
        // Must be called before onCreateView, because addEditableText attaches the watcher only
        // while building.
        mEditTextsTextWatchers.put(id, textWatcher);
    }

    /**
     * Enable / disable a specific button
     *
     * @param id      The id of the button
     * @param enabled Whether or not this button should be enabled
     */
    public void setEnabledButton(int id, boolean enabled) {

        if (mButtonsEnabled == null) {
            mButtonsEnabled = new HashMap<>();
        }
        // Takes effect only for a button built after this call.
        mButtonsEnabled.put(id, enabled);
    }

    /**
     * Returns the string inside the EditText's
     *
     * @param id      The id of the editable text
     * @return        String with the text entered
     */
    public String getEnteredText(int id) {

        // Returns null when no edit text has this id or the views are not built yet.
        return mEditTexts != null && mEditTexts.containsKey(id) ?
                mEditTexts.get(id).getText().toString() : null;
    }

    /**
     * Set's the adapter if this modal contains a list
     *
     * @param adapter The list adapter
     */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * get's the adapter if we have a list in this modal
     */
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * show's or hide's a button
     *
     * @param id          The id of the button
     * @param shouldShow  Whether or not we should show
     */
    public void showButton(int id, boolean shouldShow) {
        if (mButtons != null && mButtons.containsKey(id)) {
            // INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
            mButtons.get(id).setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Get's a button from the modal
     *
     * @param id          The id of the button
     */
    public CustomFontButton getButton(int id) {
        return mButtons != null && mButtons.containsKey(id) ? mButtons.get(id) : null;
    }

    /**
     * Returns whether the modal still has no content above the next section. A present key always
     * returns false. A missing header with a title also returns false but leaves the header view
     * visible. Otherwise the section view is hidden and the incoming flag passes through. Example:
     * with only footer buttons and no title, the header, body and list all return true, so the
     * footer's margins are set to zero.
     */
    private boolean inflateComponents(String key, int viewId, Bundle args, View root, boolean hasNoComponentsAbove) {
        boolean result;
        if (args.containsKey(key)) {
            Parcelable[] parcelables = args.getParcelableArray(key);
            if (parcelables != null && parcelables.length > 0) {
                LinearLayout view = (LinearLayout) root.findViewById(viewId);
                // Only the footer is adjusted: when nothing visible sits above it, its layout
                // margins are set to zero.
                if (hasNoComponentsAbove && FOOTER.equals(key)) {
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
                for (int i = 0; i < parcelables.length; i++) {
                    Component component = (Component) parcelables[i];
                    // Every component but the last asks for a bottom margin; with three
                    // components, indexes 0 and 1 get it and index 2 does not.
                    append(view, component, i != parcelables.length - 1);
                }
            }
            result = false;
        } else if (HEADER.equals(key) && args.containsKey(TITLE)) {
            result = false;
        } else {
            root.findViewById(viewId).setVisibility(View.GONE);
            result = hasNoComponentsAbove;
        }

        return result;
    }

    private void addTitle(Bundle args, View parentView) {
        ModalTitle modalTitle = (ModalTitle) args.getParcelable(TITLE);

        if (modalTitle == null) {
            parentView.findViewById(R.id.title_container).setVisibility(View.GONE);
        } else {
            CustomFontTextView textView = (CustomFontTextView) parentView.findViewById(R.id.modal_title);
            textView.setText(modalTitle.getText());

            if (mTitleOnClickListener != null) {
                textView.setOnClickListener(mTitleOnClickListener);
            }

            View colorBar = parentView.findViewById(R.id.modal_title_color_bar);
            // ERROR and WARNING show a colored bar; any other severity makes the bar INVISIBLE, so
            // its space stays in the layout.
            switch (modalTitle.getSeverity()) {
                case ERROR:
                    colorBar.setVisibility(View.VISIBLE);
                    colorBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red1));
                    break;

                case WARNING:
                    colorBar.setVisibility(View.VISIBLE);
                    colorBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange2));
                    break;

                default:
                    colorBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Dispatches on the component's runtime type; a component of any other type adds nothing.
     * Buttons ignore addBottomMargin and always take a bottom margin.
     */
    private void append(final LinearLayout parentView, final Component component, boolean addBottomMargin) {
        if (component instanceof Text) {
            addText(parentView, (Text) component, addBottomMargin);
        } else if (component instanceof Button) {
            addButton(parentView, (Button) component);
        } else if (component instanceof Checkbox) {
            addCheckbox(parentView, (Checkbox) component, addBottomMargin);
        } else if (component instanceof EditableText) {
            addEditableText(parentView, (EditableText) component, addBottomMargin);
        } else if (component instanceof Image) {
            addImage(parentView, (Image) component, addBottomMargin);
        }
    }

    private void addText(LinearLayout parentView, final Text text, boolean addBottomMargin) {
        CustomFontTextView textView = new CustomFontTextView(getActivity());
        LinearLayout.LayoutParams layoutParams = getLayoutParams(addBottomMargin);
        // Gravity sets the text alignment inside the view; with no gravity, the view's default
        // applies.
        if (text.getGravity() != null) {
            switch (text.getGravity()) {
                case START:
                    textView.setGravity(Gravity.START);
                    break;
                case END:
                    textView.setGravity(Gravity.END);
                    break;
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
            }
        }
        textView.setLayoutParams(layoutParams);
        textView.setText(text.getText());
        float TEXT_SIZE_DIMENSION;
        // Any size other than LARGE, including none, uses the small text dimension.
        if (text.getSize() == Text.Size.LARGE) {
            TEXT_SIZE_DIMENSION = getResources().getDimension(R.dimen.modal_large_text_size);
        } else {
            TEXT_SIZE_DIMENSION = getResources().getDimension(R.dimen.modal_small_text_size);
        }

        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DIMENSION);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray0));
        textView.setFont("RutledgeLight");

        // There are three link modes. With the case-sensitive flag, the whole view is styled as
        // one link that opens the URL on click, and nothing changes when the URL is empty.
        // Otherwise, an empty URL lets Linkify detect web addresses and phone numbers. A non-empty
        // URL links every literal occurrence of the view's own text, which is the whole text, to
        // that URL.
        if (text.containsLinks()) {
            if (text.getLinksAreCaseSensitive()) {
                final String urlString = text.getUrl();
                if (!TextUtils.isEmpty(urlString)) {
                    // This color replaces the gray set above.
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setPaintFlags(textView.getPaintFlags() |
                            Paint.UNDERLINE_TEXT_FLAG);
                    textView.setOnClickListener(new View.OnClickListener() {

                        /***
                         * This makes textview clickable and opens url entered
                        */
                        @Override
                        public void onClick(final View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The URL is handed to the system as an ACTION_VIEW intent, so
                            // whichever app handles that URI opens it.
                            intent.setData(Uri.parse(urlString));
                            startActivity(intent);
                        }
                    });
                }
            } else {
                textView.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.blue2));
                textView.setTypeface(Typeface.DEFAULT_BOLD);

                if (TextUtils.isEmpty(text.getUrl())) {
                    Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                } else {
                    addLinkToText(textView, text.getText(), text.getUrl());
                }
            }
        }

        parentView.addView(textView);
    }

    private void addImage(final LinearLayout parentView, final Image image, boolean addBottomMargin) {
        ImageView imageView = new ImageView(getActivity());
        // An image at the top of its section always gets a bottom margin, since it will sit above
        // the components added before it.
        LinearLayout.LayoutParams layoutParams = getLayoutParams(addBottomMargin || image.isAtTopOfSection());

        imageView.setImageResource(image.getId());

        // Unlike text, the gravity goes on the layout params and positions the view within its
        // parent.
        if (image.getGravity() != null) {
            switch (image.getGravity()) {
                case START:
                    layoutParams.gravity = Gravity.START;
                    break;
                case END:
                    layoutParams.gravity = Gravity.END;
                    break;
                case CENTER:
                    layoutParams.gravity = Gravity.CENTER;
                    break;
            }
        }

        imageView.setLayoutParams(layoutParams);

        if (image.isAtTopOfSection()) {
            // Index 0 puts the image before every view already in the section, even ones appended
            // earlier.
            parentView.addView(imageView, 0);
        } else {
            parentView.addView(imageView);
        }
    }

    /**
     * Full-width params with a weight of 1, using the side margin on both sides.
     */
    private LinearLayout.LayoutParams getLayoutParams(boolean bottomMargin) {
        return getLayoutParams(bottomMargin, mSideMargin);
    }

    /**
     * The width argument is used as the right margin; the left margin is always the side margin
     * and the top margin is always zero.
     */
    private LinearLayout.LayoutParams getLayoutParams(boolean bottomMargin, float width) {
        return getLayoutParams(mSideMargin, 0, width, bottomMargin ? mBottomMargin : 0);
    }

    private LinearLayout.LayoutParams getLayoutParams(float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Float margins are cut to whole pixels by the casts.
        layoutParams.setMargins((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);

        return layoutParams;
    }

    /**
     * Example for footer buttons SMALL, SMALL, LARGE, SMALL: the first opens a row, the second
     * joins it and closes it, the LARGE goes into the footer itself, and the last SMALL opens a
     * second row holding only itself. The getParent check stops a row left open in another
     * section, such as the header, from receiving this section's button.
     */
    private void addButton(LinearLayout parentView, final Button button) {
        // A large button always goes directly into the vertical parent and closes any open
        // horizontal row. The first non-large button opens a new horizontal row and is added
        // to it; the next non-large button is added to that row and closes it.
        if (Button.Size.LARGE == button.getSize()) {
            // Clearing the row means the next non-large button starts a new one.
            mHorizontalButtonLayout = null;
        } else if (mHorizontalButtonLayout == null || mHorizontalButtonLayout.getParent() != parentView) {
            // We are creating a horizontal orientation
            mHorizontalButtonLayout = new LinearLayout(getActivity());
            // Left side margin only, no right or bottom margin
            mHorizontalButtonLayout.setLayoutParams(getLayoutParams(false, 0));
            mHorizontalButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            mHorizontalButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            parentView.addView(mHorizontalButtonLayout);
            // The button itself is then added to the new row rather than to the section.
            parentView = mHorizontalButtonLayout;
        } else {
            parentView = mHorizontalButtonLayout;
            // The row now holds two buttons and is closed.
            mHorizontalButtonLayout = null;
        }

        final CustomFontButton buttonView = new CustomFontButton(getActivity());
        LinearLayout.LayoutParams layoutParams;
        // SMALL buttons have no left margin, so paired buttons sit one side margin apart; other
        // sizes get side margins on both sides. Every size gets a bottom margin.
        if (Button.Size.SMALL == button.getSize()) {
            layoutParams = getLayoutParams(0, 0, mSideMargin, mBottomMargin);

        } else {
            layoutParams = getLayoutParams(true, mSideMargin);
        }

        // This fixed height replaces the WRAP_CONTENT height from the params helper.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.button_default_height);
        buttonView.setLayoutParams(layoutParams);
        buttonView.setText(button.getTextId());
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button_text));
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setFont("RutledgeBold");
        // BLUE gets the primary selectors; every other color gets the secondary ones.
        if (button.getColor() == Button.Color.BLUE) {
            buttonView.setTextColor(ContextCompat.getColorStateList(getActivity(), R.drawable.spectrum_button_light_bg_text_selector));
            buttonView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spectrum_button_light_bg_selector));
        } else {
            buttonView.setTextColor(ContextCompat.getColorStateList(getActivity(), R.drawable.spectrum_button_secondary_light_bg_text_selector));
            buttonView.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.spectrum_button_secondary_light_bg_selector));
        }

        parentView.addView(buttonView);

        // Set whether this button should be enabled or not
        if (mButtonsEnabled != null && mButtonsEnabled.containsKey(button.getId())) {
            // Buttons with no entry keep the default enabled state.
            buttonView.setEnabled(mButtonsEnabled.get(button.getId()));
        }

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before the optional dismiss, so the modal is still
                // shown during the callback.
                if (mButtonListeners != null && mButtonListeners.containsKey(button.getId())) {
                    mButtonListeners.get(button.getId()).onClick();
                }

                if (button.dismissesModal()) {
                    dismiss();
                }
            }
        });

        // Add the button to our map
        if (mButtons == null) {
            mButtons = new HashMap<>();
        }
        // A second button with the same id replaces the first in this map, so getButton and
        // showButton reach only the later view.
        mButtons.put(button.getId(), buttonView);
    }

    private void addCheckbox(LinearLayout parentView, final Checkbox checkbox, boolean addBottomMargin) {
        // Inflated without a parent, so the layout file's root params are not applied; the params
        // set below take their place.
        View view = mInflater.inflate(R.layout.default_checkbox, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.checkbox_layout);
        CustomFontCheckboxView checkboxView = (CustomFontCheckboxView) view.findViewById(R.id.checkbox);
        LinearLayout.LayoutParams layoutParams = getLayoutParams(addBottomMargin);
        if (checkbox.getGravity() != null) {
            switch (checkbox.getGravity()) {
                case START:
                    linearLayout.setGravity(Gravity.START);
                    break;
                case END:
                    linearLayout.setGravity(Gravity.END);
                    break;
                case CENTER:
                    linearLayout.setGravity(Gravity.CENTER);
                    break;
            }
        }
        linearLayout.setLayoutParams(layoutParams);
        checkboxView.setText(checkbox.getLabel());

        float TEXT_SIZE_DIMENSION = getResources().getDimension(R.dimen.modal_small_text_size);

        checkboxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DIMENSION);
        checkboxView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray0));
        checkboxView.setFont("RutledgeLight");

        parentView.addView(linearLayout);

        checkboxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is looked up when the state changes, so it can be registered after
                // the view is built.
                if (mCheckboxListeners != null && mCheckboxListeners.containsKey(checkbox.getId())) {
                    mCheckboxListeners.get(checkbox.getId()).onCheck(isChecked);
                }
            }
        });
    }

    private void addEditableText(LinearLayout parentView, final EditableText editableText, boolean addBottomMargin) {
        // Also inflated without a parent; the params built here are set on the container
        // explicitly.
        View editTextContainer = mInflater.inflate(R.layout.modal_editable_text, null);
        LinearLayout.LayoutParams layoutParams = getLayoutParams(addBottomMargin);;
        editTextContainer.setLayoutParams(layoutParams);

        CustomFontEditText editText = (CustomFontEditText) editTextContainer.findViewById(R.id.edit_text);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.modal_small_text_size));
        editText.setFont("RutledgeLight");
        editText.setHint(editableText.getHint());
        // Only PASSWORD and NUMERIC change the input type; any other type keeps the one from the
        // layout file.
        switch (editableText.getEditableTextType()) {
            case PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case NUMERIC:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }

        // Now check to see if we have a TextWatcher to add to the Edit Text
        if (mEditTextsTextWatchers != null) {
            TextWatcher textWatcher = mEditTextsTextWatchers.get(editableText.getId());
            if (textWatcher != null) {
                editText.addTextChangedListener(textWatcher);
            }
        }

        if (editableText.getGravity() != null) {
            switch (editableText.getGravity()) {
                case START:
                    editText.setGravity(Gravity.START);
                    break;
                case END:
                    editText.setGravity(Gravity.END);
                    break;
                case CENTER:
                    editText.setGravity(Gravity.CENTER);
                    break;
            }
        }

        parentView.addView(editTextContainer);

        if (mEditTexts == null) {
            mEditTexts = new HashMap<>();
        }

        // Registered by id so getEnteredText can read the field later; a repeated id keeps only
        // the last field.
        mEditTexts.put(editableText.getId(), editText);

        // Lets the dialog window resize when the soft keyboard appears; it is set once per edit
        // text, always to the same mode.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private boolean addList(Bundle args, View parentView, boolean hasNoComponentsAbove) {
        boolean result;
        // The list is shown only if the config asked for one and an adapter was set before this
        // runs; otherwise the list view is hidden and the incoming flag passes through.
        if (args.getBoolean(LIST) && mAdapter != null) {
            result = false;
            ListView listView = (ListView) parentView.findViewById(R.id.modal_list_view);
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(mAdapter);
        } else {
            parentView.findViewById(R.id.modal_list_view).setVisibility(View.GONE);
            result = hasNoComponentsAbove;
        }

        return result;
    }

    /**
     * Add a custom URL to a different chunk of the text
     *
     * @param textView links target
     * @param textForLinking text to be linked up
     * @param urlForLinking url to be linked up
     */
    private void addLinkToText(CustomFontTextView textView, String textForLinking, final String urlForLinking) {
        // textForLinking is matched literally, and every match in the view's text becomes a link.
        final Pattern linkPattern = Pattern.compile(Pattern.quote(textForLinking));
        // Every match is accepted, and the transform returns an empty string, so Linkify builds
        // each link from the prefix alone, making urlForLinking the target of every match.
        Linkify.addLinks(textView, linkPattern, urlForLinking, new Linkify.MatchFilter() {
            @Override
            public boolean acceptMatch(CharSequence s, int start, int end) {
                return true;
            }
        }, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(final Matcher matcher, String url) {

                return "";
            }
        });
    }

    /**
     * Takes effect only if called before onCreateView.
     */
    public void setTitleOnClickListener(View.OnClickListener listener) {
        mTitleOnClickListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Called from onDismiss after the fragment's own dismiss handling.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Receives the new checked state on each change of a checkbox registered by id.
     */
    public interface CheckboxListener {
        void onCheck(boolean isChecked);
    }

    /**
     * Called on click, before the modal is dismissed when the button dismisses it.
     */
    public interface ButtonListener {
        void onClick();
    }
}
