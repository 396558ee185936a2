/*
 * Connects IMActivity to its chat layout. The constructor finds each required view in source,
 * stores it in the activity's fields, and attaches debounced click listeners that call the
 * activity's handlers with no arguments. The five clicked views are also kept here so that unbind
 * can detach their listeners. moreActionButton is both an activity field and a click target, and
 * both back buttons lead to onChatBack. unbind clears everything and may run only once.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.JoyKeyboard;

public class IMActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks a binding that has already been undone.
   */
  private IMActivity target;

  /**
   * Kept so that unbind can remove this view's listener; the activity's own moreActionButton field
   * is cleared separately.
   */
  private View moreActionButtonView;

  private View backBoyView;

  private View backGirlView;

  private View noNetRetryView;

  private View getVerifyView;

  @UiThread
  public IMActivity_ViewBinding(final IMActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when source lacks the id, and the quoted text
    // names the missing field.
    target.userTipView = Utils.findRequiredView(source, R.id.chat_user_tip, "field 'userTipView'");
    // The typed lookup also casts the view to ImageView, so an element of another type in the
    // layout fails here.
    target.tipAvatar = Utils.findRequiredViewAsType(source, R.id.chat_user_tip_avatar, "field 'tipAvatar'", ImageView.class);
    target.topNickView = Utils.findRequiredViewAsType(source, R.id.chat_top_nick, "field 'topNickView'", TextView.class);
    target.userStatusView = Utils.findRequiredViewAsType(source, R.id.chat_user_status, "field 'userStatusView'", TextView.class);
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.chat_message_list, "field 'messageListView'", RecyclerView.class);
    target.chatKeyboard = Utils.findRequiredViewAsType(source, R.id.chat_keyboard, "field 'chatKeyboard'", JoyKeyboard.class);
    // This one view fills the moreActionButton field and also sends clicks to
    // onChatMoreOptionClick, so the error text names both.
    view = Utils.findRequiredView(source, R.id.chat_more_action, "field 'moreActionButton' and method 'onChatMoreOptionClick'");
    target.moreActionButton = view;
    moreActionButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // opens the options once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatMoreOptionClick();
      }
    });
    target.noNetworkView = Utils.findRequiredView(source, R.id.chat_no_net, "field 'noNetworkView'");
    target.verifyOnlyView = Utils.findRequiredView(source, R.id.chat_verify_only_fr, "field 'verifyOnlyView'");
    target.verifyOnlyTipView = Utils.findRequiredViewAsType(source, R.id.chat_verify_only_tip, "field 'verifyOnlyTipView'", TextView.class);
    // Both layout variants of the back button are bound, and each one calls onChatBack, so the two
    // listeners below do the same thing.
    view = Utils.findRequiredView(source, R.id.ib_chat_back_boy, "method 'onChatBack'");
    backBoyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_chat_back_girl, "method 'onChatBack'");
    backGirlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatBack();
      }
    });
    // The retry button sits inside the no-network view bound above.
    view = Utils.findRequiredView(source, R.id.chat_no_net_retry, "method 'onNetTryAgain'");
    noNetRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNetTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_get_verify, "method 'onGetVerify'");
    getVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetVerify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMActivity target = this.target;
    // A second unbind fails at once instead of running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userTipView = null;
    target.tipAvatar = null;
    target.topNickView = null;
    target.userStatusView = null;
    target.messageListView = null;
    target.chatKeyboard = null;
    target.moreActionButton = null;
    target.noNetworkView = null;
    target.verifyOnlyView = null;
    target.verifyOnlyTipView = null;

    // Each anonymous listener holds target, so detaching the listeners cuts the last references
    // from these views back to the activity.
    moreActionButtonView.setOnClickListener(null);
    moreActionButtonView = null;
    backBoyView.setOnClickListener(null);
    backBoyView = null;
    backGirlView.setOnClickListener(null);
    backGirlView = null;
    noNetRetryView.setOnClickListener(null);
    noNetRetryView = null;
    getVerifyView.setOnClickListener(null);
    getVerifyView = null;
  }
}
