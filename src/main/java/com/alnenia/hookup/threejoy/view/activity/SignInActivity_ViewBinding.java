/*
 * Connects SignInActivity to its layout. The constructor resolves the two input layouts and the
 * login button by id into the activity's fields. It then attaches debounced click listeners that
 * call the login, forgot-password and back handlers. unbind reverses this: it nulls the fields,
 * removes each listener and throws if it is run twice.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View loginButtonView;

  private View forgetPasswordView;

  private View backView;

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'emailInput'", EditTextLayout.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'passwordInput'", EditTextLayout.class);
    // This one view is both the loginButton field and a click target. It is kept again as
    // loginButtonView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = view;
    loginButtonView = view;
    // Debouncing drops a tap that arrives before the previous one is handled, so a double tap
    // starts one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_password, "method 'onForgetPassword'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetPassword(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.passwordInput = null;
    target.loginButton = null;

    // Detaching the listeners stops the views from keeping the activity reachable.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
