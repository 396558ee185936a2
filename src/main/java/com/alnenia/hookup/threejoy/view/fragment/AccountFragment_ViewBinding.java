/*
 * Wires an AccountFragment to its inflated view. The email text view goes into the fragment's
 * field. Debounced listeners on the back, password and delete controls pass the clicked view to
 * onBack, onPasswordClick and onDeleteAccount. Each of these views is kept so unbind can remove
 * its listener and drop the reference.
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

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View backView;

  private View deleteView;

  private View passwordView;

  @UiThread
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    View view;
    target.emailView = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'emailView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_back, "method 'onBack'");
    backView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // rapid double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_password_fr, "method 'onPasswordClick'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPasswordClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_delete_fr, "method 'onDeleteAccount'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteAccount(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound field is cleared on the fragment; the click listeners are detached from the
    // held views below.
    target.emailView = null;

    backView.setOnClickListener(null);
    backView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
