/*
 * Connects the views of the profile editing screen to fields of a ProfileModifyFragment, and
 * routes their clicks and text edits to the fragment's handler methods. The constructor looks up
 * each view by id in the given root and stores it in the matching fragment field where there is
 * one. It also attaches a listener that calls the matching fragment method, and keeps every view
 * that got a listener in a private field here. unbind undoes all of this once: it clears the
 * fragment's fields, then detaches each listener through those private references. The constructor
 * must run before the fragment reads its view fields, and unbind may run only after it.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

/**
 * Holds the bound fragment and one reference per view that has a listener; a null target marks the
 * bindings as already cleared.
 */
public class ProfileModifyFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how a second unbind call is
   * detected.
   */
  private ProfileModifyFragment target;

  /**
   * Each view* field keeps a view that got a listener, so unbind can still detach it after the
   * fragment's own fields are nulled. Several of these views, such as back and the avatar frame,
   * have no fragment field at all, so this is their only reference.
   */
  private View viewSave;

  private View viewNickInput;

  /**
   * The watcher object is kept because removeTextChangedListener must be given the same instance
   * that was added.
   */
  private TextWatcher nickInputWatcher;

  private View viewPartnerNickInput;

  private TextWatcher partnerNickInputWatcher;

  private View viewPartnerGender;

  private View viewAddVoice;

  private View viewVoiceEdit;

  private View viewBack;

  private View viewAvatarFrame;

  private View viewGender;

  private View viewOrientation;

  private View viewBirthday;

  private View viewHeight;

  private View viewPartnerBirthday;

  private View viewPartnerHeight;

  private View viewPartnerOrientation;

  private View viewLocation;

  private View viewContacts;

  private View viewInterested;

  /**
   * The constructor touches views and so must run on the main thread. Each lookup throws if the id
   * is absent from source or if its view is not of the requested class, and the description string
   * passed with the id is what that error message names.
   */
  @UiThread
  public ProfileModifyFragment_ViewBinding(final ProfileModifyFragment fragment, View source) {
    target = fragment;

    View view;
    // A single lookup serves both the field and the click handler: the view is cast to TextView
    // for saveButton, and the uncast reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.profile_edit_save, "field 'saveButton' and method 'onSave'");
    fragment.saveButton = Utils.castView(view, R.id.profile_edit_save, "field 'saveButton'", TextView.class);
    viewSave = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls onSave only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onSave(p0);
      }
    });
    fragment.avatarView = Utils.findRequiredViewAsType(source, R.id.profile_edit_avatar, "field 'avatarView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.profile_edit_nick_input, "field 'nickInput' and method 'onNickChange'");
    fragment.nickInput = Utils.castView(view, R.id.profile_edit_nick_input, "field 'nickInput'", EditText.class);
    viewNickInput = view;
    // Only onTextChanged forwards the text; the other two callbacks exist because the interface
    // requires them. Android also calls watchers for text that is set from code, so filling
    // nickInput programmatically calls onNickChange as well.
    nickInputWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        fragment.onNickChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(nickInputWatcher);
    fragment.genderView = Utils.findRequiredViewAsType(source, R.id.profile_edit_gender_text, "field 'genderView'", TextView.class);
    fragment.birthdayView = Utils.findRequiredViewAsType(source, R.id.profile_edit_birthday_text, "field 'birthdayView'", TextView.class);
    fragment.heightView = Utils.findRequiredViewAsType(source, R.id.profile_edit_height_text, "field 'heightView'", TextView.class);
    fragment.myOrientationView = Utils.findRequiredViewAsType(source, R.id.profile_edit_orientation_text, "field 'myOrientationView'", TextView.class);
    // Follows the same pattern as the nickname input, but with its own watcher object so that each
    // watcher can be removed separately.
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_nick_input, "field 'partnerNickInput' and method 'onPartnerNickChange'");
    fragment.partnerNickInput = Utils.castView(view, R.id.profile_edit_partner_nick_input, "field 'partnerNickInput'", EditText.class);
    viewPartnerNickInput = view;
    partnerNickInputWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        fragment.onPartnerNickChange(p0);
      }
    };
    ((TextView) view).addTextChangedListener(partnerNickInputWatcher);
    fragment.partnerGenderView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_gender_text, "field 'partnerGenderView'", TextView.class);
    // No cast is needed here because the field and the click target are the same plain View.
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_gender_fr, "field 'partnerGenderFrame' and method 'onPartnerGenderClick'");
    fragment.partnerGenderFrame = view;
    viewPartnerGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onPartnerGenderClick(p0);
      }
    });
    fragment.partnerBirthdayView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_birthday_text, "field 'partnerBirthdayView'", TextView.class);
    fragment.partnerHeightView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_height_text, "field 'partnerHeightView'", TextView.class);
    fragment.partnerOrientationView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_orientation_text, "field 'partnerOrientationView'", TextView.class);
    fragment.partnerInfoView = Utils.findRequiredView(source, R.id.profile_edit_partner_info, "field 'partnerInfoView'");
    // The add-voice button and the voice edit view both call onVoiceClick, so the fragment can
    // tell them apart only by the view it is passed.
    view = Utils.findRequiredView(source, R.id.profile_edit_add_voice, "field 'addVoiceButton' and method 'onVoiceClick'");
    fragment.addVoiceButton = view;
    viewAddVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onVoiceClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_voice_edit, "field 'voiceEditView' and method 'onVoiceClick'");
    fragment.voiceEditView = view;
    viewVoiceEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onVoiceClick(p0);
      }
    });
    fragment.voiceLengthView = Utils.findRequiredViewAsType(source, R.id.profile_edit_voice_length, "field 'voiceLengthView'", TextView.class);
    fragment.aboutMeInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_about_me_input, "field 'aboutMeInput'", EditText.class);
    fragment.locationView = Utils.findRequiredViewAsType(source, R.id.profile_edit_location_text, "field 'locationView'", TextView.class);
    fragment.lookingForView = Utils.findRequiredViewAsType(source, R.id.profile_edit_interested_text, "field 'lookingForView'", TextView.class);
    fragment.contactIconGridView = Utils.findRequiredViewAsType(source, R.id.profile_edit_contacts_grid, "field 'contactIconGridView'", GridView.class);
    // This button gets no listener here; contact clicks are handled through the contacts frame
    // that is bound further down.
    fragment.addContactsButton = Utils.findRequiredView(source, R.id.profile_edit_contacts_add, "field 'addContactsButton'");
    // From here on, views are bound only for their click handlers and are reachable only through
    // this class's view* fields.
    view = Utils.findRequiredView(source, R.id.profile_edit_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_avatar_fr, "method 'onAvatarFrameClick'");
    viewAvatarFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onAvatarFrameClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_gender_fr, "method 'onGenderClick'");
    viewGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onGenderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_orientation_fr, "method 'onMyOrientationClick'");
    viewOrientation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onMyOrientationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_birthday_fr, "method 'onBirthdayClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onBirthdayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_height_fr, "method 'onHeightClick'");
    viewHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onHeightClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_birthday_fr, "method 'onPartnerBirthdayClick'");
    viewPartnerBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onPartnerBirthdayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_height_fr, "method 'onPartnerHeightClick'");
    viewPartnerHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onPartnerHeightClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_orientation_fr, "method 'onPartnerOrientationClick'");
    viewPartnerOrientation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onPartnerOrientationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_location_fr, "method 'onLocationClick'");
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onLocationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_contacts_fr, "method 'onContactClick'");
    viewContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onContactClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_interested_fr, "method 'onInterestedInClick'");
    viewInterested = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onInterestedInClick(p0);
      }
    });
  }

  /**
   * Any override of unbind must call this one. A second call throws IllegalStateException, because
   * target is already null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileModifyFragment fragment = this.target;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the bindings count as cleared even if a later
    // step throws.
    this.target = null;

    // The fragment fields are nulled so that the fragment holds no views once its view hierarchy
    // is gone.
    fragment.saveButton = null;
    fragment.avatarView = null;
    fragment.nickInput = null;
    fragment.genderView = null;
    fragment.birthdayView = null;
    fragment.heightView = null;
    fragment.myOrientationView = null;
    fragment.partnerNickInput = null;
    fragment.partnerGenderView = null;
    fragment.partnerGenderFrame = null;
    fragment.partnerBirthdayView = null;
    fragment.partnerHeightView = null;
    fragment.partnerOrientationView = null;
    fragment.partnerInfoView = null;
    fragment.addVoiceButton = null;
    fragment.voiceEditView = null;
    fragment.voiceLengthView = null;
    fragment.aboutMeInput = null;
    fragment.locationView = null;
    fragment.lookingForView = null;
    fragment.contactIconGridView = null;
    fragment.addContactsButton = null;

    // Listeners are detached through the kept references, because the fragment fields were just
    // nulled and some of these views never had a field. The text inputs are cast back to TextView
    // because they were stored as View, and each watcher is removed by identity using the saved
    // object.
    viewSave.setOnClickListener(null);
    viewSave = null;
    ((TextView) viewNickInput).removeTextChangedListener(nickInputWatcher);
    nickInputWatcher = null;
    viewNickInput = null;
    ((TextView) viewPartnerNickInput).removeTextChangedListener(partnerNickInputWatcher);
    partnerNickInputWatcher = null;
    viewPartnerNickInput = null;
    // The remaining views had only click listeners, so each one is cleared by setting a null
    // listener and then dropped.
    viewPartnerGender.setOnClickListener(null);
    viewPartnerGender = null;
    viewAddVoice.setOnClickListener(null);
    viewAddVoice = null;
    viewVoiceEdit.setOnClickListener(null);
    viewVoiceEdit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAvatarFrame.setOnClickListener(null);
    viewAvatarFrame = null;
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewOrientation.setOnClickListener(null);
    viewOrientation = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewHeight.setOnClickListener(null);
    viewHeight = null;
    viewPartnerBirthday.setOnClickListener(null);
    viewPartnerBirthday = null;
    viewPartnerHeight.setOnClickListener(null);
    viewPartnerHeight = null;
    viewPartnerOrientation.setOnClickListener(null);
    viewPartnerOrientation = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewContacts.setOnClickListener(null);
    viewContacts = null;
    viewInterested.setOnClickListener(null);
    viewInterested = null;
  }
}
