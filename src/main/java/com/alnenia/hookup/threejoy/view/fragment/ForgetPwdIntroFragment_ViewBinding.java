/*
 * Connects ForgetPwdIntroFragment to its layout. The email input and the send button are looked up
 * by id into the fragment's fields. The send and back views forward debounced clicks to onSend and
 * onBack. unbind reverses this once, clearing the fragment's fields and the listeners.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;

public class ForgetPwdIntroFragment_ViewBinding implements Unbinder {
  private ForgetPwdIntroFragment target;

  private View sendTarget;

  private View backTarget;

  @UiThread
  public ForgetPwdIntroFragment_ViewBinding(final ForgetPwdIntroFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or is not an EditTextLayout.
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.forget_password_email_input, "field 'emailInput'", EditTextLayout.class);
    View view;
    // The send view is both a field, recolored by updateSendButton, and a click target.
    view = Utils.findRequiredView(source, R.id.forget_password_send, "field 'sendButton' and method 'onSend'");
    target.sendButton = view;
    sendTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_back, "method 'onBack'");
    backTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdIntroFragment target = this.target;
    // Blocks a second call, since target is the marker of whether the binding is still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.sendButton = null;

    sendTarget.setOnClickListener(null);
    sendTarget = null;
    backTarget.setOnClickListener(null);
    backTarget = null;
  }
}
