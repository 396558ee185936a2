/*
 * Connects WebFragment to its layout. It fills the WebView and title fields and wires the back
 * view to onBack through a debounced listener. unbind clears both fields and the listener and
 * throws if it is called a second time.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment fragment;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View backButton;

  @UiThread
  public WebFragment_ViewBinding(final WebFragment target, View view) {
    fragment = target;
    // Each lookup throws with the field name in the message if the id is missing or the view has
    // another type.
    target.htmlView = Utils.findRequiredViewAsType(view,
        R.id.html_web_view, "field 'htmlView'", WebView.class);
    target.titleView = Utils.findRequiredViewAsType(view,
        R.id.html_title, "field 'titleView'", TextView.class);

    backButton = Utils.findRequiredView(view, R.id.html_back, "method 'onBack'");
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = fragment;
    // A second unbind throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    fragment = null;

    // Clears both view fields so the fragment no longer holds the destroyed views.
    target.htmlView = null;
    target.titleView = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
