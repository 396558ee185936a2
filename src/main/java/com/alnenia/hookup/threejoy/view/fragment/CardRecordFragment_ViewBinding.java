/*
 * Connects CardRecordFragment's annotated fields and click methods to views in the inflated
 * layout. ButterKnife.bind in onCreateView creates it, and onDestroyView calls unbind, which sets
 * every view field back to null and detaches the listeners. That null is why the fragment's
 * network callbacks check cardPager before touching the views.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class CardRecordFragment_ViewBinding implements Unbinder {
  private CardRecordFragment target;

  private View retryView;

  private View chatView;

  private View upgradeView;

  @UiThread
  public CardRecordFragment_ViewBinding(final CardRecordFragment target, View source) {
    this.target = target;

    View view;
    target.cardPager = Utils.findRequiredViewAsType(source, R.id.track_list_pv, "field 'cardPager'", ViewPager.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.track_list_no_data, "field 'noDataView'", LinearLayout.class);
    target.noDataReason = Utils.findRequiredViewAsType(source, R.id.track_list_no_data_reason, "field 'noDataReason'", TextView.class);
    target.noDataIconView = Utils.findRequiredViewAsType(source, R.id.track_list_no_data_icon, "field 'noDataIconView'", ImageView.class);
    // One listener serves both click methods on the retry view and calls onNoDataRetry before
    // onRetryAction.
    view = Utils.findRequiredView(source, R.id.track_list_no_data_try_again, "field 'retryButton', method 'onNoDataRetry', and method 'onRetryAction'");
    target.retryButton = Utils.castView(view, R.id.track_list_no_data_try_again, "field 'retryButton'", TextView.class);
    retryView = view;
    // The ButterKnife debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoDataRetry(clickedView);
        target.onRetryAction(clickedView);
      }
    });
    target.maskTitleView = Utils.findRequiredViewAsType(source, R.id.track_list_mask_title, "field 'maskTitleView'", TextView.class);
    target.maskTipView = Utils.findRequiredViewAsType(source, R.id.track_list_mask_tip, "field 'maskTipView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.track_list_mask_upgrade, "field 'upgradeButton' and method 'onUpgrade'");
    target.upgradeButton = view;
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpgrade(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.track_list_say_hi, "field 'chatButton' and method 'onSayHi'");
    target.chatButton = view;
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSayHi(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardRecordFragment target = this.target;
    // A second unbind throws, so the fragment must unbind only once for each bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardPager = null;
    target.noDataView = null;
    target.noDataReason = null;
    target.noDataIconView = null;
    target.retryButton = null;
    target.maskTitleView = null;
    target.maskTipView = null;
    target.upgradeButton = null;
    target.chatButton = null;

    // Clearing the listeners stops the destroyed view's buttons from calling back into the
    // fragment.
    retryView.setOnClickListener(null);
    retryView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    chatView.setOnClickListener(null);
    chatView = null;
  }
}
