/*
 * Connects the gender layout to RegisterGenderFragment by assigning its GridSelector field and
 * routing back-arrow clicks to onBackArrowClick() through a debouncing listener. unbind() clears
 * both and throws IllegalStateException on a second call.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.GridSelector;

public class RegisterGenderFragment_ViewBinding implements Unbinder {

  private RegisterGenderFragment target;

  /**
   * The back view is kept only here, so unbind() can remove its listener.
   */
  private View backClickView;

  @UiThread
  public RegisterGenderFragment_ViewBinding(final RegisterGenderFragment target, View source) {
    this.target = target;

    target.genderListView = Utils
        .findRequiredViewAsType(source, R.id.fragment_sign_gender_list, "field 'genderListView'",
            GridSelector.class);
    View view;
    view = Utils
        .findRequiredView(source, R.id.fragment_sign_gender_back, "method 'onBackArrowClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrowClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterGenderFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target first makes a repeated unbind() throw instead of touching views that are
    // already released.
    this.target = null;

    target.genderListView = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
