/*
 * Shows another user's profile page. onCreate reads the user id, a preview avatar URL, a
 * transition flag and a distance from the intent, shows the preview avatar, then posts a
 * user/detail request. The response either covers the page with a block mask (blocked gender or
 * stealth) or fills every section through bindUserInfo, which calls the helpers for buttons,
 * album, voice intro and privacy. The People object built from that response is shared state that
 * the click handlers later read and change, for favourite, kiss and unblock. Scrolling fades the
 * floating buttons into a top bar, and a Timer counts down the voice intro while it plays.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.media.AudioPlayer;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.ContactInfoItem;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.CircleIndicator;
import com.alnenia.hookup.threejoy.view.widget.ColorLabelGridView;
import com.alnenia.hookup.threejoy.view.widget.LoadingDrawable;
import com.alnenia.hookup.threejoy.view.widget.LoadingImageView;
import com.alnenia.hookup.threejoy.view.widget.SimpleViewPager;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Profile screen whose content comes from one detail request. Until that request succeeds, only
 * the preview avatar from the intent is shown.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate. KEY_USER_ID is also reused when opening the moment list.
     */
    private static final String KEY_USER_ID = "uid";
    private static final String KEY_HEAD_IMAGE_URL = "headimg";
    private static final String KEY_TRANSITION = "transition";
    private static final String KEY_DISTANCE = "distance";
    /**
     * Delay and period, in milliseconds, of the voice countdown timer task.
     */
    private static final long UPDATE_VOICE_LENGTH_INDICATOR = 200;
    private String userId;
    private String headImageUrl;
    private boolean fromTransition;
    /**
     * Set only by showBlockMask. It makes onBackPressed skip the shared-element exit once the mask
     * covers the page.
     */
    private boolean blockMaskShown = false;
    /**
     * Distance passed in by the caller. It is used only to choose between a km label and
     * country/city text.
     */
    private double distance;
    private People people;
    /**
     * albumImageUrls collects the head image followed by the album images. albumViews holds one
     * prebuilt image view per URL, and the pager adapter serves those views.
     */
    private List<ContactInfoItem> contactItems = new ArrayList<>();
    private List<String> albumImageUrls = new ArrayList<>();
    private List<View> albumViews = new ArrayList<>();
    private AlbumPagerAdapter albumAdapter;

    /**
     * Created in each playback onStart and cancelled on stop, error and pause.
     */
    private Timer voiceTimer;

    @BindView(R.id.user_details_album_indicator)
    CircleIndicator albumIndicator;
    @BindView(R.id.user_details_album_pager)
    SimpleViewPager albumPager;
    @BindView(R.id.user_details_back_button)
    View backButton;
    @BindView(R.id.user_details_more_button)
    View moreMenu;
    @BindView(R.id.user_details_unblock_action)
    View unblockButton;
    @BindView(R.id.user_details_chat_button)
    View chatButton;
    @BindView(R.id.user_details_nick)
    TextView nickView;
    @BindView(R.id.user_details_vip_logo)
    View vipIcon;
    @BindView(R.id.user_details_verify_icon)
    View verifyIcon;
    @BindView(R.id.user_details_short_info)
    TextView shortInfoView;
    @BindView(R.id.user_details_distance)
    TextView distanceView;
    @BindView(R.id.user_details_online)
    View onlineIcon;
    @BindView(R.id.user_details_interested_in_title)
    TextView interestedTitleView;
    @BindView(R.id.user_details_interested_in_list)
    ColorLabelGridView interestedInView;
    @BindView(R.id.user_details_about_me)
    View aboutMeFrame;
    @BindView(R.id.user_details_about_me_text)
    TextView aboutMeText;
    @BindView(R.id.user_details_contacts)
    View contactFrame;
    @BindView(R.id.user_details_contacts_list)
    RecyclerView contactList;
    @BindView(R.id.user_details_contacts_icon_grid)
    GridView contactIconGridView;
    @BindView(R.id.user_details_contacts_mask)
    View contactMaskView;
    @BindView(R.id.user_details_privacy)
    View privacyFrame;
    @BindView(R.id.user_details_privacy_list)
    ColorLabelGridView privacyGridView;
    @BindView(R.id.user_details_privacy_mask)
    View privacyMaskView;
    @BindView(R.id.user_details_block_mask)
    View blockMaskView;
    @BindView(R.id.user_details_block_gender_icon)
    ImageView blockMaskIcon;
    @BindView(R.id.user_details_block_gender_tip)
    TextView blockMaskTipView;
    @BindView(R.id.user_details_fav_button)
    ImageView favButton;
    @BindView(R.id.user_details_flirt_button)
    ImageView kissButton;
    @BindView(R.id.user_details_anim_fr)
    View animFrame;
    @BindView(R.id.user_details_kiss_anim)
    LottieAnimationView kissAnimView;

    @BindView(R.id.user_details_voice_intro)
    View voiceIntroFrame;
    @BindView(R.id.user_details_voice_play_action_icon)
    ImageView voicePlayIcon;
    @BindView(R.id.user_details_voice_length)
    TextView voiceLengthView;
    @BindView(R.id.user_details_moment_image)
    ImageView momentImageView;

    @BindView(R.id.user_details_moment)
    View momentView;
    @BindView(R.id.user_details_moment_num)
    TextView momentNumView;
    @BindView(R.id.user_details_tab_content)
    NestedScrollView scrollView;
    @BindView(R.id.user_details_image_frame)
    View topAvatarFrame;
    @BindView(R.id.user_details_head_image)
    LoadingImageView topAvatar;
    @BindView(R.id.user_details_top_bar)
    View topTitleBar;
    @BindView(R.id.user_details_top_nick)
    TextView topNickView;
    @BindView(R.id.user_details_top_nav_more)
    View navMoreMenu;
    @BindView(R.id.user_details_partner_nick)
    TextView partnerNickView;
    @BindView(R.id.user_details_partner_short_info)
    TextView partnerShortInfo;
    @BindView(R.id.user_details_partner_fr)
    View partnerFrame;


    /**
     * Runs after a successful unblock request. The local flag is flipped so the button visibility
     * can be recomputed without reloading the profile.
     */
    private void onUnblocked() {
        people.setBlocked(false);
        updateActionButtons();
    }

    /**
     * Runs posted after layout, when measured heights exist. It only grows the mask to the grid's
     * height so the mask covers every label. A mask already taller is left alone.
     */
    private void adjustPrivacyMask() {
        int measuredHeight = privacyGridView.getMeasuredHeight();
        if (measuredHeight > privacyMaskView.getMeasuredHeight()) {
            ViewGroup.LayoutParams layoutParams = privacyMaskView.getLayoutParams();
            layoutParams.height = measuredHeight;
            privacyMaskView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts the user id to user/detail. The three outcomes of a found user are checked in a fixed
     * order: blocked gender first, then stealth, and only otherwise a full bind. With a mask
     * shown, bindUserInfo never runs, so the profile views stay unfilled.
     */
    private void loadUserDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        NetworkApi.getInstance().postForm(this, "user/detail", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject userJson = response.optJSONObject("user");
                if (userJson != null) {
                    people = People.fromJSON(userJson);
                    // Count of the user's moments. It drives whether the moment entry is shown.
                    int momentCount = userJson.optInt("moment");
                    if (ProfileUtils.isBlockedGender(people, UserDataManager.getInstance().getProfile().getGender())) {
                        showBlockMask(getString(R.string.block_gender_tip, getString(people.isFemale() ? R.string.her : R.string.his)), R.drawable.ic_gender_block);
                    } else if (people.stealth == 1) {
                        showBlockMask(getString(R.string.stealth_tip), R.drawable.ic_eye_block);
                    } else {
                        bindUserInfo(people, momentCount);
                    }
                } else {
                    // A response without a user object is routed through the same error path.
                    // error_code is then usually absent, defaults to 0, and shows the generic
                    // network error.
                    onError(response);
                }
                // The latest moment is read independently of the user branch, so its image loads
                // even behind a block mask.
                JSONObject momentJson = response.optJSONObject("l_m");
                if (momentJson != null) {
                    Moment moment = Moment.fromJSON(momentJson);
                    loadMoment(moment);
                }
            }

            @Override
            public void onError(JSONObject err) {
                int errCode = err.optInt("error_code", 0);
                int errMsg = R.string.network_error;
                // Codes 154 and 101 both show the deleted-user message and 136 shows the blocked
                // message. Any other code keeps the network error text.
                switch (errCode) {
                    case 154:
                    case 101:
                        errMsg = R.string.user_is_deleted;
                        break;
                    case 136:
                        errMsg = R.string.have_been_blocked;
                        break;
                }

                DialogUtils.showAlertDialog(UserInfoActivity.this, getString(errMsg), false, R.string.ok, this::finishPage, R.string.cancel, null);
            }

            // Inside the anonymous callback, this is the callback. This helper reaches the
            // activity's onBackPressed, and OK in the error dialog leaves the page.
            private void finishPage() {
                onBackPressed();
            }
        }, true);
    }

    /**
     * An empty gender string hides the whole privacy frame. The label list is still set from it.
     * The mask is only shown and resized when there is something to cover.
     */
    private void updatePrivacy(String blockGenders) {
        boolean emptyGenders = AppUtils.isEmpty(blockGenders);
        privacyFrame.setVisibility(emptyGenders ? View.GONE : View.VISIBLE);
        privacyGridView.setLabelList(ProfileUtils.getOrientationArray(R.array.gender_option_s, blockGenders));
        if (!emptyGenders) {
            privacyMaskView.setVisibility(View.VISIBLE);
            privacyMaskView.post(this::adjustPrivacyMask);
        }
    }

    /**
     * Kiss and chat need another user who is neither blocked by the viewer nor blocking the
     * viewer. Unblock appears only when the viewer has blocked them. Both more menus are hidden
     * for self or for a blocked user.
     */
    private void updateActionButtons() {
        boolean isSelf = ProfileUtils.isCurrentUser(people.getId());
        kissButton.setVisibility(!isSelf && !people.isBlocked() && !people.isBlockMe() ? View.VISIBLE : View.GONE);
        chatButton.setVisibility(!isSelf && !people.isBlocked() && !people.isBlockMe() ? View.VISIBLE : View.GONE);
        unblockButton.setVisibility(!isSelf && people.isBlocked() ? View.VISIBLE : View.GONE);
        moreMenu.setVisibility(!isSelf && !people.isBlocked() ? View.VISIBLE : View.GONE);
        navMoreMenu.setVisibility(!isSelf && !people.isBlocked() ? View.VISIBLE : View.GONE);
    }

    private void updateFavButton() {
        // The drawable reflects the current local favourite flag, which onFavIconClick flips
        // before the request is sent.
        favButton.setImageResource(people.isFavd() ? R.drawable.ic_fav_btn_d : R.drawable.ic_fav_btn_sel);
    }

    private void updateKissButton() {
        kissButton.setImageResource(people.isCanKiss() ? R.drawable.ic_kiss_sel : R.drawable.ic_kiss_nor);
    }

    /**
     * The pager is used only when the user has album images. Then the head image becomes page 0
     * and the album images follow, and the single top avatar is hidden in favour of the pager.
     * With no album images the URL list may still gain the head image, but no views are built.
     */
    private void setupAlbum(People people) {
        if (!AppUtils.isEmpty(people.getWrappedHeadImage())) {
            albumImageUrls.add(people.getWrappedHeadImage());
        }
        if (!AppUtils.isEmpty(people.getUserAlbumImageList())) {
            albumImageUrls.addAll(people.getUserAlbumImageList());
        }
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(UserInfoActivity.this, RecyclerView.HORIZONTAL, false);
        if (people.getUserAlbumImageList().size() > 0) {
            for (String url : albumImageUrls) {
                LoadingImageView albumImage = new LoadingImageView(this);
                // Each page is full width and 425dp tall, and uses the same rounded,
                // high-priority, no-memory-cache options as the top avatar.
                albumImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(425)));
                albumImage.loadImageWithOptions(MediaHelper.getMediaUrl(url, MediaHelper.AVATAR, userId), new RequestOptions()
                        .skipMemoryCache(true).priority(Priority.HIGH).transform(new RoundedCornersTransform(10)));
                albumViews.add(albumImage);
            }
            // The limit is one less than the page count. With 4 pages the limit is 3, so the pager
            // can keep every prebuilt view attached instead of destroying and re-adding them.
            albumPager.setOffscreenPageLimit(albumViews.size() - 1);
            // albumAdapter must already exist here. It is created in setupAvatarAndScroll, which
            // onCreate runs before the detail request.
            albumPager.setAdapter(albumAdapter);
            albumPager.setVisibility(View.VISIBLE);
            albumIndicator.setViewPager(albumPager);
            topAvatar.setVisibility(View.GONE);
        }
    }

    private void updateVoiceIntro() {
        // Both a voice URL and a positive length are required. A length of 0 hides the section
        // even when a URL exists.
        boolean showVoiceIntro = !AppUtils.isEmpty(people.voiceIntro) && people.voiceLength > 0;
        voiceIntroFrame.setVisibility(showVoiceIntro ? View.VISIBLE : View.GONE);
        if (showVoiceIntro) {
            voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
        }
    }

    /**
     * Marks the page as masked before showing it, so a later back press uses the plain finish
     * path.
     */
    private void showBlockMask(String tip, int res) {
        blockMaskShown = true;
        blockMaskView.setVisibility(View.VISIBLE);
        blockMaskIcon.setImageResource(res);
        blockMaskTipView.setText(tip);
    }

    private void loadMoment(Moment moment) {
        // Visibility and loading share the same emptiness check, so an imageless moment just hides
        // the thumbnail.
        momentImageView.setVisibility(AppUtils.isEmpty(moment.getMomentImage()) ? View.GONE : View.VISIBLE);
        if (!AppUtils.isEmpty(moment.getMomentImage())) {
            Glide.with(this).load(MediaHelper.getMediaUrl(moment.getMomentImage(), MediaHelper.MOMENT, moment.getSenderId())).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).placeholder(R.drawable.image_gray_c2).into(momentImageView);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindUserInfo(People user, int momentCount) {
        // The intent already supplied a head image URL that setupAvatarAndScroll displayed. The
        // avatar is reloaded, and the stored contact row refreshed with the new nickname and
        // image, only when the detail's URL differs.
        boolean headUrlChanged = !AppUtils.isEqualSafe(headImageUrl, user.getWrappedHeadImage());
        if (headUrlChanged) {
            topAvatar.loadImageWithOptions(MediaHelper.getMediaUrl(user.getWrappedHeadImage(), MediaHelper.AVATAR, userId), new RequestOptions()
                    .skipMemoryCache(true).priority(Priority.HIGH).transform(new RoundedCornersTransform(10)));
            JoyDBService.getInstance().updateContact(new Contact(Long.parseLong(userId), user.getNickname(), user.getWrappedHeadImage(), 0, 0));
        }

        nickView.setText(user.getNickname());
        nickView.setTextColor(getResources().getColor(user.isVip() ? R.color.vip_text : R.color.black_333333));
        topNickView.setText(user.getNickname());
        vipIcon.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        verifyIcon.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
        shortInfoView.setText(ProfileUtils.formatSummary(user));
        // Partner details need a couple gender plus both a partner nickname and birthday. Missing
        // either hides the partner frame.
        boolean hasPartner = ProfileUtils.isCoupleGender(user.getGender()) && !AppUtils.isEmpty(user.getPartnerNickname()) && !AppUtils.isEmpty(user.getPartnerBirthday());
        partnerFrame.setVisibility(hasPartner ? View.VISIBLE : View.GONE);
        partnerShortInfo.setVisibility(hasPartner ? View.VISIBLE : View.GONE);
        if (hasPartner) {
            partnerNickView.setText(user.getPartnerNickname());
            partnerShortInfo.setText(ProfileUtils.formatPartnerSummary(user));
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift for
        // offline users.
        onlineIcon.setVisibility(DateUtil.isWithinLastDay(user.getLastLoginTimestamp()) ? View.VISIBLE : View.INVISIBLE);
        // The title switches to the plural wording whenever a partner nickname exists, even if
        // hasPartner was false for lack of a birthday.
        interestedTitleView.setText(AppUtils.isEmpty(user.getPartnerNickname()) ? R.string.I_looking_for : R.string.we_looking_for);
        interestedInView.setLabelList(ProfileUtils.getOrientationArray(R.array.gender_option_s, user.getInterestedIn()));
        aboutMeFrame.setVisibility(AppUtils.isEmpty(user.getAboutMe()) ? View.GONE : View.VISIBLE);
        aboutMeText.setText(user.getAboutMe());
        // Only a distance in (0, 200] is shown as km. For example, the default 0 from a missing
        // extra, or 350, falls back to country and city.
        distanceView.setText(distance > 0 && distance <= 200 ? AppUtils.formatKmAway(distance) : ProfileUtils.formatCountryCity(user.getCountry(), user.getCity()));
        // These helpers all read state already set on people or the fields, so they must run after
        // people is assigned in the response handler.
        updateActionButtons();
        setupAlbum(user);
        updateFavButton();
        updateKissButton();
        updateVoiceIntro();
        updatePrivacy(user.blockGenders);
        momentView.setVisibility(momentCount > 0 ? View.VISIBLE : View.GONE);
        // The count is converted to text by concatenation, because setText with a bare int would
        // be treated as a resource id.
        momentNumView.setText(momentCount + "");
    }

    /**
     * Inflates the user_details transition resource and hands it to the base activity's window
     * setup. onCreate calls this before super.onCreate.
     */
    private void setupTransition() {
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.user_details);
        applyWindowTransition(transition);
    }

    private void setupAvatarAndScroll() {
        // The viewer's own profile uses the locally known owner avatar. Other users use the URL
        // from the intent, so a picture appears before the detail request returns.
        String avatarUrl = UserActions.isSelf(userId) ? MediaHelper.getOwnerAvatar() : MediaHelper.getMediaUrl(headImageUrl, MediaHelper.AVATAR, userId);
        topAvatar.loadImageWithOptions(avatarUrl, new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).transform(new RoundedCornersTransform(10)));
        // The cast selects View.OnScrollChangeListener for the lambda.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
        albumAdapter = new AlbumPagerAdapter();
    }

    // Fades the floating buttons out and the top bar in as the avatar scrolls away
    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Alpha is the fraction of the avatar frame still visible, floored at 0. With a 1000px
        // frame, scrollY 800 gives 0.2: the buttons get 0.2/0.3 ≈ 0.67 and the top bar 1 −
        // 0.2/0.25 = 0.2. scrollY 1200 gives 0, so the buttons are invisible and the bar is
        // opaque.
        float alpha = Math.max(0, 1 - (float) scrollY / topAvatarFrame.getHeight());
        if (alpha < 0.3f) {
            backButton.setAlpha(alpha / 0.3f);
            moreMenu.setAlpha(alpha / 0.3f);
            // Between 0.25 and 0.3 the buttons keep fading but the bar's visibility and alpha are
            // left as they were.
            if (alpha < 0.25f) {
                topTitleBar.setVisibility(View.VISIBLE);
                topTitleBar.setAlpha(1 - (alpha / 0.25f));
                // Light status bar icons are switched on API 23 and later, dark over the white bar
                // and light over the avatar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ScreenUtils.setLightStatusBar(UserInfoActivity.this, true);
                }
            }
        } else {
            backButton.setAlpha(1f);
            moreMenu.setAlpha(1f);
            topTitleBar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ScreenUtils.setLightStatusBar(UserInfoActivity.this, false);
            }
        }
    }

    private void showFavToast() {
        // Reads the flag after it was toggled, so the message matches the new state.
        ToastUtils.showLongToastRes(people.isFavd() ? R.string.add_fav_success : R.string.unfav_success);
    }

    private void showBlockSuccess() {
        ToastUtils.showShortToastRes(R.string.block_success);
        // A blocked user's page is left right after the success toast.
        onBackPressed();
    }

    private void onMoreMenuItemClick(PopupWindow p, View v) {
        // The popup is dismissed before either action starts, so it does not stay above the block
        // confirmation or report flow.
        p.dismiss();
        switch (v.getId()) {
            case R.id.popmenu_add_to_blocklist:
                UserActions.blockUser(this, people.getId(), true, this::showBlockSuccess);
                break;
            case R.id.popmenu_report_abuse:
                UserActions.reportUser(this, people.getId());
                break;
        }
    }

    /**
     * One handler serves the floating back button, the top bar back button and one more view id.
     */
    @OnClick({R.id.user_details_back_button, R.id.user_details_top_nav_back, 2131362966})
    void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The shared-element exit is used only when the page was opened with a transition and no
        // mask covers it. The album pager is hidden first. Otherwise the activity finishes with
        // the app's transition number 10.
        if (fromTransition && !blockMaskShown) {
            if (albumPager != null) {
                albumPager.setVisibility(View.GONE);
            }
            finishWithTransition();
        } else {
            finish();
            TransitionUtils.applyTransition(this, 10);
        }
    }

    @OnClick(2131362962)
    void onBlockGenderButtonClick(View view) {
        onBackPressed();
        openActivity(this, PrivacyPreferActivity.class);
    }

    @OnClick(R.id.user_details_chat_button)
    void onChat(View view) {
        // Builds the chat contact from the loaded profile and the viewer's stored status for that
        // user id. It needs people to be loaded and its id to parse as a long.
        MessageUtils.openIMActivity(this, new Contact(Long.parseLong(people.getId()), people.getNickname(), people.getHeadImage(), people.getGender(), UserDataManager.getInstance().getContactStatus(Long.parseLong(people.getId()))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All extras are read before setupTransition, and the transition is set before
        // super.onCreate and setContentView, so it is in place before content exists.
        Intent intent = getIntent();
        userId = intent.getStringExtra(KEY_USER_ID);
        headImageUrl = intent.getStringExtra(KEY_HEAD_IMAGE_URL);
        fromTransition = intent.getBooleanExtra(KEY_TRANSITION, false);
        distance = intent.getDoubleExtra(KEY_DISTANCE, 0);
        setupTransition();
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        setContentView(R.layout.at_user_info_new);
        ButterKnife.bind(this);
        // Without a user id, nothing is requested and the page closes after a toast.
        if (AppUtils.isEmpty(userId)) {
            ToastUtils.showLongToastRes(R.string.people_not_exists);
            finish();
        } else {
            setupAvatarAndScroll();
            loadUserDetail();
        }
    }

    @OnClick(R.id.user_details_fav_button)
    void onFavIconClick(View view) {
        // The flag is flipped and drawn before the request, and the toast comes from the request's
        // callback.
        people.setFavd(!people.isFavd());
        updateFavButton();
        UserActions.setFavorite(this, userId, people.isFavd(), this::showFavToast);
    }

    @OnClick(R.id.user_details_go_privacy_action)
    void onGoPrivcaySetting(View view) {
        openActivity(this, PrivacyPreferActivity.class);
    }

    @OnClick(R.id.user_details_flirt_button)
    void onKissButtonClick(View view) {
        // A kiss works only once per load. The frame shows the Lottie kiss, the listener removes
        // itself and hides the frame on end, and canKiss is cleared at once so the button switches
        // to its inactive image. The send uses no callback.
        if (people.isCanKiss()) {
            animFrame.setVisibility(View.VISIBLE);
            kissAnimView.setAnimation(R.raw.kiss);
            kissAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    kissAnimView.removeAllAnimatorListeners();
                    animFrame.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            kissAnimView.playAnimation();
            people.setCanKiss(false);
            updateKissButton();
            UserActions.sendKiss(this, userId, null);
        }
    }

    @OnClick(R.id.user_details_moment)
    void onMomentClick(View v) {
        Intent intent = new Intent(this, UserMomentListActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        launchIntent(intent);
    }

    @OnClick({R.id.user_details_top_nav_more, R.id.user_details_more_button})
    void onMoreMenuClick(View view) {
        // The report popup's item clicks go to onMoreMenuItemClick.
        DialogFactory.createImageDialog(this, R.layout.p_report, this::onMoreMenuItemClick, true).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page cancels the countdown. Stopping with a null listener gets no onStop
        // callback, so the play icon and full length text are restored here.
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
        AudioPlayer player = AudioPlayer.getInstance();
        if (player.isPlaying()) {
            player.stop(null);
            voicePlayIcon.setImageResource(R.drawable.ic_play);
            voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
        }
    }

    @OnClick(R.id.user_details_voice_play_action)
    void onPlayVoiceIntro(View v) {
        AudioPlayer player = AudioPlayer.getInstance();
        // Acts as a toggle on the shared player. A running playback is stopped, and the stop
        // listener resets the icon and the length text.
        if (player.isPlaying()) {
            player.stop(new AudioPlayer.PlaybackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError() {
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.ic_play);
                    voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
                }

                @Override
                public void onStop() {
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.ic_play);
                    voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
                }
            });
        } else {
            // A 2dp white spinner replaces the play icon until the player reports onStart, which
            // swaps it for the stop icon.
            LoadingDrawable loadingDrawable = new LoadingDrawable(Color.WHITE, AppUtils.dpToPx(2));
            voicePlayIcon.setImageDrawable(loadingDrawable);
            loadingDrawable.start();
            player.playMedia(people.getVoiceIntro(), people.getId(), 7, new AudioPlayer.PlaybackListener() {
                @Override
                public void onStart() {
                    voicePlayIcon.setImageResource(R.drawable.ic_stop);
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer's thread, so only the position is read there
                            // and the text is set through runOnUiThread.
                            long currentTime = player.getCurrentPosition();
                            runOnUiThread(() -> updateVoiceLength(currentTime));
                        }

                        private void updateVoiceLength(long currentTime) {
                            // Remaining seconds are the length minus whole elapsed seconds,
                            // floored at 0. For example, length 15 and position 4300ms give 15 − 4
                            // = 11.
                            voiceLengthView.setText(getString(R.string.voice_length_user, Math.max(people.voiceLength - currentTime / 1000, 0)));
                        }
                    };
                    // A new Timer is made on each start. The first tick comes 200ms in and repeats
                    // every 200ms.
                    voiceTimer = new Timer();
                    voiceTimer.schedule(task, UPDATE_VOICE_LENGTH_INDICATOR, UPDATE_VOICE_LENGTH_INDICATOR);
                }

                @Override
                public void onError() {
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.ic_play);
                    voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
                    ToastUtils.showLongToastRes(R.string.play_voice_intro_failed);
                }

                @Override
                public void onStop() {
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.ic_play);
                    voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
                }
            });
        }
    }

    @OnClick(R.id.user_details_unblock_action)
    void onUnblockUser(View v) {
        // The unblock request gets onUnblocked as its callback, which updates the local flag and
        // the buttons.
        UserActions.unblockUser(this, userId, this::onUnblocked);
    }

    @OnClick(R.id.user_details_verify_icon)
    void onVerifyIconClick(View view) {
        // The dialog depends on the viewer's own profile, not on the viewed user. A viewer who
        // still needs verification gets the intro, and anyone else gets the mark explanation.
        if (UserDataManager.getInstance().getProfile().isNeedVerified()) {
            DialogUtils.showVerifyIntroDialog(this);
        } else {
            DialogUtils.showMarkDialog(this, R.drawable.ic_verify, R.string.verification_mark);
        }
    }

    @OnClick(R.id.user_details_vip_logo)
    void onVipIconClick(View view) {
        // Non-VIP viewers are sent to the purchase flow, and VIP viewers see what the mark means.
        if (!UserDataManager.getInstance().getProfile().isVip()) {
            UserActions.openVipPurchase(this);
        } else {
            DialogUtils.showMarkDialog(this, R.drawable.ic_vip, R.string.vip_mark);
        }
    }

    /**
     * Serves the prebuilt albumViews instead of inflating pages. Each view is its own key object,
     * which is why isViewFromObject compares identity. Pages are added to and removed from the
     * container by position.
     */
    private class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return albumViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = albumViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view stored at the position rather than the passed object. Both are the
            // same view because instantiateItem returned it.
            container.removeView(albumViews.get(position));
        }
    }
}
