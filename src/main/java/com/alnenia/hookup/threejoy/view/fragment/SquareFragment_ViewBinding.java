/*
 * Connects SquareFragment to its layout. The constructor finds the info frame, the card stack and
 * the action frame as required views, and forwards debounced clicks on the pass and like buttons
 * to the fragment. unbind nulls those three fragment fields and removes both listeners.
 * SquareFragment's callbacks test these fields for null to tell whether its view still exists.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.card.CardLayout;

public class SquareFragment_ViewBinding implements Unbinder {
  private SquareFragment target;

  private View viewLike;

  private View viewPass;

  @UiThread
  public SquareFragment_ViewBinding(final SquareFragment target, View source) {
    this.target = target;

    View view;
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.square_info_frame, "field 'infoLayout'", RelativeLayout.class);
    // The class check throws if square_card_view is not a CardLayout.
    target.cardQueueView = Utils.findRequiredViewAsType(source, R.id.square_card_view, "field 'cardQueueView'", CardLayout.class);
    target.matchActionFrame = Utils.findRequiredView(source, R.id.square_action_frame, "field 'matchActionFrame'");
    view = Utils.findRequiredView(source, R.id.square_pass, "method 'onPassButtonClick'");
    viewPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPassButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.square_like, "method 'onLikeButtonClick'");
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeButtonClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SquareFragment target = this.target;
    // A second unbind throws here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoLayout = null;
    target.cardQueueView = null;
    target.matchActionFrame = null;

    viewPass.setOnClickListener(null);
    viewPass = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
  }
}
