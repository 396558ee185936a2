/*
 * Binds ForgetPwdResetFragment to its layout. Both password inputs and the done button are
 * assigned into the fragment's fields. The done and back views forward debounced clicks to onDone
 * and onBack. The kept view references let unbind detach those listeners, and unbind also nulls
 * the fragment's fields, so code running after onDestroyView finds them null.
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

public class ForgetPwdResetFragment_ViewBinding implements Unbinder {
  private ForgetPwdResetFragment target;

  private View doneTarget;

  private View backTarget;

  @UiThread
  public ForgetPwdResetFragment_ViewBinding(final ForgetPwdResetFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type fails here with an exception naming the field, rather than
    // later as a null reference.
    target.newPasswordInput = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_new_password, "field 'newPasswordInput'", EditTextLayout.class);
    target.confirmPasswordInput = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_confirm_password, "field 'confirmPasswordInput'", EditTextLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.forget_password_done, "field 'doneButton' and method 'onDone'");
    target.doneButton = view;
    doneTarget = view;
    // Debouncing ignores a repeat tap until the first one has been handled, so a double tap does
    // not send user/set_pwd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone(p0);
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
    ForgetPwdResetFragment target = this.target;
    // Throws on a repeat call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPasswordInput = null;
    target.confirmPasswordInput = null;
    target.doneButton = null;

    // Removing the listeners drops their references to the fragment held by the detached views.
    doneTarget.setOnClickListener(null);
    doneTarget = null;
    backTarget.setOnClickListener(null);
    backTarget = null;
  }
}
