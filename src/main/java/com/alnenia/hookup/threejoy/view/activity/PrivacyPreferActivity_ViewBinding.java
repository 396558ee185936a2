/*
 * Binds PrivacyPreferActivity's gender list, stealth switch and upgrade button to its fields and
 * adds the listeners for the annotated methods. The switch's checked changes go to onStealthChange
 * with no debouncing, while the upgrade and back clicks use debounced listeners. setupViews later
 * replaces the switch listener for non-VIP users. unbind sets the fields to null and removes all
 * three listeners, and a second call throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class PrivacyPreferActivity_ViewBinding implements Unbinder {
  private PrivacyPreferActivity target;

  private View stealthSwitchView;

  private View upgradeButtonView;

  private View backView;

  @UiThread
  public PrivacyPreferActivity_ViewBinding(final PrivacyPreferActivity target, View source) {
    this.target = target;

    View view;
    target.genderSettingListView = Utils.findRequiredViewAsType(source, R.id.privcay_setting_gender_list, "field 'genderSettingListView'", ListView.class);
    // The checked listener fires on every change, including setChecked from code, so
    // onStealthChange also runs when the screen sets the starting state.
    view = Utils.findRequiredView(source, R.id.privacy_setting_steal_sw, "field 'stealthSwitch' and method 'onStealthChange'");
    target.stealthSwitch = Utils.castView(view, R.id.privacy_setting_steal_sw, "field 'stealthSwitch'", Switch.class);
    stealthSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onStealthChange(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pricacy_setting_upgrade_button, "field 'upgradeButton' and method 'onUpgrade'");
    target.upgradeButton = view;
    upgradeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpgrade(clicked);
      }
    });
    // The back view is only clicked, so no field is kept for it beyond the listener reference.
    view = Utils.findRequiredView(source, R.id.privacy_setting_back, "method 'onClose'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClose(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPreferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genderSettingListView = null;
    target.stealthSwitch = null;
    target.upgradeButton = null;

    ((CompoundButton) stealthSwitchView).setOnCheckedChangeListener(null);
    stealthSwitchView = null;
    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
