/*
 * Connects VipPurchaseActivity's fields to views in its layout and routes five clicks to its
 * handlers: the three plan frames, buy now and close. The constructor performs every lookup and
 * listener setup at once. unbind clears all of them and may run only once, since a second call
 * throws. Lookups use findRequiredView, which fails at once when an id is missing from the layout
 * instead of leaving a null field.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.CircleIndicator;
import com.alnenia.hookup.threejoy.view.widget.SimpleViewPager;

public class VipPurchaseActivity_ViewBinding implements Unbinder {
  private VipPurchaseActivity target;

  /**
   * Listener views are held here as well as in the activity, so unbind can detach them after
   * nulling the activity's fields. Buy now and close are referenced only here.
   */
  private View oneMonthView;

  private View threeMonthView;

  private View sixMonthView;

  private View buyNowView;

  private View closeView;

  @UiThread
  public VipPurchaseActivity_ViewBinding(final VipPurchaseActivity target, View source) {
    this.target = target;

    View view;
    // mViewPager and mIndicator are set here and are looked up again in initViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_viewpager, "field 'mViewPager'", SimpleViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_indicator, "field 'mIndicator'", CircleIndicator.class);
    // The frame is both a field and a click target, so one lookup fills both, and its error
    // message names both.
    view = Utils.findRequiredView(source, R.id.vip_upgrade_1_month_fr, "field 'oneMonthFrame' and method 'onOneMonthSelected'");
    target.oneMonthFrame = view;
    oneMonthView = view;
    // Debounced click: a quick second tap is dropped instead of calling onOneMonthSelected again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOneMonthSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_3_month_fr, "field 'threeMonthFrame' and method 'onThreeMonthSelected'");
    target.threeMonthFrame = view;
    threeMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThreeMonthSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_6_month_fr, "field 'sixMonthFrame' and method 'onSixMonthSelected'");
    target.sixMonthFrame = view;
    sixMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSixMonthSelected(v);
      }
    });
    target.oneMonthPrice = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_1_month_price, "field 'oneMonthPrice'", TextView.class);
    target.oneMonthTextView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_1_month, "field 'oneMonthTextView'", TextView.class);
    target.oneMonthLabelView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_1_months, "field 'oneMonthLabelView'", TextView.class);
    target.threeMonthPrice = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_3_month_price, "field 'threeMonthPrice'", TextView.class);
    target.threeMonthTextView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_3_month, "field 'threeMonthTextView'", TextView.class);
    target.threeMonthLabelView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_3_months, "field 'threeMonthLabelView'", TextView.class);
    target.sixMonthPrice = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_6_month_price, "field 'sixMonthPrice'", TextView.class);
    target.sixMonthTextView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_6_month, "field 'sixMonthTextView'", TextView.class);
    target.sixMonthLabelView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_6_months, "field 'sixMonthLabelView'", TextView.class);
    target.bottomTipView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_tip2, "field 'bottomTipView'", TextView.class);
    target.videoBgView = Utils.findRequiredViewAsType(source, R.id.vip_purchase_vbg, "field 'videoBgView'", VideoView.class);
    target.bgView = Utils.findRequiredView(source, R.id.vip_upgrade_bg, "field 'bgView'");
    // Buy now is a click target only and has no matching activity field.
    view = Utils.findRequiredView(source, R.id.vip_upgrade_buy_now, "method 'onBuy'");
    buyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuy(v);
      }
    });
    // Close calls onClose, which routes to the activity's onBackPressed.
    view = Utils.findRequiredView(source, R.id.vip_upgrade_close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPurchaseActivity target = this.target;
    // Nulling target right after this check makes a repeat unbind fail fast rather than clear
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Called from the activity's onDestroy. Afterwards the bound fields are null, which
    // autoScroll's null check relies on.
    target.mViewPager = null;
    target.mIndicator = null;
    target.oneMonthFrame = null;
    target.threeMonthFrame = null;
    target.sixMonthFrame = null;
    target.oneMonthPrice = null;
    target.oneMonthTextView = null;
    target.oneMonthLabelView = null;
    target.threeMonthPrice = null;
    target.threeMonthTextView = null;
    target.threeMonthLabelView = null;
    target.sixMonthPrice = null;
    target.sixMonthTextView = null;
    target.sixMonthLabelView = null;
    target.bottomTipView = null;
    target.videoBgView = null;
    target.bgView = null;

    // Removing the listeners breaks the references from these views back to the activity's
    // handlers.
    oneMonthView.setOnClickListener(null);
    oneMonthView = null;
    threeMonthView.setOnClickListener(null);
    threeMonthView = null;
    sixMonthView.setOnClickListener(null);
    sixMonthView = null;
    buyNowView.setOnClickListener(null);
    buyNowView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
