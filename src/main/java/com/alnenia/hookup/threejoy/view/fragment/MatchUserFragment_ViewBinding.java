/*
 * Connects MatchUserFragment to its inflated layout: the constructor fills four view fields and
 * routes clicks on the avatar and filter views to onTopAvatarClick and onFilterClick. unbind
 * clears those fields and detaches both listeners.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;

public class MatchUserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MatchUserFragment target;

  private View avatarView;

  private View filterView;

  @UiThread
  public MatchUserFragment_ViewBinding(final MatchUserFragment target, View source) {
    this.target = target;

    View view;
    target.titleTabs = Utils.findRequiredViewAsType(source, R.id.quick_match_toolbar_tabs, "field 'titleTabs'", TabLayout.class);
    // The avatar is both a bound field and a click target, so it is found once, cast to ImageView
    // for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.quick_match_toolbar_avatar, "field 'topAvatar' and method 'onTopAvatarClick'");
    target.topAvatar = Utils.castView(view, R.id.quick_match_toolbar_avatar, "field 'topAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopAvatarClick(v);
      }
    });
    target.contentView = Utils.findRequiredViewAsType(source, R.id.quick_match_content, "field 'contentView'", FrameLayout.class);
    // Kept as a plain View, so no cast check is made.
    target.topAvatarTipView = Utils.findRequiredView(source, R.id.quick_match_top_avatar_tip, "field 'topAvatarTipView'");
    view = Utils.findRequiredView(source, R.id.quick_match_filter, "method 'onFilterClick'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchUserFragment target = this.target;
    // A second unbind throws here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTabs = null;
    target.topAvatar = null;
    target.contentView = null;
    target.topAvatarTipView = null;

    // Clearing both listeners drops the anonymous classes' references to the fragment.
    avatarView.setOnClickListener(null);
    avatarView = null;
    filterView.setOnClickListener(null);
    filterView = null;
  }
}
