/*
 * Connects ProfileContactModifyFragment to its layout. The constructor fills the six input fields
 * by id and forwards clicks on the done and back views to onDone and onBack. unbind clears those
 * fields and both listeners, and throws if called a second time.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class ProfileContactModifyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ProfileContactModifyFragment target;

  /**
   * Held so unbind can remove their click listeners.
   */
  private View doneView;
  private View backView;

  @UiThread
  public ProfileContactModifyFragment_ViewBinding(final ProfileContactModifyFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // is not an EditText.
    target.facebookInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_facebook_ed, "field 'facebookInput'", EditText.class);
    target.snapchatInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_snapchat_ed, "field 'snapchatInput'", EditText.class);
    target.instagramInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_instagram_ed, "field 'instagramInput'", EditText.class);
    target.kikInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_kik_ed, "field 'kikInput'", EditText.class);
    target.wechatInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_wechat_ed, "field 'wechatInput'", EditText.class);
    target.whatsappInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_whatsapp_ed, "field 'whatsappInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.profile_contact_edit_done, "method 'onDone'");
    doneView = view;
    // Debounced, so a fast double tap on done runs onDone, and so saveContacts, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDone(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_contact_edit_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileContactModifyFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's input fields are null, so its handlers must not run past
    // onDestroyView.
    target.facebookInput = null;
    target.snapchatInput = null;
    target.instagramInput = null;
    target.kikInput = null;
    target.wechatInput = null;
    target.whatsappInput = null;

    // Detaching the listeners drops the views' references to the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
