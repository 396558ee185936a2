/*
 * Connects KissRecordFragment to its inflated layout: the constructor fills titleView and routes
 * clicks on the back view to onBack, and unbind undoes both.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class KissRecordFragment_ViewBinding implements Unbinder {
  private KissRecordFragment target;

  private View backView;

  @UiThread
  public KissRecordFragment_ViewBinding(final KissRecordFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a TextView, and names the field in the
    // message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.single_list_title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.single_list_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KissRecordFragment target = this.target;
    // Guards against a second unbind. Target is cleared before any field is nulled, so a repeat
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
