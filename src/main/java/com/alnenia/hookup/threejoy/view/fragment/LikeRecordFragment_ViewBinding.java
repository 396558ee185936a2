/*
 * Connects LikeRecordFragment to its inflated layout: the constructor fills titleTabs and routes
 * back-view clicks to onBack, and unbind reverses both.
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

public class LikeRecordFragment_ViewBinding implements Unbinder {
  private LikeRecordFragment target;

  private View backView;

  @UiThread
  public LikeRecordFragment_ViewBinding(final LikeRecordFragment target, View source) {
    this.target = target;

    View view;
    target.titleTabs = Utils.findRequiredViewAsType(source, R.id.tabs_list_tabs, "field 'titleTabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tabs_list_back, "method 'onBack'");
    backView = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap reaches onBack once.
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
    LikeRecordFragment target = this.target;
    // Calling unbind twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTabs = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    backView.setOnClickListener(null);
    backView = null;
  }
}
