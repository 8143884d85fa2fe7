package com.lanrofen.tv.authentication;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.LaunchActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.authentication.event.LoginEvent;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

/** Class used to implement a modal type view. */
public class LoginModal extends DialogFragment implements LoginForm.ActionListener {
    /**
     * The simple class name doubles as FRAGMENT_TAG, so renaming the class changes the tag callers
     * use to find this fragment.
     */
    private static final String LOG_TAG = LoginModal.class.getSimpleName();
    private static final String MODAL_TYPE = "KEY_MODAL_TYPE";
    private static final String ENTRY_POINT = "KEY_ENTRY_POINT";

    /** Static reference to the fragment tag name. */
    public static final String FRAGMENT_TAG = LOG_TAG;

    private LoginForm mLoginForm;
    private View mModal;
    private String mTitleId;
    private Type mType;
    private String mEntryPoint;
    private BaseLoginManager mLoginManager;

    /** Creates an instance of the modal view. */
    public static LoginModal newInstance() {
        return new LoginModal();
    }

    /** Creates an instance of the modal view. */
    public static LoginModal newInstance(final String entryPoint) {
        LoginModal loginModal = new LoginModal();
        // Arguments are set only for a non-empty entry point. Otherwise getArguments() stays null,
        // and onCreateDialog leaves every field null.
        if (!TextUtils.isEmpty(entryPoint)) {
            Bundle args = new Bundle();
            loginModal.setArguments(args);
            args.putString(ENTRY_POINT, entryPoint);
        }

        return loginModal;
    }

    /** Creates an instance of the modal view, paying attention to the title id */
    public static LoginModal newInstance(final Title title) {
        LoginModal loginModal = new LoginModal();
        if (title != null && !TextUtils.isEmpty(title.getTitleId())) {
            Bundle args = new Bundle();
            // This key must match the one read in onCreateDialog and the intent extra added on
            // SUCCESS.
            args.putString("titleId", title.getTitleId());
            loginModal.setArguments(args);
        }

        return loginModal;
    }

    /** Creates an instance of the modal view, pay attention to type of login modal we're about, typically used with off
     * net modal workflow. */
    public static LoginModal newInstance(final Type type) {
        LoginModal loginModal = new LoginModal();
        Bundle args = new Bundle();
        args.putSerializable(MODAL_TYPE, type);
        loginModal.setArguments(args);
        return loginModal;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Arguments are null after the no-arg factory or an empty entry point or title. All three
        // fields then stay null, which gives the cancel-only buttons and the library fallback on
        // success.
        if (getArguments() != null) {
            mTitleId = getArguments().getString("titleId");
            mEntryPoint = getArguments().getString(ENTRY_POINT);
            mType = (Type)getArguments().getSerializable(MODAL_TYPE);
        }
        mModal = getActivity().getLayoutInflater().inflate(R.layout.login_modal_body, null);
        // The form must be found and wired before configureViews, which calls initButtons on it.
        mLoginForm = (LoginForm)mModal.findViewById(R.id.login_modal_form);
        mLoginForm.setActionListener(this);
        mLoginForm.readyToLogin();

        configureViews(mModal);
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.requestWindowFeature(STYLE_NO_TITLE);
        d.setContentView(mModal);
        // Only the OFF_NET_WITHOUT_DOWNLOADS modal is non-cancelable. Its button layout has
        // sign-in and Wi-Fi but no cancel.
        setCancelable(mType == null || !mType.equals(Type.OFF_NET_WITHOUT_DOWNLOADS));

        // Resizing keeps the login fields visible above the soft keyboard.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The university login can't be dismissed by touching outside the dialog
        if (UniversityUtil.useUniversityLogin()) {
            // The dialog already exists here because onCreateDialog runs before onCreateView.
            getDialog().setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // LoginEvents are received only between onResume and onPause. login() uses mLoginManager,
        // which is also only set in that window.
        EventBus.getDefault().register(this);
        mLoginManager = BaseLoginManager.getInstance(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Pending login work is cancelled so no result arrives after this modal stops listening.
        mLoginManager.cancelTasks();
        mLoginManager = null;
    }

    private void configureViews(final View modalBody) {
        if (modalBody != null) {
            if (UniversityUtil.useUniversityLogin()) {
                modalBody.findViewById(R.id.forgot_username_password).setVisibility(View.GONE);
                modalBody.findViewById(R.id.forgot_password).setVisibility(View.GONE);
                modalBody.findViewById(R.id.forgot_username).setVisibility(View.GONE);
                modalBody.findViewById(R.id.create_username).setVisibility(View.GONE);
                modalBody.findViewById(R.id.rightapp_link).setVisibility(View.GONE);
                mLoginForm.initButtons(R.layout.login_form_buttons_cancel, true);
            } else {
                // A null type is the plain login modal, with a cancel button only.
                if (mType != null) {
                    int modalTitleId;
                    int modalBodyId;
                    // Attempt to auto authenticate with a downloaded modal
                    if (mType.equals(Type.OFF_NET_WITH_DOWNLOADS)) {
                        modalTitleId = R.string.login_modal_off_auto_auth_with_downloads_title;
                        modalBodyId = R.string.login_modal_off_auto_auth_with_downloads_body;
                        mLoginForm.initButtons(R.layout.login_form_buttons_sign_in_wifi_cancel, true);
                    }
                    // Only allow to play downloaded items
                    else {
                        modalTitleId = R.string.login_modal_off_auto_auth_without_downloads_title;
                        modalBodyId = R.string.login_modal_off_auto_auth_without_downloads_body;
                        mLoginForm.initButtons(R.layout.login_form_buttons_sign_in_wifi, true);
                    }
                    ((CustomFontTextView)modalBody.findViewById(R.id.login_modal_title)).setText(getString(modalTitleId));
                    ((CustomFontTextView)modalBody.findViewById(R.id.login_modal_message)).setText(getString(modalBodyId));
                } else {
                    mLoginForm.initButtons(R.layout.login_form_buttons_cancel, true);
                }
            }
        }
    }

    public void onEvent(LoginEvent event) {
        // login() hid the form and showed progress, so every event restores both before its status
        // is handled.
        mModal.setVisibility(View.VISIBLE);
        ProgressBarUtil.dismissLoading();
        switch (event.getStatus()) {
            case AUTO_AUTH_COMPLETE:
                // No action beyond restoring the form.
                break;
            case SUCCESS:
                // User was successfully logged in, return to the title details
                // screen and auto start video playback if applicable
                Intent intent;
                // Destination priority is title details, then the university demo's live TV, then
                // the entry point, then the library.
                if (mTitleId != null) {
                    intent = LaunchActivity.generateIntent(getActivity().getApplicationContext(), false);
                    intent.putExtra("titleId", mTitleId);
                }
                // The university demo launches to the live tv fragment
                else if (Type.UNIVERSITY_DEMO.equals(mType)) {
                    intent = LaunchActivity.generateIntent(getActivity().getApplicationContext(), "LiveTvFragment", false);
                    // NEW_TASK with CLEAR_TASK clears the existing task, so live TV becomes the
                    // root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                // Launch to the entry point if possible
                else if (mEntryPoint != null) {
                    intent = LaunchActivity.generateIntent(getActivity().getApplicationContext(), mEntryPoint, false);
                }
                // Launch to the library if everything else failed
                else {
                    intent = LaunchActivity.generateIntent(getActivity().getApplicationContext(), "MyLibraryFragment", false);
                }

                startActivity(intent);
                // The host activity finishes after the new one starts, and the dialog is dismissed
                // last.
                getActivity().finish();
                dismiss();
                break;
            case CANCELLED:
                dismiss();
                break;
            case BAD_CREDENTIAL:
                // The modal stays open so the user can retry.
                mLoginForm.showPasswordWarning(true);
                break;
            default:
                // Any other status is shown raw to the user.
                Toast.makeText(getActivity(), "Login request status: " + event.getStatus(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void login(String username, String password) {
        mModal.setVisibility(View.GONE);
        ProgressBarUtil.showLoading();
        mLoginManager.login(username, password);
    }

    @Override
    public void onAction(LoginForm.Action type) {
        switch (type) {
            case WIFI:
                dismiss();
                // A negative request code means no result is delivered, so this acts like
                // startActivity.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), -1);
                break;
            case CANCEL:
                dismiss();
                break;
        }
    }

    /**
     * The type for use in configuring this component view.
     */
    public enum Type {
        /** Use when we were unable to connect while off net but this account has downloads. */
        OFF_NET_WITH_DOWNLOADS,
        /** Use for all other times we were unable to connect while off net. */
        OFF_NET_WITHOUT_DOWNLOADS,
        /** Use as part of the university demo workflow. */
        UNIVERSITY_DEMO
    }
}
