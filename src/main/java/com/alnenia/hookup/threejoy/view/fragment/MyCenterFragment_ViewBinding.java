/*
 * Connects MyCenterFragment to its inflated layout. The constructor finds each required view by id
 * and stores it in the fragment's matching field, then attaches a click listener to eight views
 * that forwards to the matching handler. Each clickable view is also kept in a field here so
 * unbind can detach its listener later. unbind reverses the constructor: it clears the fragment's
 * fields and every listener, and a second call throws.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.CircleIndicator;

public class MyCenterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already released.
   */
  private MyCenterFragment target;

  /**
   * Kept only so unbind can remove the listener set on each of these views.
   */
  private View backButton;
  private View myMomentsView;
  private View verifyView;
  private View feedbackView;
  private View privacyView;
  private View settingsView;
  private View profileEditView;
  private View upgradeView;

  @UiThread
  public MyCenterFragment_ViewBinding(final MyCenterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has the wrong type, so a layout mismatch fails at bind time instead of as a
    // later null.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.fragment_center_avatar, "field 'avatarView'", ImageView.class);
    target.nickAgeView = Utils.findRequiredViewAsType(source, R.id.fragment_center_nick_age, "field 'nickAgeView'", TextView.class);
    // Fields typed as plain View need no cast, so findRequiredView is enough.
    target.vipIcon = Utils.findRequiredView(source, R.id.fragment_center_vip_icon, "field 'vipIcon'");
    target.verifyStatus = Utils.findRequiredViewAsType(source, R.id.fragment_center_verify_status, "field 'verifyStatus'", TextView.class);
    target.verifyArrow = Utils.findRequiredView(source, R.id.fragment_center_verify_arrow, "field 'verifyArrow'");
    target.vipIntroViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_center_vip_vp, "field 'vipIntroViewPager'", ViewPager.class);
    target.vipIntroIndicator = Utils.findRequiredViewAsType(source, R.id.fragment_center_vp_indicator, "field 'vipIntroIndicator'", CircleIndicator.class);
    target.vipIntroFrame = Utils.findRequiredView(source, R.id.fragment_center_vip, "field 'vipIntroFrame'");
    target.privacyPopTipView = Utils.findRequiredView(source, R.id.setting_privacy_pop_tip, "field 'privacyPopTipView'");
    view = Utils.findRequiredView(source, R.id.fragment_center_back, "method 'onBackClick'");
    backButton = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener holds the fragment through target, which is why unbind removes it.
        target.onBackClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_my_moments_fr, "method 'onMyMomentClick'");
    myMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMyMomentClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_verify_fr, "method 'onVerifyClick'");
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVerifyClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_feedback_fr, "method 'onFeedbackClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFeedbackClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_privacy_fr, "method 'onPrivacyClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPrivacyClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_settings_fr, "method 'onSettingClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_profile_edit_icon, "method 'onProfileEdit'");
    profileEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProfileEdit(clickedView);
      }
    });
    // The upgrade frame forwards to onUpgrade, which opens VIP purchase.
    view = Utils.findRequiredView(source, R.id.fragment_center_vip_fr, "method 'onUpgrade'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpgrade(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterFragment target = this.target;
    // Guards against a second unbind; after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any repeated call hits the check above.
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view tree; the fragment
    // must not touch them after onDestroyView.
    target.avatarView = null;
    target.nickAgeView = null;
    target.vipIcon = null;
    target.verifyStatus = null;
    target.verifyArrow = null;
    target.vipIntroViewPager = null;
    target.vipIntroIndicator = null;
    target.vipIntroFrame = null;
    target.privacyPopTipView = null;

    // Removing each listener drops the view's reference back to the fragment.
    backButton.setOnClickListener(null);
    backButton = null;
    myMomentsView.setOnClickListener(null);
    myMomentsView = null;
    verifyView.setOnClickListener(null);
    verifyView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    profileEditView.setOnClickListener(null);
    profileEditView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
