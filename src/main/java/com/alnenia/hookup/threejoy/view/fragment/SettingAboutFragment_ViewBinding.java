/*
 * Binds SettingAboutFragment's version text view and routes clicks on the back view to onBack
 * through a debouncing listener; unbind clears both and may run only once.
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

public class SettingAboutFragment_ViewBinding implements Unbinder {
  private SettingAboutFragment target;

  private View backView;

  @UiThread
  public SettingAboutFragment_ViewBinding(final SettingAboutFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no TextView with this id.
    target.versionView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'versionView'", TextView.class);
    // The back view is not stored on the fragment, only kept here so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.about_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAboutFragment target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
