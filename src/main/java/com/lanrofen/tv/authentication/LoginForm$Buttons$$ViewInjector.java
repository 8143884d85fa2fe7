package com.lanrofen.tv.authentication;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

/**
 * DO NOT EDIT! Changes to this file will be lost.
 */
public class LoginForm$Buttons$$ViewInjector<T extends LoginForm.Buttons> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.login_button, "field 'login'");
    target.login = view;
    view = (View) finder.findOptionalView(source, R.id.wifi_button, null);
    target.wifi = view;
    view = (View) finder.findOptionalView(source, R.id.cancel_button, null);
    target.cancel = view;
  }

  @Override
  public void reset(T target) {
    target.login = null;
    target.wifi = null;
    target.cancel = null;
  }
}
