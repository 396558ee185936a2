/*
 * Connects FilterSettingActivity to its layout. The constructor finds each required view in
 * source, stores it in the activity's fields, and attaches debounced click listeners that forward
 * to the activity's handlers. The five clicked views are also kept here so that unbind can detach
 * their listeners. unbind nulls every activity field and listener, and it may run only once per
 * binding.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.DSeekBar;

public class FilterSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks a binding that has already been undone.
   */
  private FilterSettingActivity target;

  /**
   * Holds a view that only takes clicks and has no field in the activity. It is kept so that
   * unbind can remove its listener.
   */
  private View closeView;

  private View genderFrameView;

  private View locationFrameView;

  private View privacyButtonView;

  private View searchView;

  @UiThread
  public FilterSettingActivity_ViewBinding(final FilterSettingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when source lacks the id, and the quoted text
    // names the missing field. The activity never sees a null field here.
    target.bgView = Utils.findRequiredView(source, R.id.search_filter_bg, "field 'bgView'");
    // The typed lookup also casts the view to the given class. For example, if the layout gives
    // filter_gender_text a type that is not a TextView, binding fails here instead of at a later
    // use.
    target.genderView = Utils.findRequiredViewAsType(source, R.id.filter_gender_text, "field 'genderView'", TextView.class);
    target.ageSeekBar = Utils.findRequiredViewAsType(source, R.id.filter_age_seekbar, "field 'ageSeekBar'", DSeekBar.class);
    target.ageRangeText = Utils.findRequiredViewAsType(source, R.id.filter_age_range, "field 'ageRangeText'", TextView.class);
    target.distanceSeekBar = Utils.findRequiredViewAsType(source, R.id.filter_distance_seekbar, "field 'distanceSeekBar'", SeekBar.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.filter_location_text, "field 'locationView'", TextView.class);
    target.distanceView = Utils.findRequiredViewAsType(source, R.id.filter_distance_text, "field 'distanceView'", TextView.class);
    target.verifySwitch = Utils.findRequiredViewAsType(source, R.id.filter_verify_sw, "field 'verifySwitch'", Switch.class);
    target.verifyFrame = Utils.findRequiredView(source, R.id.filter_verify_fr, "field 'verifyFrame'");
    target.activeSwitch = Utils.findRequiredViewAsType(source, R.id.filter_active_sw, "field 'activeSwitch'", Switch.class);
    target.distanceFrame = Utils.findRequiredView(source, R.id.filter_distance_fr, "field 'distanceFrame'");
    target.activeFrame = Utils.findRequiredView(source, R.id.filter_active_fr, "field 'activeFrame'");
    // The close button is only a click target. The quoted text names the handler that needs it if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.filter_close_iv, "method 'onClose'");
    closeView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap does not call onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_gender_frame, "method 'onGenderClick'");
    genderFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_location_frame, "method 'onLocationClick'");
    locationFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_privacy_btn, "method 'onPrivacySetting'");
    privacyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacySetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_search_tv, "method 'onSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterSettingActivity target = this.target;
    // A second unbind fails at once instead of running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object still lives.
    target.bgView = null;
    target.genderView = null;
    target.ageSeekBar = null;
    target.ageRangeText = null;
    target.distanceSeekBar = null;
    target.locationView = null;
    target.distanceView = null;
    target.verifySwitch = null;
    target.verifyFrame = null;
    target.activeSwitch = null;
    target.distanceFrame = null;
    target.activeFrame = null;

    // Each anonymous listener holds target, so detaching the listeners cuts the last references
    // from these views back to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    genderFrameView.setOnClickListener(null);
    genderFrameView = null;
    locationFrameView.setOnClickListener(null);
    locationFrameView = null;
    privacyButtonView.setOnClickListener(null);
    privacyButtonView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
