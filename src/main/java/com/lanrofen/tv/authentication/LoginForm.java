/*
 * Lays out a username and password form with a masked-password toggle, links that open account
 * pages in a browser, and buttons inflated later from a stub. Construction inflates the layout,
 * binds views through the generated injector, picks field colors from a light-background
 * attribute, and wires the focus, toggle and link handlers. The host then calls readyToLogin and
 * one initButtons overload, and supplies an ActionListener that receives login requests and button
 * actions. The invalid-password flag is shared with the focus listeners, which color the field
 * underlines from it, and it is saved and restored with the show-password flag across instance
 * state.
 */
package com.lanrofen.tv.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.FeatureFlag;
import com.lanrofen.tv.util.AccessibilityUtil;
import com.lanrofen.widget.font.CustomFontEditText;
import com.lanrofen.widget.font.CustomFontTextView;

public class LoginForm extends LinearLayout implements TextView.OnEditorActionListener {
    private static final String LOG_TAG = LoginForm.class.getSimpleName();

    /**
     * Keys into the Bundle built by onSaveInstanceState; the view's own superclass state is nested
     * under KEY_SUPER_STATE.
     */
    private static final String KEY_INVALID_PASSWORD = "invalidPassword";
    private static final String KEY_SHOW_PASSWORD = "showPassword";
    private static final String KEY_SUPER_STATE = "super_state";

    private static final String FORGOT_PASSWORD_URI =
            "https://www.provider.example/site-redirect?chtrsite=new&forced-convert=true&target=/reset-password/#/1";

    private static final String FORGOT_USERNAME_URI =
            "https://www.provider.example/site-redirect?chtrsite=new&forced-convert=true&target=/recover-id/#/1";

    private static final String CREATE_USERNAME_URI =
            "https://www.provider.example/site-redirect?chtrsite=new&forced-convert=true&target=/my-account/create/#/1";

    /**
     * Bound by ButterKnife.inject in init from the login_form layout; all of these are required,
     * so a layout missing any of these ids fails at injection.
     */
    @InjectView(R.id.user_field_wrapper)
    TextInputLayout mUserWrapper;
    @InjectView(R.id.user_field)
    CustomFontEditText mUser;
    @InjectView(R.id.user_field_underline)
    View mUserUnderline;

    @InjectView(R.id.password_field_wrapper)
    TextInputLayout mPasswordWrapper;
    @InjectView(R.id.password_field)
    CustomFontEditText mPassword;
    @InjectView(R.id.password_field_underline)
    View mPasswordUnderline;
    @InjectView(R.id.login_password_warning)
    View mPasswordWarning;
    @InjectView(R.id.invalid_password_text)
    CustomFontTextView mInvalidPasswordText;
    @InjectView(R.id.password_toggle)
    TextView mShowPasswordToggle;

    @InjectView(R.id.forgot_username_password)
    View mForgotUsernamePassword;
    @InjectView(R.id.forgot_password)
    View mForgotPassword;
    @InjectView(R.id.forgot_username)
    View mForgotUsername;
    @InjectView(R.id.create_username)
    View mCreateUsername;
    @InjectView(R.id.rightapp_link)
    View mRightApp;

    @InjectView(R.id.login_form_buttons_stub)
    ViewStub mButtonsStub;

    /**
     * Current masking state; it is false at construction, so the password starts hidden.
     */
    private boolean mShowPassword;
    /**
     * Set by showPasswordWarning and read by the underline focus listeners, where it overrides
     * focus coloring with the error color.
     */
    private boolean mInvalidPassword;

    /**
     * Resolved once in init; which pair of colors is used depends on mLightBackground.
     */
    private int mFocusedFieldColor;
    private int mUnfocusedFieldColor;
    private int mErrorFieldColor;

    private boolean mLightBackground;

    /**
     * Null until one of the initButtons overloads inflates the stub.
     */
    private Buttons mButtons;

    private ActionListener mActionListener;

    public LoginForm(Context context) {
        super(context);
        init(null, 0);
    }

    public LoginForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LoginForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The context must be an Activity, since it is cast before inflating; without attributes the
     * form keeps the dark-background colors.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate((Activity) getContext(), R.layout.login_form, this);
        ButterKnife.inject(this);

        if (attrs != null) {
            TypedArray attributes =
                    getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LoginForm, defStyle, defStyle);
            // Reads the first attribute of the LoginForm styleable by index, defaulting to false.
            mLightBackground = attributes.getBoolean(0, false);
            attributes.recycle();
        }

        int focusedId;
        int unfocusedId;
        if (mLightBackground) {
            int gray0 = getResources().getColor(R.color.gray0);
            mUserWrapper.getEditText().setTextColor(gray0);
            mPasswordWrapper.getEditText().setTextColor(gray0);
            mInvalidPasswordText.setTextColor(getResources().getColor(R.color.red1));

            focusedId = R.color.blue3;
            unfocusedId = R.color.gray2;
        } else {
            focusedId = R.color.blue2;
            unfocusedId = R.color.dark_blue4;
        }
        mFocusedFieldColor = getResources().getColor(focusedId);
        mUnfocusedFieldColor = getResources().getColor(unfocusedId);
        mErrorFieldColor = getResources().getColor(R.color.red1);

        mUser.setOnEditorActionListener(this);
        // Wraps whatever focus listener the field already had so it still runs, then adds
        // underline coloring on top.
        mUser.setOnFocusChangeListener(
                new UnderlineModifyingFocusChangeListener(mUserUnderline, mUser.getOnFocusChangeListener()));
        // Invokes the new listener once by hand so the underline has the right color before any
        // real focus change happens.
        mUser.getOnFocusChangeListener().onFocusChange(mUser, mUser.hasFocus());

        mPassword.setOnEditorActionListener(this);
        mPassword.setOnFocusChangeListener(
                new UnderlineModifyingFocusChangeListener(mPasswordUnderline, mPassword.getOnFocusChangeListener()));
        mPassword.getOnFocusChangeListener().onFocusChange(mPassword, mPassword.hasFocus());

        mShowPasswordToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword(!mShowPassword);
            }
        });
        // Applies the initial false state, masking the password and setting the toggle's label and
        // content description.
        showPassword(mShowPassword);

        mForgotUsernamePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInBrowser(ServiceHelper.getCreateOrForgotUsernameUrl());
            }
        });

        mForgotPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.newEvent(Source.Login)
                              .withName(EventName.RESET_PASSWORD)
                              .withAppActionData()
                              .post();
                openInBrowser(FORGOT_PASSWORD_URI);
            }
        });

        mForgotUsername.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInBrowser(FORGOT_USERNAME_URI);
            }
        });

        mCreateUsername.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInBrowser(CREATE_USERNAME_URI);
            }
        });
    }

    /**
     * The keyboard is hidden first so it goes away on both outcomes. Example: user "abc" with an
     * empty password shows the warning and posts the empty-credentials event without reaching the
     * listener; with both filled, the pair goes to the listener, or nowhere if no listener is set.
     */
    private void login() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        String user = mUser.getText().toString();
        String password = mPassword.getText().toString();

        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            showPasswordWarning(true);
            AnalyticsEvent.newEvent(Source.Login)
                          .withName(EventName.LOGIN_EMPTY_CREDENTIALS)
                          .withLoginData()
                          .post();
        } else if(mActionListener != null) {
            mActionListener.login(user, password);
        }
    }

    /**
     * Must run after setActionListener, since the link's click handler calls the listener without
     * a null check. The link is hidden when the partner-location flag is off or in the
     * accessibility build variant.
     */
    public void readyToLogin() {
        // hide right app buttons based on feature flag
        if (!FeatureFlag.getInstance().isPartnerLocationEnabled() || AccessibilityUtil.isAccessibilityBuildVariant()) {
            mRightApp.setVisibility(GONE);
        } else {
            mRightApp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActionListener.onAction(Action.RIGHTAPP);
                }
            });
        }

        // if a create or forgot username URL is provided, only show that one
        if (ServiceHelper.getCreateOrForgotUsernameUrl() != null) {
            mForgotUsernamePassword.setVisibility(VISIBLE);
            mForgotUsername.setVisibility(GONE);
            mForgotPassword.setVisibility(GONE);
        } else {
            mForgotUsernamePassword.setVisibility(GONE);
            mForgotPassword.setVisibility(VISIBLE);
            mForgotUsername.setVisibility(VISIBLE);
        }
    }

    public void showPassword(boolean showPassword) {
        mShowPassword = showPassword;
        // A null transformation shows plain text; otherwise the characters are masked.
        mPassword.setTransformationMethod(showPassword ? null : PasswordTransformationMethod.getInstance());
        // Keeps the cursor after the last character once the transformation has been swapped.
        mPassword.setSelection(mPassword.getText().length());
        // The label and spoken description name the action the toggle performs next: hide while
        // the password is shown, show while it is masked.
        mShowPasswordToggle.setText(
                getContext().getText(showPassword ? R.string.login_password_hide : R.string.login_password_show));
        mShowPasswordToggle.setContentDescription(getContext().getText(showPassword ?
                R.string.login_password_hide_content_description : R.string.login_password_show_content_description));
    }

    /**
     * Hiding uses INVISIBLE, so the warning keeps its space and the layout does not shift. Passing
     * false does not recolor the underlines; they return to focus colors on the next focus change,
     * because the listeners then see the cleared flag.
     */
    public void showPasswordWarning(boolean show) {
        mInvalidPassword = show;
        mPasswordWarning.setVisibility(show ? VISIBLE : INVISIBLE);
        if (show) {
            mPasswordWarning.announceForAccessibility(
                    getContext().getString(R.string.login_invalid_password_content_description));
            // Colors both underlines red immediately instead of waiting for a focus change to
            // apply the error color.
            mPasswordUnderline.setBackgroundColor(getResources().getColor(R.color.red1));
            mUserUnderline.setBackgroundColor(getResources().getColor(R.color.red1));
        }
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void initButtons() {
        initButtons(false);
    }

    public void initButtons(boolean lightBackground) {
        initButtons(R.layout.login_form_buttons_default, lightBackground);
    }

    /**
     * Callable once per form: ViewStub.inflate replaces the stub in its parent, so a second call
     * throws IllegalStateException.
     */
    public void initButtons(int buttonsLayout, boolean lightbackground) {
        mButtonsStub.setLayoutResource(buttonsLayout);
        // The inflated view is bound by the generated Buttons injector; login must exist, while
        // wifi and cancel are null when the layout lacks them.
        mButtons = new Buttons(mButtonsStub.inflate());
        mButtons.login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // On a light background the login button and, if present, the cancel button switch to the
        // light selector; wifi keeps its layout background.
        if (lightbackground) {
            mButtons.login.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.spectrum_button_light_bg_selector));
        }
        if (lightbackground && mButtons.cancel != null) {
            mButtons.cancel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.spectrum_button_light_bg_selector));
        }
        // Cancel and wifi clicks go straight to the listener, so it must be set before they can be
        // clicked.
        if (mButtons.cancel != null) {
            mButtons.cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionListener.onAction(Action.CANCEL);
                }
            });
        }
        if (mButtons.wifi != null) {
            mButtons.wifi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionListener.onAction(Action.WIFI);
                }
            });
        }
    }

    /**
     * Starts an ACTION_VIEW intent from the view's context; if no activity handles the URI,
     * startActivity throws ActivityNotFoundException.
     */
    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(launchBrowser);
    }

    /**
     * Serves both fields: Done or Go from either keyboard attempts a login and consumes the event,
     * while any other action returns false so default handling continues.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
                consumed = true;
                login();
                break;
        }
        return consumed;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle so both flags travel with it.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        bundle.putBoolean(KEY_INVALID_PASSWORD, mInvalidPassword);
        bundle.putBoolean(KEY_SHOW_PASSWORD, mShowPassword);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Bundle is taken as one written by onSaveInstanceState. The flags go through their
        // setters so the mask, toggle and warning views refresh, and only the nested state reaches
        // the superclass. Any other state goes to the superclass unchanged.
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            showPassword(bundle.getBoolean(KEY_SHOW_PASSWORD));
            showPasswordWarning(bundle.getBoolean(KEY_INVALID_PASSWORD));
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Colors a field's underline on focus changes after delegating to the listener it replaced.
     */
    private class UnderlineModifyingFocusChangeListener implements OnFocusChangeListener {
        private View mUnderline;
        private OnFocusChangeListener mExisting;

        public UnderlineModifyingFocusChangeListener(View underline, OnFocusChangeListener existing) {
            mUnderline = underline;
            mExisting = existing;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mExisting != null) {
                mExisting.onFocusChange(v, hasFocus);
            }

            // Error wins over focus: with the flag set, even a focused field gets
            // mErrorFieldColor; otherwise a focused field gets the focused color and an unfocused
            // one the unfocused color.
            int newColor = mUnfocusedFieldColor;
            if (mInvalidPassword) {
                newColor = mErrorFieldColor;
            } else if (hasFocus) {
                newColor = mFocusedFieldColor;
            }
            mUnderline.setBackgroundColor(newColor);
        }
    }

    /**
     * Views of the inflated button layout, bound from that view rather than from the form.
     */
    public class Buttons {
        @InjectView(R.id.login_button)
        View login;
        @InjectView(R.id.wifi_button)
        @Optional
        View wifi;
        @InjectView(R.id.cancel_button)
        @Optional
        View cancel;

        Buttons(View buttons) {
            ButterKnife.inject(this, buttons);
        }
    }

    public enum Action {LOGIN, CANCEL, WIFI, RIGHTAPP }

    /**
     * Implemented by the host. login receives only a non-empty username and password, and onAction
     * receives RIGHTAPP, CANCEL or WIFI from the matching clicks.
     */
    public interface ActionListener {
        void login(String user, String password);

        void onAction(Action action);
    }
}
