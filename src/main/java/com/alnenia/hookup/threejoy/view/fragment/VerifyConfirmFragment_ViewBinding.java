/*
 * Connects VerifyConfirmFragment to its inflated layout. It fills the photo ImageView and wires
 * the back, done and retake views to the fragment's handlers through debounced click listeners.
 * unbind undoes this and may run only once.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class VerifyConfirmFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null to mark that the bindings were cleared.
   */
  private VerifyConfirmFragment fragment;

  /**
   * The three button views are kept so unbind can remove the listeners set on them.
   */
  private View backButton;
  private View doneButton;
  private View retakeButton;

  @UiThread
  public VerifyConfirmFragment_ViewBinding(final VerifyConfirmFragment target, View view) {
    fragment = target;
    // findRequiredViewAsType throws, naming the field in the message, if the id is missing from
    // the layout or the view has another type.
    target.verifyPhotoView = Utils.findRequiredViewAsType(view,
        R.id.verify_confirm_photo, "field 'verifyPhotoView'", ImageView.class);

    backButton = Utils.findRequiredView(view, R.id.verify_confirm_back, "method 'onBack'");
    // A debouncing listener ignores further clicks until the first one has been handled. A quick
    // double tap on done therefore starts one upload, not two.
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });

    doneButton = Utils.findRequiredView(view, R.id.verify_confirm_done, "method 'onDone'");
    doneButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone(p0);
      }
    });

    retakeButton = Utils.findRequiredView(view, R.id.verify_confirm_retake, "method 'onRetake'");
    retakeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetake(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyConfirmFragment target = fragment;
    // A second unbind throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    fragment = null;

    // Clears the fragment's reference to the destroyed view.
    target.verifyPhotoView = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    backButton.setOnClickListener(null);
    backButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
    retakeButton.setOnClickListener(null);
    retakeButton = null;
  }
}
