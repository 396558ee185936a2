/*
 * Connects RecordListFragment to its inflated layout. Required views are looked up by ID and
 * written into the fragment's fields, and debounced click handlers are attached to the retry and
 * mask-upgrade buttons. unbind nulls those fields, detaches the two listeners and throws if it is
 * called a second time.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.R;

public class RecordListFragment_ViewBinding implements Unbinder {
  private RecordListFragment target;

  private View retryView;

  private View maskUpgradeView;

  @UiThread
  public RecordListFragment_ViewBinding(final RecordListFragment target, View source) {
    this.target = target;

    // Any missing ID or wrong view type throws here, so the layout passed as source must contain
    // every one of these views.
    target.refreshLoadLayout = Utils.findRequiredViewAsType(source, R.id.track_list_layout, "field 'refreshLoadLayout'", SmartRefreshLayout.class);
    target.recordListView = Utils.findRequiredViewAsType(source, R.id.track_list, "field 'recordListView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.track_list_no_data, "field 'noDataView'", LinearLayout.class);
    target.noDataReason = Utils.findRequiredViewAsType(source, R.id.track_list_no_data_reason, "field 'noDataReason'", TextView.class);
    target.noDataIconView = Utils.findRequiredViewAsType(source, R.id.track_list_no_data_icon, "field 'noDataIconView'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.track_list_mask, "field 'maskView'");
    target.maskTitleView = Utils.findRequiredViewAsType(source, R.id.track_list_mask_title, "field 'maskTitleView'", TextView.class);
    target.maskTipView = Utils.findRequiredViewAsType(source, R.id.track_list_mask_tip, "field 'maskTipView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.track_list_no_data_try_again, "field 'retryButton' and method 'onRetryAction'");
    target.retryButton = Utils.castView(view, R.id.track_list_no_data_try_again, "field 'retryButton'", TextView.class);
    retryView = view;
    // RecordListFragment.bindNoData later sets its own listener on this same view, which replaces
    // this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryAction(v);
      }
    });
    // The upgrade button has no fragment field; maskUpgradeView is kept only so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.track_list_mask_upgrade, "method 'onMaskUpgrade'");
    maskUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaskUpgrade(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordListFragment target = this.target;
    // Clearing target first makes any repeated call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, fragment code that runs late, such as delayed or network callbacks, sees
    // these fields as null.
    target.refreshLoadLayout = null;
    target.recordListView = null;
    target.noDataView = null;
    target.noDataReason = null;
    target.noDataIconView = null;
    target.maskView = null;
    target.maskTitleView = null;
    target.maskTipView = null;
    target.retryButton = null;

    retryView.setOnClickListener(null);
    retryView = null;
    maskUpgradeView.setOnClickListener(null);
    maskUpgradeView = null;
  }
}
