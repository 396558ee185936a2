/*
 * Connects MomentFragment's annotated fields and click handlers to the views of its layout. The
 * constructor looks up each view by id and fails if one is missing, then fills the fragment's
 * fields. It attaches debounced click listeners that call the fragment's methods, and keeps those
 * clicked views so unbind can detach them. unbind nulls every field it set and removes the
 * listeners; the target is cleared first, so a second call throws.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.SuperRefreshLayout;

public class MomentFragment_ViewBinding implements Unbinder {
  private MomentFragment target;

  private View topAvatarView;

  private View postButtonView;

  private View filterView;

  private View notificationView;

  @UiThread
  public MomentFragment_ViewBinding(final MomentFragment target, View source) {
    this.target = target;

    View view;
    target.momentLayout = Utils.findRequiredViewAsType(source, R.id.moment_list_layout, "field 'momentLayout'", SuperRefreshLayout.class);
    target.momentListView = Utils.findRequiredViewAsType(source, R.id.moment_list_view, "field 'momentListView'", RecyclerView.class);
    // The avatar view serves both as the topAvatar field and as the source of onTopAvatarClick, so
    // it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.moment_toolbar_avatar, "field 'topAvatar' and method 'onTopAvatarClick'");
    target.topAvatar = Utils.castView(view, R.id.moment_toolbar_avatar, "field 'topAvatar'", ImageView.class);
    topAvatarView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopAvatarClick(v);
      }
    });
    target.newIndicator = Utils.findRequiredViewAsType(source, R.id.moment_toolbar_n_indicator, "field 'newIndicator'", TextView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.moment_no_data_tip, "field 'noDataTip'", TextView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.moment_no_data, "field 'noDataView'");
    view = Utils.findRequiredView(source, R.id.moment_post_button, "field 'postButton' and method 'onPost'");
    target.postButton = view;
    postButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPost(v);
      }
    });
    // The filter and notification views have no fragment field; only this binding keeps them, so
    // unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.moment_toolbar_filter, "method 'onMomentFilter'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMomentFilter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_toolbar_notification, "method 'onMomentNotificationClick'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMomentNotificationClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code running late (network callbacks, posted runnables) sees null
    // views, which is why it null-checks them.
    target.momentLayout = null;
    target.momentListView = null;
    target.topAvatar = null;
    target.newIndicator = null;
    target.noDataTip = null;
    target.noDataView = null;
    target.postButton = null;

    topAvatarView.setOnClickListener(null);
    topAvatarView = null;
    postButtonView.setOnClickListener(null);
    postButtonView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
  }
}
