/*
 * Connects VerifyIntroFragment to its layout. The take-photo view is assigned to the fragment's
 * takeButton field and also wired to onTakeVerifyPhoto, and the back view is wired to onBack, both
 * through debounced listeners. unbind clears the field and removes both listeners.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class VerifyIntroFragment_ViewBinding implements Unbinder {
  private VerifyIntroFragment fragment;

  private View takeButton;
  private View backButton;

  @UiThread
  public VerifyIntroFragment_ViewBinding(final VerifyIntroFragment target, View view) {
    fragment = target;
    View view2;
    // One lookup serves both the field and the click handler, which is why the error description
    // names both.
    view2 = Utils.findRequiredView(view, R.id.take_verification_photo_button,
        "field 'takeButton' and method 'onTakeVerifyPhoto'");
    target.takeButton = view2;
    // The binding keeps its own reference, so it can still remove the listener after the
    // fragment's field is cleared.
    takeButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeVerifyPhoto(p0);
      }
    });

    view2 = Utils.findRequiredView(view, R.id.verify_intro_back, "method 'onBack'");
    backButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyIntroFragment target = fragment;
    // Calling unbind twice throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    fragment = null;

    // Clears the fragment's field before the listeners are removed.
    target.takeButton = null;

    takeButton.setOnClickListener(null);
    takeButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
