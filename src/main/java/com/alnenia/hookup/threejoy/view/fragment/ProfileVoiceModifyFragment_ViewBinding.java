/*
 * Connects ProfileVoiceModifyFragment to its inflated layout. The constructor looks up each
 * required view by ID and stores it in the fragment's fields. It attaches debounced click handlers
 * for done, delete and back, and a raw touch handler on the voice icon. The four views that carry
 * listeners are also kept here so unbind can detach them. unbind may run only once; afterwards the
 * fragment's bound fields are null.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.VoiceWaveView;

public class ProfileVoiceModifyFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private ProfileVoiceModifyFragment target;

  private View doneView;

  private View deleteView;

  private View backView;

  private View voiceIconView;

  @UiThread
  public ProfileVoiceModifyFragment_ViewBinding(final ProfileVoiceModifyFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing from source, so a layout without one of these views
    // fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.voice_intro_done, "field 'doneButton' and method 'onDone'");
    target.doneButton = Utils.castView(view, R.id.voice_intro_done, "field 'doneButton'", TextView.class);
    // Kept only so unbind can remove the listener; the fragment holds the same view as doneButton.
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDone(v);
      }
    });
    target.recordTimer = Utils.findRequiredViewAsType(source, R.id.voice_intro_timer, "field 'recordTimer'", TextView.class);
    target.playView = Utils.findRequiredView(source, R.id.voice_play_action, "field 'playView'");
    view = Utils.findRequiredView(source, R.id.voice_play_del, "field 'delButton' and method 'onVoiceDelete'");
    target.delButton = view;
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceDelete(v);
      }
    });
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.voice_play_icon, "field 'playIcon'", ImageView.class);
    target.voiceLengthView = Utils.findRequiredViewAsType(source, R.id.voice_length, "field 'voiceLengthView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.voice_intro_loading, "field 'loadingView'");
    target.waveView = Utils.findRequiredViewAsType(source, R.id.voice_intro_wave, "field 'waveView'", VoiceWaveView.class);
    // The back view has a handler but no fragment field, so backView is the only reference kept to
    // it.
    view = Utils.findRequiredView(source, R.id.voice_intro_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_intro_fr, "method 'onVoiceIconTouch'");
    voiceIconView = view;
    // A touch listener rather than a debounced click, so every motion event reaches
    // onVoiceIconTouch, and its return value decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onVoiceIconTouch(v, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileVoiceModifyFragment target = this.target;
    // A second call throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doneButton = null;
    target.recordTimer = null;
    target.playView = null;
    target.delButton = null;
    target.playIcon = null;
    target.voiceLengthView = null;
    target.loadingView = null;
    target.waveView = null;

    // Detaching drops the anonymous handlers, which capture the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    backView.setOnClickListener(null);
    backView = null;
    voiceIconView.setOnTouchListener(null);
    voiceIconView = null;
  }
}
