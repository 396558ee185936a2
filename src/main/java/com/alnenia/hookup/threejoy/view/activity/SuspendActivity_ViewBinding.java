/*
 * Binds SuspendActivity's contact button. The constructor finds the button by id and attaches a
 * debounced listener that calls onContactUs. unbind removes that listener and drops both
 * references, and it throws if it is run a second time.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class SuspendActivity_ViewBinding implements Unbinder {
  private SuspendActivity target;

  private View contactButtonView;

  @UiThread
  public SuspendActivity_ViewBinding(final SuspendActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no banned_contact_btn. The quoted text names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.banned_contact_btn, "method 'onContactUs'");
    contactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactUs(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuspendActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws rather than touching a view
    // that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    contactButtonView.setOnClickListener(null);
    contactButtonView = null;
  }
}
