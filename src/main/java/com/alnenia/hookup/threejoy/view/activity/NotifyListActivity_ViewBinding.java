/*
 * Connects NotifyListActivity to its layout when ButterKnife.bind runs: three views are looked up
 * into its fields, and a debounced click on the back view calls onBack. unbind sets those fields
 * to null and removes the listener; the activity's network callbacks rely on that null.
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

public class NotifyListActivity_ViewBinding implements Unbinder {
  private NotifyListActivity target;

  private View backView;

  @UiThread
  public NotifyListActivity_ViewBinding(final NotifyListActivity target, View source) {
    this.target = target;

    View view;
    // findRequired lookups fail at bind time if the layout lacks the view or it has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.event_list_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.eventListView = Utils.findRequiredViewAsType(source, R.id.event_list_list, "field 'eventListView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.event_list_no_data, "field 'noDataView'");
    view = Utils.findRequiredView(source, R.id.event_list_back, "method 'onBack'");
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
    NotifyListActivity target = this.target;
    // Clearing target first makes a second unbind fail here rather than run on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.eventListView = null;
    target.noDataView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
