/*
 * Connects ReportActivity to its views. The constructor looks up the reason list and message field
 * by id and assigns them to the activity. It then gives each of five views a click listener that
 * calls the matching activity method. The clicked views are kept so that unbind can detach each
 * listener and null every reference. After that, the binding cannot be used again.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View shotOneView;

  private View shotTwoView;

  private View shotThreeView;

  private View backView;

  private View submitView;

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is missing or has the wrong type. The quoted text
    // names the field or method in that error.
    target.reasonListView = Utils.findRequiredViewAsType(source, R.id.report_abuse_reason, "field 'reasonListView'", ListView.class);
    target.contentInput = Utils.findRequiredViewAsType(source, R.id.report_abuse_content, "field 'contentInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.report_abuse_back, "method 'onBack'");
    backView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one is handled, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_shot_1, "method 'onAddScreenshotOne'");
    shotOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddScreenshotOne(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_shot_2, "method 'onAddScreenshotTwo'");
    shotTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddScreenshotTwo(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_shot_3, "method 'onAddScreenshotThree'");
    shotThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddScreenshotThree(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_abuse_submit, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonListView = null;
    target.contentInput = null;

    // Removing the listeners stops the views from holding references back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    shotOneView.setOnClickListener(null);
    shotOneView = null;
    shotTwoView.setOnClickListener(null);
    shotTwoView = null;
    shotThreeView.setOnClickListener(null);
    shotThreeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
