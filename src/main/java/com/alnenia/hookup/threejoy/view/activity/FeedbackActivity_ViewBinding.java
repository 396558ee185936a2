/*
 * Connects FeedbackActivity to its layout. The constructor fills the activity's view fields by id
 * and hooks each clickable view to its handler through a debouncing listener. It keeps its own
 * reference to every view that got a listener so unbind can detach them, then clears the
 * activity's fields. After that the binding is spent, and a second unbind throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View screenshotOneView;

  private View screenshotTwoView;

  private View screenshotThreeView;

  private View backView;

  private View sendView;

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id isn't in the layout, and the string names the field in
    // that error message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.feedback_title, "field 'titleView'", TextView.class);
    target.contentInput = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'contentInput'", EditText.class);
    // One lookup serves both the field and the click handler, so the same view is cast, stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.feedback_screenshot_1_photo, "field 'photoOneView' and method 'onScreenshotOneClick'");
    target.photoOneView = Utils.castView(view, R.id.feedback_screenshot_1_photo, "field 'photoOneView'", ImageView.class);
    screenshotOneView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onScreenshotOneClick takes no argument, so the clicked view is not passed, unlike the
        // other screenshot handlers.
        target.onScreenshotOneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_screenshot_2_photo, "field 'photoTwoView' and method 'onScreenshotTwoClick'");
    target.photoTwoView = Utils.castView(view, R.id.feedback_screenshot_2_photo, "field 'photoTwoView'", ImageView.class);
    screenshotTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScreenshotTwoClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_screenshot_3_photo, "field 'photoThreeView' and method 'onScreenshotThreeClick'");
    target.photoThreeView = Utils.castView(view, R.id.feedback_screenshot_3_photo, "field 'photoThreeView'", ImageView.class);
    screenshotThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScreenshotThreeClick(clicked);
      }
    });
    // The back and send buttons have no field in the activity; only their listeners are bound, and
    // the views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.feedback_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_send, "method 'onSend'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // Bindings can be cleared only once; target is nulled before the fields, so any later call
    // sees the cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.contentInput = null;
    target.photoOneView = null;
    target.photoTwoView = null;
    target.photoThreeView = null;

    // Detaching the listeners stops the views from holding this binding and, through the anonymous
    // listeners, the activity.
    screenshotOneView.setOnClickListener(null);
    screenshotOneView = null;
    screenshotTwoView.setOnClickListener(null);
    screenshotTwoView = null;
    screenshotThreeView.setOnClickListener(null);
    screenshotThreeView = null;
    backView.setOnClickListener(null);
    backView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
