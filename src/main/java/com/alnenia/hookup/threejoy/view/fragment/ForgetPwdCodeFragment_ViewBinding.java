/*
 * Wires ForgetPwdCodeFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and routes three clicks to onResend, onSend and onBack.
 * unbind undoes all of this, and it can run only once. The view references kept here exist so that
 * unbind can detach the listeners.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class ForgetPwdCodeFragment_ViewBinding implements Unbinder {
  private ForgetPwdCodeFragment target;

  private View countDownTarget;

  private View sendTarget;

  private View backTarget;

  @UiThread
  public ForgetPwdCodeFragment_ViewBinding(final ForgetPwdCodeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so layout mismatches show up at bind time.
    target.tipView = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_tip, "field 'tipView'", TextView.class);
    target.resendView = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_resend, "field 'resendView'", TextView.class);
    View view;
    // One view is both the countdown label field and the resend click target.
    view = Utils.findRequiredView(source, R.id.fragment_forget_password_count_down, "field 'countDownView' and method 'onResend'");
    target.countDownView = Utils.castView(view, R.id.fragment_forget_password_count_down, "field 'countDownView'", TextView.class);
    countDownTarget = view;
    // DebouncingOnClickListener ignores further debounced clicks until the main thread has handled
    // the one already taken, so a double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResend(p0);
      }
    });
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
    ForgetPwdCodeFragment target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipView = null;
    target.resendView = null;
    target.countDownView = null;
    target.sendButton = null;

    // Clearing the listeners drops the anonymous classes that hold the fragment, so the detached
    // views no longer reference it.
    countDownTarget.setOnClickListener(null);
    countDownTarget = null;
    sendTarget.setOnClickListener(null);
    sendTarget = null;
    backTarget.setOnClickListener(null);
    backTarget = null;
  }
}
