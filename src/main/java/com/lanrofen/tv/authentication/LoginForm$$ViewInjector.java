package com.lanrofen.tv.authentication;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

/**
 * DO NOT EDIT! Changes to this file will be lost.
 */
public class LoginForm$$ViewInjector<T extends LoginForm> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_field_wrapper, "field 'mUserWrapper'");
    target.mUserWrapper = finder.castView(view, R.id.user_field_wrapper, "field 'mUserWrapper'");
    view = (View) finder.findRequiredView(source, R.id.user_field, "field 'mUser'");
    target.mUser = finder.castView(view, R.id.user_field, "field 'mUser'");
    view = (View) finder.findRequiredView(source, R.id.user_field_underline, "field 'mUserUnderline'");
    target.mUserUnderline = view;
    view = (View) finder.findRequiredView(source, R.id.password_field_wrapper, "field 'mPasswordWrapper'");
    target.mPasswordWrapper = finder.castView(view, R.id.password_field_wrapper, "field 'mPasswordWrapper'");
    view = (View) finder.findRequiredView(source, R.id.password_field, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.password_field, "field 'mPassword'");
    view = (View) finder.findRequiredView(source, R.id.password_field_underline, "field 'mPasswordUnderline'");
    target.mPasswordUnderline = view;
    view = (View) finder.findRequiredView(source, R.id.login_password_warning, "field 'mPasswordWarning'");
    target.mPasswordWarning = view;
    view = (View) finder.findRequiredView(source, R.id.invalid_password_text, "field 'mInvalidPasswordText'");
    target.mInvalidPasswordText = finder.castView(view, R.id.invalid_password_text, "field 'mInvalidPasswordText'");
    view = (View) finder.findRequiredView(source, R.id.password_toggle, "field 'mShowPasswordToggle'");
    target.mShowPasswordToggle = finder.castView(view, R.id.password_toggle, "field 'mShowPasswordToggle'");
    view = (View) finder.findRequiredView(source, R.id.forgot_username_password, "field 'mForgotUsernamePassword'");
    target.mForgotUsernamePassword = view;
    view = (View) finder.findRequiredView(source, R.id.forgot_password, "field 'mForgotPassword'");
    target.mForgotPassword = view;
    view = (View) finder.findRequiredView(source, R.id.forgot_username, "field 'mForgotUsername'");
    target.mForgotUsername = view;
    view = (View) finder.findRequiredView(source, R.id.create_username, "field 'mCreateUsername'");
    target.mCreateUsername = view;
    view = (View) finder.findRequiredView(source, R.id.rightapp_link, "field 'mRightApp'");
    target.mRightApp = view;
    view = (View) finder.findRequiredView(source, R.id.login_form_buttons_stub, "field 'mButtonsStub'");
    target.mButtonsStub = finder.castView(view, R.id.login_form_buttons_stub, "field 'mButtonsStub'");
  }

  @Override
  public void reset(T target) {
    target.mUserWrapper = null;
    target.mUser = null;
    target.mUserUnderline = null;
    target.mPasswordWrapper = null;
    target.mPassword = null;
    target.mPasswordUnderline = null;
    target.mPasswordWarning = null;
    target.mInvalidPasswordText = null;
    target.mShowPasswordToggle = null;
    target.mForgotUsernamePassword = null;
    target.mForgotPassword = null;
    target.mForgotUsername = null;
    target.mCreateUsername = null;
    target.mRightApp = null;
    target.mButtonsStub = null;
  }
}
