/*
 * Wires a RegisterInterestFragment to its inflated layout. The constructor finds the title text,
 * the GridSelector and two clickable views in the source view, stores them on the fragment and
 * sends their clicks to the fragment's handlers; unbind undoes all of it. The constructor must run
 * before the fragment uses those fields, and unbind works only once.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.GridSelector;

public class RegisterInterestFragment_ViewBinding implements Unbinder {
  private RegisterInterestFragment target;

  private View nextButtonView;

  /**
   * The back arrow has no field on the fragment, so this reference is the only handle for removing
   * its listener later.
   */
  private View backArrowView;

  @UiThread
  public RegisterInterestFragment_ViewBinding(final RegisterInterestFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_looking_for, "field 'titleView'", TextView.class);
    target.genderListView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_gender_list, "field 'genderListView'", GridSelector.class);
    view = Utils.findRequiredView(source, R.id.fragment_sign_next, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = view;
    nextButtonView = view;
    // The debouncing listener drops rapid repeated taps, so onNextButtonClick is not run twice in
    // one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_gender_back, "method 'onBackArrowClick'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackArrowClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterInterestFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.genderListView = null;
    target.nextButton = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
