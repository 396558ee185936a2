/*
 * Binds ResetPasswordFragment to its layout. The constructor fetches both password inputs and the
 * done button into the fragment's fields, and sends clicks on the done and back views to onDone
 * and onBack. unbind clears those fields and listeners. Construction must come before any use of
 * the fields, and unbind works only once.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  private View doneButtonView;

  /**
   * The back view has no fragment field, so this reference is kept only to detach its listener in
   * unbind.
   */
  private View backView;

  @UiThread
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.oldPasswordInput = Utils.findRequiredViewAsType(source, R.id.old_password_input, "field 'oldPasswordInput'", EditText.class);
    target.newPasswordInput = Utils.findRequiredViewAsType(source, R.id.new_password_input, "field 'newPasswordInput'", EditText.class);
    // The required lookup throws, naming the field and method, when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.reset_password_done, "field 'doneButton' and method 'onDone'");
    target.doneButton = view;
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDone(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rest_password_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordFragment target = this.target;
    // Calling unbind a second time fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordInput = null;
    target.newPasswordInput = null;
    target.doneButton = null;

    // Clearing the listeners frees the fragment from the views' anonymous click handlers.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
