/*
 * Binds BlockListFragment's title TextView and routes back-control clicks to onBack. unbind then
 * clears both, once.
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

public class BlockListFragment_ViewBinding implements Unbinder {
  private BlockListFragment target;

  private View viewSingleListBack;

  @UiThread
  public BlockListFragment_ViewBinding(final BlockListFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.single_list_title, "field 'titleView'", TextView.class);
    View view;
    // The fragment has no field for the back control, so it is kept only to remove its listener
    // later.
    view = Utils.findRequiredView(source, R.id.single_list_back, "method 'onBack'");
    viewSingleListBack = view;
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
    BlockListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    // Removing the listener drops the captured reference to the fragment.
    viewSingleListBack.setOnClickListener(null);
    viewSingleListBack = null;
  }
}
