/*
 * Binds PhotoShowActivity's photo view to its field and routes its debounced clicks to
 * onImageClick; unbind reverses both and fails if called twice.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnenia.hookup.threejoy.R;

public class PhotoShowActivity_ViewBinding implements Unbinder {
  private PhotoShowActivity target;

  private View photoClickView;

  @UiThread
  public PhotoShowActivity_ViewBinding(final PhotoShowActivity target, View source) {
    this.target = target;

    View view;
    // One view serves as both the field and the click source, so it is fetched once and then cast
    // to PhotoView.
    view = Utils.findRequiredView(source, R.id.photo_view_photo, "field 'photoView' and method 'onImageClick'");
    target.photoView = Utils.castView(view, R.id.photo_view_photo, "field 'photoView'", PhotoView.class);
    photoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;

    photoClickView.setOnClickListener(null);
    photoClickView = null;
  }
}
