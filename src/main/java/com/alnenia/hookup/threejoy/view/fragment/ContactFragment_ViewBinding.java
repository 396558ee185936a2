/*
 * Connects a ContactFragment to the views of its inflated layout and sends their clicks back to
 * it. The constructor looks up each required view by id and stores it in a fragment field. For
 * each clickable view it also installs a listener that calls the matching fragment method. unbind
 * undoes both. Ten clickable views are also held in this object's own fields, because seven of
 * them have no field on the fragment. The binding can be released only once.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null, and that is how a second unbind call is
   * detected.
   */
  private ContactFragment target;

  /**
   * Each View field below holds one view that received a click listener, so unbind can detach it
   * even when the fragment keeps no field for that view.
   */
  private View filterButtonView;

  private View topAvatarView;

  private View filterMaskView;

  private View filterTipView;

  private View kissView;

  private View favView;

  private View likeView;

  private View visitView;

  private View notificationView;

  private View searchButtonView;

  /**
   * Must run on the main thread because it touches views. The Utils lookups throw
   * IllegalStateException when an id is absent from source or the view has the wrong class, so a
   * layout missing any of these ids fails here instead of leaving a null field.
   */
  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text is used only in the error message raised when the view is missing.
    target.topNotificationMessageView = Utils.findRequiredViewAsType(source, R.id.contact_notification_message, "field 'topNotificationMessageView'", TextView.class);
    target.topNotificationTimeView = Utils.findRequiredViewAsType(source, R.id.contact_notification_time, "field 'topNotificationTimeView'", TextView.class);
    target.topNotificationIndicator = Utils.findRequiredView(source, R.id.contact_notification_indicator, "field 'topNotificationIndicator'");
    target.favIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_fav_indicator, "field 'favIndicator'", TextView.class);
    target.likeIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_like_indicator, "field 'likeIndicator'", TextView.class);
    target.kissIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_kiss_indicator, "field 'kissIndicator'", TextView.class);
    target.visitIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_visit_indicator, "field 'visitIndicator'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'recyclerView'", RecyclerView.class);
    // The avatar is both a field and a click source, so one lookup serves both. The view is cast
    // for the field, kept for unbind, then given its listener. DebouncingOnClickListener ignores
    // further clicks until the main loop has run after the first one, so a quick double tap
    // reaches onTopAvatarClick once.
    view = Utils.findRequiredView(source, R.id.contacts_toolbar_avatar, "field 'topAvatar' and method 'onTopAvatarClick'");
    target.topAvatar = Utils.castView(view, R.id.contacts_toolbar_avatar, "field 'topAvatar'", ImageView.class);
    topAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopAvatarClick(v);
      }
    });
    target.connStatusView = Utils.findRequiredViewAsType(source, R.id.contact_list_conn_status, "field 'connStatusView'", ImageView.class);
    target.searchFrame = Utils.findRequiredViewAsType(source, R.id.contact_list_search_fr, "field 'searchFrame'", FrameLayout.class);
    // filterTipFrame is declared as a plain View, so no cast is needed. Its handler takes no
    // arguments, unlike the avatar's.
    view = Utils.findRequiredView(source, R.id.contact_list_filter_tip_fr, "field 'filterTipFrame' and method 'onFilterTipClick'");
    target.filterTipFrame = view;
    filterTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterTipClick();
      }
    });
    target.verifyMessageSwitch = Utils.findRequiredViewAsType(source, R.id.contact_list_verify_setting, "field 'verifyMessageSwitch'", Switch.class);
    target.filterMenu = Utils.findRequiredView(source, R.id.contact_list_filter_menu, "field 'filterMenu'");
    view = Utils.findRequiredView(source, R.id.contact_list_filter_mask, "field 'filterMenuMask' and method 'onFilterMaskClick'");
    target.filterMenuMask = view;
    filterMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterMaskClick();
      }
    });
    // From here on, each clickable view has no fragment field. The local reference exists only so
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.contact_list_filter_btn, "method 'onFilterButtonClick'");
    filterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_kiss, "method 'onKissClick'");
    kissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKissClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_visit, "method 'onVisitorClick'");
    visitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVisitorClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_like, "method 'onLikeClick'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_fav, "method 'onFavClick'");
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_notification_frame, "method 'onNotificationClick'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_list_search_btn, "method 'onSearch'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // A second call finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to this view tree, so the fragment can
    // outlive its views without holding them.
    target.topNotificationMessageView = null;
    target.topNotificationTimeView = null;
    target.topNotificationIndicator = null;
    target.favIndicator = null;
    target.likeIndicator = null;
    target.kissIndicator = null;
    target.visitIndicator = null;
    target.recyclerView = null;
    target.topAvatar = null;
    target.connStatusView = null;
    target.searchFrame = null;
    target.filterTipFrame = null;
    target.verifyMessageSwitch = null;
    target.filterMenu = null;
    target.filterMenuMask = null;

    // Listeners are removed too, because each one captures the fragment. Without this, the views
    // would keep calling into it after unbind.
    topAvatarView.setOnClickListener(null);
    topAvatarView = null;
    filterTipView.setOnClickListener(null);
    filterTipView = null;
    filterMaskView.setOnClickListener(null);
    filterMaskView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
    kissView.setOnClickListener(null);
    kissView = null;
    visitView.setOnClickListener(null);
    visitView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    favView.setOnClickListener(null);
    favView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
