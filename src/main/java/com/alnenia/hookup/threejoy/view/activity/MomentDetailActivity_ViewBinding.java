/*
 * Connects MomentDetailActivity's fields and handlers to views found under a source view, and
 * undoes that in unbind. The constructor looks up each required id, casts it to the field's type
 * and assigns it to the activity. It also attaches a text watcher that forwards edits to
 * onCommentChange, and click listeners for send, more and back. The views that carry listeners are
 * kept here so unbind can detach the same listener objects. unbind may run once; a second call
 * throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.ListenableEditText;
import com.alnenia.hookup.threejoy.view.widget.moment.MomentItemView;

public class MomentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private MomentDetailActivity target;

  /**
   * Kept together with the watcher below so unbind removes exactly the watcher instance that was
   * added.
   */
  private View commentInputView;

  private TextWatcher commentInputTextWatcher;

  /**
   * Views held only so unbind can clear their click listeners.
   */
  private View sendButtonView;

  private View topButtonView;

  private View backView;

  @UiThread
  public MomentDetailActivity_ViewBinding(final MomentDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.momentView = Utils.findRequiredViewAsType(source, R.id.moment_comment_moment, "field 'momentView'", MomentItemView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.moment_comment_layout, "field 'commentLayout'", SmartRefreshLayout.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.moment_comment_list, "field 'commentListView'", RecyclerView.class);
    target.likerListView = Utils.findRequiredViewAsType(source, R.id.moment_comment_liker_list, "field 'likerListView'", GridView.class);
    // Looked up once and then cast, because the same view is both the commentInput field and the
    // host of the text watcher.
    view = Utils.findRequiredView(source, R.id.moment_comment_text, "field 'commentInput' and method 'onCommentChange'");
    target.commentInput = Utils.castView(view, R.id.moment_comment_text, "field 'commentInput'", ListenableEditText.class);
    commentInputView = view;
    // Only onTextChanged forwards to the activity, passing the whole current text; the other two
    // callbacks do nothing.
    commentInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCommentChange(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(commentInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.moment_comment_send, "field 'sendButton' and method 'onSend'");
    target.sendButton = Utils.castView(view, R.id.moment_comment_send, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSend(v);
      }
    });
    // The top button gets a handler but no activity field.
    view = Utils.findRequiredView(source, R.id.moment_comment_top_button, "method 'onMoreAction'");
    topButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_comment_back, "method 'onBackClick'");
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
    // The field is nulled before the views are cleared, so a second unbind fails at the check
    // above.
    MomentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it keeps no views after unbinding.
    target.momentView = null;
    target.commentLayout = null;
    target.commentListView = null;
    target.likerListView = null;
    target.commentInput = null;
    target.sendButton = null;

    ((TextView) commentInputView).removeTextChangedListener(commentInputTextWatcher);
    commentInputTextWatcher = null;
    commentInputView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    topButtonView.setOnClickListener(null);
    topButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
