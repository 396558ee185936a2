/*
 * Connects MomentPostActivity's image and text fields to views under a source view, and routes
 * clicks on the image, the post button and the back button to their handlers. The three clicked
 * views are stored so unbind can remove their listeners. unbind also nulls the activity's fields,
 * and calling it a second time throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class MomentPostActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check there relies on it.
   */
  private MomentPostActivity target;

  private View imageClickView;

  private View postButtonView;

  private View backView;

  @UiThread
  public MomentPostActivity_ViewBinding(final MomentPostActivity target, View source) {
    this.target = target;

    View view;
    // The image view is both a field and a click target, so it is found once, cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.post_moment_image, "field 'imageView' and method 'onImageClick'");
    target.imageView = Utils.castView(view, R.id.post_moment_image, "field 'imageView'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    // The text box is only a field and gets no handler.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.post_moment_content, "field 'contentView'", EditText.class);
    // The post button and back button get handlers but no fields.
    view = Utils.findRequiredView(source, R.id.moment_post_button, "method 'onPostMoment'");
    postButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostMoment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_post_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeat call fails at the check above.
    this.target = null;

    target.imageView = null;
    target.contentView = null;

    // Listeners are removed so the views no longer call into the activity.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    postButtonView.setOnClickListener(null);
    postButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
