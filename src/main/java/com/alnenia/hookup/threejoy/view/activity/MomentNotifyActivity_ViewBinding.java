/*
 * Connects MomentNotifyActivity's list, refresh layout and empty view to the views under a source
 * view, and routes back-button clicks to onBack. unbind nulls those fields and removes the
 * listener; calling it twice throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.R;

public class MomentNotifyActivity_ViewBinding implements Unbinder {
  private MomentNotifyActivity target;

  /**
   * Held only so unbind can clear its click listener.
   */
  private View backView;

  @UiThread
  public MomentNotifyActivity_ViewBinding(final MomentNotifyActivity target, View source) {
    this.target = target;

    View view;
    target.noticeListView = Utils.findRequiredViewAsType(source, R.id.moment_notice_list, "field 'noticeListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.moment_notice_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Looked up without a type check because the field is a plain View.
    target.noDataView = Utils.findRequiredView(source, R.id.moment_notice_no_data, "field 'noDataView'");
    // The back button gets a handler but no activity field.
    view = Utils.findRequiredView(source, R.id.moment_notice_back, "method 'onBack'");
    backView = view;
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
    MomentNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeat unbind fails at the check above.
    this.target = null;

    // Clearing refreshLayout is what makes the activity's pending callbacks return early.
    target.noticeListView = null;
    target.refreshLayout = null;
    target.noDataView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
