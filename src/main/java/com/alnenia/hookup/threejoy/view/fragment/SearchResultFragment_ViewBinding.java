/*
 * Binds SearchResultFragment's views: the constructor looks up each view by id and stores it in
 * the fragment's fields, and it wires the unlock and no-data-filter views to onUnlock and onFilter
 * through debouncing click listeners. unbind reverses all of this and works only once per binding.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.R;

public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  private View filterView;

  private View unlockView;

  @UiThread
  public SearchResultFragment_ViewBinding(final SearchResultFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is missing or of the wrong type, naming the field in
    // the message.
    target.searchTabs = Utils.findRequiredViewAsType(source, R.id.search_tabs, "field 'searchTabs'", TabLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_grid_view, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.search_filter_no_data, "field 'noDataView'");
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.search_no_data_tip, "field 'noDataTip'", TextView.class);
    // The unlock view is both a bound field and a click target, so it is also kept here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.search_result_unlock, "field 'unlockButton' and method 'onUnlock'");
    target.unlockButton = view;
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_no_data_filter, "method 'onFilter'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTabs = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.noDataView = null;
    target.noDataTip = null;
    target.unlockButton = null;

    // Listeners are removed so the views no longer refer back to the fragment.
    unlockView.setOnClickListener(null);
    unlockView = null;
    filterView.setOnClickListener(null);
    filterView = null;
  }
}
