/*
 * Fills ContactSearchFragment's searchInput, resultListView and loadingView fields. It forwards
 * editor actions from the input to onSearchInput and cancel-button clicks to onCancel. unbind
 * reverses all of this and throws if it is called twice.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class ContactSearchFragment_ViewBinding implements Unbinder {
  private ContactSearchFragment target;

  private View cancelButtonView;

  private View searchInputView;

  @UiThread
  public ContactSearchFragment_ViewBinding(final ContactSearchFragment target, View source) {
    this.target = target;

    View view;
    // The input is both a field and an editor-action source, so one lookup is cast, kept and given
    // a listener. That listener returns onSearchInput's result, which decides whether the action
    // counts as handled.
    view = Utils.findRequiredView(source, R.id.contact_search_input, "field 'searchInput' and method 'onSearchInput'");
    target.searchInput = Utils.castView(view, R.id.contact_search_input, "field 'searchInput'", EditText.class);
    searchInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onSearchInput(v, actionId, event);
      }
    });
    target.resultListView = Utils.findRequiredViewAsType(source, R.id.contact_search_result, "field 'resultListView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.contact_search_loading, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.contact_search_cancel_btn, "method 'onCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.resultListView = null;
    target.loadingView = null;

    ((TextView) searchInputView).setOnEditorActionListener(null);
    searchInputView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
