/*
 * Connects UserMomentListActivity's fields to views in its layout and wires two clicks: the post
 * button calls onPost and the back control calls onBack. The constructor sets every field and
 * listener at once. unbind must run exactly once afterwards to clear them, since a second call
 * throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.R;

public class UserMomentListActivity_ViewBinding implements Unbinder {
  private UserMomentListActivity target;

  /**
   * Kept apart from target.postButton so that unbind can still detach the listener after the
   * activity's field has been nulled.
   */
  private View postButtonView;

  /**
   * The back control has no matching activity field, so this is the only reference unbind uses to
   * remove its listener.
   */
  private View backView;

  @UiThread
  public UserMomentListActivity_ViewBinding(final UserMomentListActivity target, View source) {
    this.target = target;

    View view;
    target.momentLayout = Utils.findRequiredViewAsType(source, R.id.moment_list_layout, "field 'momentLayout'", SmartRefreshLayout.class);
    target.momentListView = Utils.findRequiredViewAsType(source, R.id.moment_list_view, "field 'momentListView'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.user_moments_title, "field 'titleView'", TextView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.moment_no_data, "field 'noDataView'");
    view = Utils.findRequiredView(source, R.id.moment_post_button, "field 'postButton' and method 'onPost'");
    target.postButton = view;
    postButtonView = view;
    // Debounced listener, so a burst of quick taps does not call onPost several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPost(v);
      }
    });
    target.noDataTipView = Utils.findRequiredViewAsType(source, R.id.moment_no_data_tip, "field 'noDataTipView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_moments_back, "method 'onBack'");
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
    UserMomentListActivity target = this.target;
    // Clearing target right after this check makes any later unbind fail here instead of working
    // on half-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.momentLayout = null;
    target.momentListView = null;
    target.titleView = null;
    target.noDataView = null;
    target.postButton = null;
    target.noDataTipView = null;

    postButtonView.setOnClickListener(null);
    postButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
