/*
 * Attaches the views of a UserInfoActivity's layout to that activity's fields and routes their
 * clicks to its handler methods; unbind undoes all of it. The constructor finds each view by id
 * under source and stores it on the target. For each clickable view, it also keeps a private
 * reference here and installs a DebouncingOnClickListener that forwards the click to the target's
 * method. Several views share one handler: three views go to onBackButtonClick and two go to
 * onMoreMenuClick. unbind may succeed only once per instance, because it clears the stored
 * activity and a later call then throws.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.CircleIndicator;
import com.alnenia.hookup.threejoy.view.widget.ColorLabelGridView;
import com.alnenia.hookup.threejoy.view.widget.LoadingImageView;
import com.alnenia.hookup.threejoy.view.widget.SimpleViewPager;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value here means the bindings are already
   * gone, which is how a second unbind call is detected.
   */
  private UserInfoActivity activity;

  /**
   * Each of these private View fields holds a view that got a click listener, so unbind can detach
   * it. Five of them (topNavBackView, blockMaskBackView, unblockView, blockGenderButtonView,
   * privacySettingView) have no field on the activity, so this is their only reference.
   */
  private View backButtonView;

  private View moreMenuView;

  private View navMoreMenuView;

  private View verifyIconView;

  private View vipIconView;

  private View favButtonView;

  private View momentViewButton;

  private View voicePlayView;

  private View kissButtonView;

  private View chatButtonView;

  private View topNavBackView;

  private View blockMaskBackView;

  private View unblockView;

  private View blockGenderButtonView;

  private View privacySettingView;

  /**
   * Must run on the main thread, with source being a view tree that contains every id used below.
   * A missing id, or a view of the wrong class for a typed lookup, makes the lookup throw an
   * exception whose message includes the quoted description.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.activity = target;

    // Reused as scratch for every lookup that also gets a click listener, so each listener block
    // below acts on the view found just before it.
    View view;
    view = Utils.findRequiredView(source, R.id.user_details_back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = view;
    backButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onBackButtonClick once. The anonymous class captures the final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_more_button, "field 'moreMenu' and method 'onMoreMenuClick'");
    target.moreMenu = view;
    moreMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreMenuClick(v);
      }
    });
    // This second more-menu view calls the same onMoreMenuClick as the one above. The handler
    // receives the clicked view v if it needs to tell them apart.
    view = Utils.findRequiredView(source, R.id.user_details_top_nav_more, "field 'navMoreMenu' and method 'onMoreMenuClick'");
    target.navMoreMenu = view;
    navMoreMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreMenuClick(v);
      }
    });
    // From here, views without a click handler are only assigned to the activity's fields. Typed
    // lookups check the class, such as NestedScrollView here.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.user_details_tab_content, "field 'scrollView'", NestedScrollView.class);
    target.topTitleBar = Utils.findRequiredView(source, R.id.user_details_top_bar, "field 'topTitleBar'");
    target.topAvatarFrame = Utils.findRequiredView(source, R.id.user_details_image_frame, "field 'topAvatarFrame'");
    target.albumPager = Utils.findRequiredViewAsType(source, R.id.user_details_album_pager, "field 'albumPager'", SimpleViewPager.class);
    target.albumIndicator = Utils.findRequiredViewAsType(source, R.id.user_details_album_indicator, "field 'albumIndicator'", CircleIndicator.class);
    target.topAvatar = Utils.findRequiredViewAsType(source, R.id.user_details_head_image, "field 'topAvatar'", LoadingImageView.class);
    view = Utils.findRequiredView(source, R.id.user_details_verify_icon, "field 'verifyIcon' and method 'onVerifyIconClick'");
    target.verifyIcon = view;
    verifyIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVerifyIconClick(v);
      }
    });
    target.nickView = Utils.findRequiredViewAsType(source, R.id.user_details_nick, "field 'nickView'", TextView.class);
    target.topNickView = Utils.findRequiredViewAsType(source, R.id.user_details_top_nick, "field 'topNickView'", TextView.class);
    target.interestedTitleView = Utils.findRequiredViewAsType(source, R.id.user_details_interested_in_title, "field 'interestedTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_details_vip_logo, "field 'vipIcon' and method 'onVipIconClick'");
    target.vipIcon = view;
    vipIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipIconClick(v);
      }
    });
    target.partnerFrame = Utils.findRequiredView(source, R.id.user_details_partner_fr, "field 'partnerFrame'");
    target.partnerNickView = Utils.findRequiredViewAsType(source, R.id.user_details_partner_nick, "field 'partnerNickView'", TextView.class);
    target.partnerShortInfo = Utils.findRequiredViewAsType(source, R.id.user_details_partner_short_info, "field 'partnerShortInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_details_fav_button, "field 'favButton' and method 'onFavIconClick'");
    // favButton is stored on the activity as an ImageView through castView. The untyped view is
    // kept in favButtonView for removing the listener later, and the cast fails if the layout uses
    // another view class at this id.
    target.favButton = Utils.castView(view, R.id.user_details_fav_button, "field 'favButton'", ImageView.class);
    favButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavIconClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_moment, "field 'momentView' and method 'onMomentClick'");
    target.momentView = view;
    momentViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMomentClick(v);
      }
    });
    target.momentNumView = Utils.findRequiredViewAsType(source, R.id.user_details_moment_num, "field 'momentNumView'", TextView.class);
    target.momentImageView = Utils.findRequiredViewAsType(source, R.id.user_details_moment_image, "field 'momentImageView'", ImageView.class);
    target.voiceIntroFrame = Utils.findRequiredView(source, R.id.user_details_voice_intro, "field 'voiceIntroFrame'");
    view = Utils.findRequiredView(source, R.id.user_details_voice_play_action_icon, "field 'voicePlayIcon' and method 'onPlayVoiceIntro'");
    // Same pattern as favButton: the activity gets the ImageView-typed reference, while
    // voicePlayView keeps the plain view whose listener unbind clears.
    target.voicePlayIcon = Utils.castView(view, R.id.user_details_voice_play_action_icon, "field 'voicePlayIcon'", ImageView.class);
    voicePlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayVoiceIntro(v);
      }
    });
    target.voiceLengthView = Utils.findRequiredViewAsType(source, R.id.user_details_voice_length, "field 'voiceLengthView'", TextView.class);
    target.contactFrame = Utils.findRequiredView(source, R.id.user_details_contacts, "field 'contactFrame'");
    target.contactMaskView = Utils.findRequiredView(source, R.id.user_details_contacts_mask, "field 'contactMaskView'");
    target.contactList = Utils.findRequiredViewAsType(source, R.id.user_details_contacts_list, "field 'contactList'", RecyclerView.class);
    target.contactIconGridView = Utils.findRequiredViewAsType(source, R.id.user_details_contacts_icon_grid, "field 'contactIconGridView'", GridView.class);
    target.privacyFrame = Utils.findRequiredView(source, R.id.user_details_privacy, "field 'privacyFrame'");
    target.privacyGridView = Utils.findRequiredViewAsType(source, R.id.user_details_privacy_list, "field 'privacyGridView'", ColorLabelGridView.class);
    target.privacyMaskView = Utils.findRequiredView(source, R.id.user_details_privacy_mask, "field 'privacyMaskView'");
    target.interestedInView = Utils.findRequiredViewAsType(source, R.id.user_details_interested_in_list, "field 'interestedInView'", ColorLabelGridView.class);
    target.aboutMeText = Utils.findRequiredViewAsType(source, R.id.user_details_about_me_text, "field 'aboutMeText'", TextView.class);
    target.aboutMeFrame = Utils.findRequiredView(source, R.id.user_details_about_me, "field 'aboutMeFrame'");
    target.shortInfoView = Utils.findRequiredViewAsType(source, R.id.user_details_short_info, "field 'shortInfoView'", TextView.class);
    target.distanceView = Utils.findRequiredViewAsType(source, R.id.user_details_distance, "field 'distanceView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_details_flirt_button, "field 'kissButton' and method 'onKissButtonClick'");
    // kissButton is cast to ImageView for the activity, and kissButtonView keeps the listener
    // owner.
    target.kissButton = Utils.castView(view, R.id.user_details_flirt_button, "field 'kissButton'", ImageView.class);
    kissButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKissButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_chat_button, "field 'chatButton' and method 'onChat'");
    target.chatButton = view;
    chatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChat(v);
      }
    });
    target.animFrame = Utils.findRequiredView(source, R.id.user_details_anim_fr, "field 'animFrame'");
    target.kissAnimView = Utils.findRequiredViewAsType(source, R.id.user_details_kiss_anim, "field 'kissAnimView'", LottieAnimationView.class);
    target.unblockButton = Utils.findRequiredView(source, R.id.user_details_unblock_action, "field 'unblockButton'");
    target.blockMaskView = Utils.findRequiredView(source, R.id.user_details_block_mask, "field 'blockMaskView'");
    target.blockMaskIcon = Utils.findRequiredViewAsType(source, R.id.user_details_block_gender_icon, "field 'blockMaskIcon'", ImageView.class);
    target.blockMaskTipView = Utils.findRequiredViewAsType(source, R.id.user_details_block_gender_tip, "field 'blockMaskTipView'", TextView.class);
    target.onlineIcon = Utils.findRequiredView(source, R.id.user_details_online, "field 'onlineIcon'");
    // From here on, views bind only a method and set no activity field, which is why their
    // descriptions mention just the method.
    view = Utils.findRequiredView(source, R.id.user_details_top_nav_back, "method 'onBackButtonClick'");
    topNavBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick(v);
      }
    });
    // A third route to onBackButtonClick, along with the details back button and the top nav back
    // view.
    view = Utils.findRequiredView(source, R.id.user_details_block_mask_back, "method 'onBackButtonClick'");
    blockMaskBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_unblock_button, "method 'onUnblockUser'");
    unblockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnblockUser(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_block_gender_btn, "method 'onBlockGenderButtonClick'");
    blockGenderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockGenderButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_go_privcay_setting, "method 'onGoPrivcaySetting'");
    privacySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoPrivcaySetting(v);
      }
    });
  }

  /**
   * Call exactly once, after the constructor. A second call throws IllegalStateException instead
   * of silently clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any other work. If something below fails partway, a repeated call still
    // reports the bindings as cleared rather than running again.
    this.activity = null;

    // After this, every bound field on the activity reads null, so activity code that runs later
    // must not assume these views are present.
    target.backButton = null;
    target.moreMenu = null;
    target.navMoreMenu = null;
    target.scrollView = null;
    target.topTitleBar = null;
    target.topAvatarFrame = null;
    target.albumPager = null;
    target.albumIndicator = null;
    target.topAvatar = null;
    target.verifyIcon = null;
    target.nickView = null;
    target.topNickView = null;
    target.interestedTitleView = null;
    target.vipIcon = null;
    target.partnerFrame = null;
    target.partnerNickView = null;
    target.partnerShortInfo = null;
    target.favButton = null;
    target.momentView = null;
    target.momentNumView = null;
    target.momentImageView = null;
    target.voiceIntroFrame = null;
    target.voicePlayIcon = null;
    target.voiceLengthView = null;
    target.contactFrame = null;
    target.contactMaskView = null;
    target.contactList = null;
    target.contactIconGridView = null;
    target.privacyFrame = null;
    target.privacyGridView = null;
    target.privacyMaskView = null;
    target.interestedInView = null;
    target.aboutMeText = null;
    target.aboutMeFrame = null;
    target.shortInfoView = null;
    target.distanceView = null;
    target.kissButton = null;
    target.chatButton = null;
    target.animFrame = null;
    target.kissAnimView = null;
    target.unblockButton = null;
    target.blockMaskView = null;
    target.blockMaskIcon = null;
    target.blockMaskTipView = null;
    target.onlineIcon = null;

    // Removing each listener drops the anonymous listener that captures the activity. Nulling the
    // field then releases the view itself. Every clickable view from the constructor is handled
    // here, including the five without activity fields.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    moreMenuView.setOnClickListener(null);
    moreMenuView = null;
    navMoreMenuView.setOnClickListener(null);
    navMoreMenuView = null;
    verifyIconView.setOnClickListener(null);
    verifyIconView = null;
    vipIconView.setOnClickListener(null);
    vipIconView = null;
    favButtonView.setOnClickListener(null);
    favButtonView = null;
    momentViewButton.setOnClickListener(null);
    momentViewButton = null;
    voicePlayView.setOnClickListener(null);
    voicePlayView = null;
    kissButtonView.setOnClickListener(null);
    kissButtonView = null;
    chatButtonView.setOnClickListener(null);
    chatButtonView = null;
    topNavBackView.setOnClickListener(null);
    topNavBackView = null;
    blockMaskBackView.setOnClickListener(null);
    blockMaskBackView = null;
    unblockView.setOnClickListener(null);
    unblockView = null;
    blockGenderButtonView.setOnClickListener(null);
    blockGenderButtonView = null;
    privacySettingView.setOnClickListener(null);
    privacySettingView = null;
  }
}
