/*
 * Binds FavRecordFragment's titleTabs field and sends back-button clicks to onBack. unbind clears
 * the field, detaches the listener and throws if called a second time.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;

public class FavRecordFragment_ViewBinding implements Unbinder {
  private FavRecordFragment target;

  private View backButtonView;

  @UiThread
  public FavRecordFragment_ViewBinding(final FavRecordFragment target, View source) {
    this.target = target;

    View view;
    target.titleTabs = Utils.findRequiredViewAsType(source, R.id.tabs_list_tabs, "field 'titleTabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tabs_list_back, "method 'onBack'");
    // The back button has no fragment field, so this reference is the only one unbind can use to
    // remove its listener.
    backButtonView = view;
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
    FavRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTabs = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
