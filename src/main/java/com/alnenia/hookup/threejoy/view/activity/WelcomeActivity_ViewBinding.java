/*
 * Binds a WelcomeActivity to its layout. The agreement text view and icon are stored in the
 * activity's fields. Debounced click listeners on the icon, the sign-up button and the login
 * button call onAgreementClick, onSignUp and onLogin. The three clicked views are kept so unbind
 * can detach their listeners. unbind may run once; it clears target and the activity's view
 * fields.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View agreementIconView;

  private View loginView;

  private View signUpView;

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.agreementView = Utils.findRequiredViewAsType(source, R.id.welcome_agreement, "field 'agreementView'", TextView.class);
    // The icon is both a bound field and a click target. It is found once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.welcome_agreement_icon, "field 'agreementIcon' and method 'onAgreementClick'");
    target.agreementIcon = Utils.castView(view, R.id.welcome_agreement_icon, "field 'agreementIcon'", ImageView.class);
    agreementIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAgreementClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onSignUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // The first unbind sets target to null, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agreementView = null;
    target.agreementIcon = null;

    agreementIconView.setOnClickListener(null);
    agreementIconView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
