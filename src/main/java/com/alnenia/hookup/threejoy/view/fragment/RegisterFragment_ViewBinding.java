/*
 * Connects the first sign-up layout to RegisterFragment. It assigns the avatar, email, password,
 * location and next fields, and routes avatar, location, next and back clicks to the fragment's
 * handlers through debouncing listeners. unbind() nulls those fields, removes the four listeners,
 * and throws IllegalStateException if called a second time.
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
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;

public class RegisterFragment_ViewBinding implements Unbinder {

  private RegisterFragment target;

  /**
   * These hold the four views that got listeners, so unbind() can remove them. Back is held only
   * here.
   */
  private View avatarClickView;
  private View locationClickView;
  private View nextClickView;
  private View backClickView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // The avatar view is found once and serves both as the ImageView field and as the click target
    // for onAvatarClick().
    view = Utils.findRequiredView(source, R.id.fragment_sign_avatar,
        "field 'avatarView' and method 'onAvatarClick'");
    target.avatarView = Utils
        .castView(view, R.id.fragment_sign_avatar, "field 'avatarView'", ImageView.class);
    avatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    // Email and password are fields only. Their typing is watched by the fragment itself through
    // TextChangeListener, not through this binding.
    target.emailInput = Utils
        .findRequiredViewAsType(source, R.id.fragment_sign_email, "field 'emailInput'",
            EditTextLayout.class);
    target.passwordInput = Utils
        .findRequiredViewAsType(source, R.id.fragment_sign_password, "field 'passwordInput'",
            EditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_sign_location,
        "field 'locationView' and method 'onLocationClick'");
    target.locationView = Utils
        .castView(view, R.id.fragment_sign_location, "field 'locationView'", EditTextLayout.class);
    locationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick(p0);
      }
    });
    // The next view is both the nextButton field and the onNextButtonClick() target.
    view = Utils.findRequiredView(source, R.id.fragment_sign_next,
        "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = view;
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    // The back arrow is bound for its click only, and no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.fragment_sign_back, "method 'onBackArrowClick'");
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
    RegisterFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // With the target cleared, any later unbind() fails at the null check above.
    this.target = null;

    target.avatarView = null;
    target.emailInput = null;
    target.passwordInput = null;
    target.locationView = null;
    target.nextButton = null;

    // Each listener captured the fragment, so removing it releases that reference along with the
    // view.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    locationClickView.setOnClickListener(null);
    locationClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
