/*
 * Connects RegisterAboutFragment's bound fields and handler methods to the views of its inflated
 * layout. The constructor looks up each view by id, casts it into the fragment's fields, attaches
 * a TextWatcher that forwards edits to onAboutMeChange, and sets click listeners for the done and
 * back buttons. The views and the watcher are kept in fields so unbind can detach exactly those
 * listeners and null the fragment's fields; target doubles as the bound flag, so a second unbind
 * throws.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class RegisterAboutFragment_ViewBinding implements Unbinder {
  private RegisterAboutFragment target;

  /**
   * Kept apart from the fragment field, which unbind nulls first, so the watcher can still be
   * removed afterwards.
   */
  private View aboutMeView;

  private TextWatcher aboutMeTextWatcher;

  private View doneButtonView;

  private View backView;

  @UiThread
  public RegisterAboutFragment_ViewBinding(final RegisterAboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is absent from the layout, so
    // every binding here is mandatory.
    view = Utils.findRequiredView(source, R.id.fragment_sign_about_me, "field 'aboutMeInput' and method 'onAboutMeChange'");
    target.aboutMeInput = Utils.castView(view, R.id.fragment_sign_about_me, "field 'aboutMeInput'", EditText.class);
    aboutMeView = view;
    // Only onTextChanged is forwarded, so the fragment sees each change as it happens.
    aboutMeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAboutMeChange(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(aboutMeTextWatcher);
    target.counterView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_about_counter, "field 'counterView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_sign_next, "field 'doneButton' and method 'onDoneButtonClick'");
    target.doneButton = Utils.castView(view, R.id.fragment_sign_next, "field 'doneButton'", TextView.class);
    doneButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap does not run onDoneButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneButtonClick(v);
      }
    });
    // The back arrow has no field in the fragment, only its click handler.
    view = Utils.findRequiredView(source, R.id.fragment_sign_back, "method 'onBackArrowClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackArrowClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these first is fine because the listener removal below uses the saved view
    // references, not the fragment fields.
    target.aboutMeInput = null;
    target.counterView = null;
    target.doneButton = null;

    ((TextView) aboutMeView).removeTextChangedListener(aboutMeTextWatcher);
    aboutMeTextWatcher = null;
    aboutMeView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
