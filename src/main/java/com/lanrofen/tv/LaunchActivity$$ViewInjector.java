/*
 * Binds the login container, login form and progress bar from the launch layout into
 * LaunchActivity's fields by id, and clears them again in reset.
 */
package com.lanrofen.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.lanrofen.tv.authentication.LoginForm;

public class LaunchActivity$$ViewInjector<T extends LaunchActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required view is looked up and cast by id. The quoted field name appears in the error if
   * a view is missing or has another type.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_layout, "field 'mLoginView'");
    target.mLoginView = (ViewGroup) finder.castView(view, R.id.login_layout, "field 'mLoginView'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'mLoginForm'");
    target.mLoginForm = (LoginForm) finder.castView(view, R.id.login_form, "field 'mLoginForm'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  @Override public void reset(T target) {
    target.mLoginView = null;
    target.mLoginForm = null;
    target.mProgressBar = null;
  }
}
