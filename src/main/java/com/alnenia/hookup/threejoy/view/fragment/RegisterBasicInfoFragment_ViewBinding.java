/*
 * Connects the views of the basic-info sign-up layout to the fields of RegisterBasicInfoFragment
 * and sends clicks on them to the fragment's handler methods. The constructor finds each required
 * view by id in the inflated hierarchy. Where the fragment holds a typed field it casts the view
 * to EditTextLayout, and it keeps each clicked view in a field of its own. Clicks pass through
 * ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks. unbind() undoes all of
 * this exactly once: it nulls the fragment's fields, then removes every listener this class set.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;

public class RegisterBasicInfoFragment_ViewBinding implements Unbinder {

  /**
   * The fragment being bound. It is set to null by unbind(), and that null is how a second
   * unbind() call is detected.
   */
  private RegisterBasicInfoFragment target;

  /**
   * Each of the click-view fields below keeps the view that received a listener, so unbind() can
   * remove that listener. The back arrow has no fragment field, so this class holds the only
   * reference to it.
   */
  private View birthdayClickView;
  private View heightClickView;
  private View genderClickView;
  private View orientationClickView;
  private View partnerGenderClickView;
  private View partnerBirthdayClickView;
  private View partnerHeightClickView;
  private View partnerOrientationClickView;
  private View nextClickView;
  private View backClickView;

  @UiThread
  public RegisterBasicInfoFragment_ViewBinding(final RegisterBasicInfoFragment target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException if the id is absent or the
    // view is of another type. The quoted description names the field in that message.
    target.nickInput = Utils
        .findRequiredViewAsType(source, R.id.fragment_sign_nickname, "field 'nickInput'",
            EditTextLayout.class);
    // One local is reused for every view that needs both a field and a click listener.
    View view;
    // When a view is both a field and a click target, it is found once and then cast. The same
    // instance then feeds the field and the listener.
    view = Utils.findRequiredView(source, R.id.fragment_sign_birthday,
        "field 'birthdayView' and method 'onBirthdayClick'");
    target.birthdayView = Utils
        .castView(view, R.id.fragment_sign_birthday, "field 'birthdayView'",
            EditTextLayout.class);
    birthdayClickView = view;
    // The anonymous listener captures target. Clearing it in unbind() releases that reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_height,
        "field 'heightView' and method 'onHeightClick'");
    target.heightView = Utils
        .castView(view, R.id.fragment_sign_height, "field 'heightView'", EditTextLayout.class);
    heightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_my_gender,
        "field 'myGenderView' and method 'onGenderClick'");
    target.myGenderView = Utils
        .castView(view, R.id.fragment_sign_my_gender, "field 'myGenderView'", EditTextLayout.class);
    genderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The gender and orientation handlers receive the clicked view, while the birthday and
        // height handlers take no arguments, so each call matches its handler's signature.
        target.onGenderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_orientation,
        "field 'myOrientationView' and method 'onOrientationClick'");
    target.myOrientationView = Utils
        .castView(view, R.id.fragment_sign_orientation, "field 'myOrientationView'",
            EditTextLayout.class);
    orientationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrientationClick(p0);
      }
    });
    // partnerInfoView stays a plain View. It is neither cast nor given a listener.
    target.partnerInfoView = Utils
        .findRequiredView(source, R.id.fragment_sign_partner_basic_info, "field 'partnerInfoView'");
    // The partner nickname is a field only, with no click handler, just like nickInput above.
    target.partnerNickInput = Utils.findRequiredViewAsType(source,
        R.id.fragment_sign_partner_nickname, "field 'partnerNickInput'", EditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_gender,
        "field 'partnerGenderView' and method 'onPartnerGenderClick'");
    target.partnerGenderView = Utils
        .castView(view, R.id.fragment_sign_partner_gender, "field 'partnerGenderView'",
            EditTextLayout.class);
    partnerGenderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_birthday,
        "field 'partnerBirthdayView' and method 'onPartnerBirthdayClick'");
    target.partnerBirthdayView = Utils
        .castView(view, R.id.fragment_sign_partner_birthday, "field 'partnerBirthdayView'",
            EditTextLayout.class);
    partnerBirthdayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerBirthdayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_height,
        "field 'partnerHeightView' and method 'onPartnerHeightClick'");
    target.partnerHeightView = Utils
        .castView(view, R.id.fragment_sign_partner_height, "field 'partnerHeightView'",
            EditTextLayout.class);
    partnerHeightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerHeightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_orientation,
        "field 'partnerOrientationView' and method 'onPartnerOrientationClick'");
    target.partnerOrientationView = Utils
        .castView(view, R.id.fragment_sign_partner_orientation, "field 'partnerOrientationView'",
            EditTextLayout.class);
    partnerOrientationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerOrientationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_next,
        "field 'nextButton' and method 'onNextButtonClick'");
    // The fragment declares nextButton as a plain View, so no cast is needed.
    target.nextButton = view;
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    // The back arrow has a click method and no field, so only the listener is attached.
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
    // The target is copied to a local so it can still be used after this.target is cleared.
    RegisterBasicInfoFragment target = this.target;
    if (target == null) {
      // Calling unbind() twice fails here rather than hitting nulls further down.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first ensures that any later unbind() throws.
    this.target = null;

    // These drop the fragment's references into the view hierarchy. A later use of these fields,
    // before the next bind, meets null.
    target.nickInput = null;
    target.birthdayView = null;
    target.heightView = null;
    target.myGenderView = null;
    target.myOrientationView = null;
    target.partnerInfoView = null;
    target.partnerNickInput = null;
    target.partnerGenderView = null;
    target.partnerBirthdayView = null;
    target.partnerHeightView = null;
    target.partnerOrientationView = null;
    target.nextButton = null;

    // Every listener set in the constructor is removed and its holding field nulled. This covers
    // all ten clickable views, including back, which has no fragment field.
    birthdayClickView.setOnClickListener(null);
    birthdayClickView = null;
    heightClickView.setOnClickListener(null);
    heightClickView = null;
    genderClickView.setOnClickListener(null);
    genderClickView = null;
    orientationClickView.setOnClickListener(null);
    orientationClickView = null;
    partnerGenderClickView.setOnClickListener(null);
    partnerGenderClickView = null;
    partnerBirthdayClickView.setOnClickListener(null);
    partnerBirthdayClickView = null;
    partnerHeightClickView.setOnClickListener(null);
    partnerHeightClickView = null;
    partnerOrientationClickView.setOnClickListener(null);
    partnerOrientationClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
