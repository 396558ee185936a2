/*
 * Shows the signed-in user's own center screen (avatar, nickname with age, verification status,
 * VIP state and a carousel of VIP intro pages) and routes taps to settings, moments, profile
 * editing, verification, VIP purchase, privacy and feedback. onCreateView binds the views and
 * builds the carousel. onActivityCreated then takes the activity-scoped HeadImageViewModel and
 * observes its profile LiveData, and each emitted Profile flows through bindProfile into four bind
 * helpers. The posted auto-advance Runnable is state shared by the page listener and
 * onDestroyView, which cancels it before the views are unbound.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.ui.adapter.ViewPagerAdapter;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.FeedbackListActivity;
import com.alnenia.hookup.threejoy.view.activity.PrivacyPreferActivity;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.activity.UserMomentListActivity;
import com.alnenia.hookup.threejoy.view.activity.UserVerifyActivity;
import com.alnenia.hookup.threejoy.view.widget.CircleIndicator;
import com.alnenia.hookup.threejoy.viewmodel.HeadImageViewModel;

import java.util.ArrayList;
import java.util.List;

public class MyCenterFragment extends Fragment {
    @BindView(R.id.fragment_center_avatar)
    ImageView avatarView;
    @BindView(R.id.fragment_center_nick_age)
    TextView nickAgeView;
    @BindView(R.id.fragment_center_vip_icon)
    View vipIcon;
    @BindView(R.id.fragment_center_verify_status)
    TextView verifyStatus;
    @BindView(R.id.fragment_center_verify_arrow)
    View verifyArrow;
    @BindView(R.id.fragment_center_vip_vp)
    ViewPager vipIntroViewPager;
    @BindView(R.id.fragment_center_vp_indicator)
    CircleIndicator vipIntroIndicator;
    @BindView(R.id.fragment_center_vip)
    View vipIntroFrame;
    @BindView(R.id.setting_privacy_pop_tip)
    View privacyPopTipView;

    private HeadImageViewModel profileViewModel;
    /**
     * Index of the carousel page last selected or advanced to; autoScrollNext steps it forward and
     * the idle handler reuses it to restart the timer.
     */
    private int vipIntroPage = 0;
    /**
     * The advance currently posted to the pager, or null when none is scheduled; null after a drag
     * is what tells the idle handler a new one must be posted.
     */
    private Runnable pendingAutoScroll;
    /**
     * Set in onCreateView; its unbind nulls every bound view, so any work that needs the views
     * must run before it in onDestroyView.
     */
    private Unbinder unbinder;

    @OnClick(R.id.fragment_center_back)
    void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.fragment_center_settings_fr)
    void onSettingClick(View view) {
        NavController navController = Navigation.findNavController(view);
        navController.navigate(R.id.action_myCenter_to_setting);
    }

    @OnClick(R.id.fragment_center_my_moments_fr)
    void onMyMomentClick(View view) {
        Intent intent = new Intent(getActivity(), UserMomentListActivity.class);
        // The current user's own id goes under the "uid" extra, so the moments list is opened for
        // this user.
        intent.putExtra("uid", UserDataManager.getInstance().getProfile().getId());
        ((BaseActivity) getActivity()).launchIntent(intent);
    }

    @OnClick(R.id.fragment_center_profile_edit_icon)
    void onProfileEdit(View view) {
        ((BaseActivity) getActivity()).openActivity(getActivity(), ProfileModifyActivity.class);
    }

    @OnClick(R.id.fragment_center_verify_fr)
    void onVerifyClick(View view) {
        // Verification in progress: nothing to open
        if (UserDataManager.getInstance().getProfile().getVerifyStatus() == 2) {
            return;
        }
        ((BaseActivity) getActivity()).openActivity(getActivity(), UserVerifyActivity.class);
    }

    @OnClick(R.id.fragment_center_vip_fr)
    void onUpgrade(View view) {
        UserActions.openVipPurchase((BaseActivity) getActivity());
    }

    @OnClick(R.id.fragment_center_privacy_fr)
    void onPrivacyClick(View view) {
        ((BaseActivity) getActivity()).openActivity(getActivity(), PrivacyPreferActivity.class);
    }

    @OnClick(R.id.fragment_center_feedback_fr)
    void onFeedbackClick(View view) {
        ((BaseActivity) getActivity()).openActivityForResult(getActivity(), FeedbackListActivity.class, 1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this fragment gets the same HeadImageViewModel instance as
        // anything else asking with that activity, and it outlives this fragment's view.
        profileViewModel = ViewModelProviders.of(getActivity()).get(HeadImageViewModel.class);
        // Runs after onCreateView, so the bound views exist and getViewLifecycleOwner is available
        // when the observer is registered.
        observeProfile();
    }

    private void setupVipIntro() {
        // Keeps up to three pages on each side alive, so from a middle page all six intro pages
        // can stay attached.
        vipIntroViewPager.setOffscreenPageLimit(3);
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The six pages are handed to the adapter in this order, and autoScrollNext wraps by this
        // list's size.
        views.add(inflater.inflate(R.layout.v_vip_intro_s_1, null));
        views.add(inflater.inflate(R.layout.v_vip_intro_s_2, null));
        views.add(inflater.inflate(R.layout.v_vip_intro_s_3, null));
        views.add(inflater.inflate(R.layout.v_vip_intro_s_4, null));
        views.add(inflater.inflate(R.layout.v_vip_intro_s_5, null));
        views.add(inflater.inflate(R.layout.v_vip_intro_s_6, null));
        ViewPagerAdapter vipIntroAdapter = new ViewPagerAdapter(views);
        vipIntroViewPager.setAdapter(vipIntroAdapter);
        // The listener is registered on the indicator, and setViewPager below links the indicator
        // to the pager.
        vipIntroIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the new page so the next advance and any idle restart begin from it.
                vipIntroPage = position;
                // Advance to the next intro page after a delay
                pendingAutoScroll = () -> autoScrollNext(views);
                // Posts the next advance 7000 ms after this selection.
                vipIntroViewPager.postDelayed(pendingAutoScroll, 7000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag cancels the scheduled advance, and the next page selection, or the
                // drag settling back on the same page, schedules a fresh one.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (pendingAutoScroll != null) {
                        vipIntroViewPager.removeCallbacks(pendingAutoScroll);
                        pendingAutoScroll = null;
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE && pendingAutoScroll == null) {
                    // Reuses onPageSelected only for its scheduling; the stored page index stays
                    // the same.
                    onPageSelected(vipIntroPage);
                }
            }

            private void autoScrollNext(List<View> items) {
                // Wraps around: with six pages, page 5 gives (5 + 1) % 6 = 0, so the carousel
                // returns to the first page.
                vipIntroPage = (vipIntroPage + 1) % items.size();
                try {
                    // Animated scroll to the computed page.
                    vipIntroViewPager.setCurrentItem(vipIntroPage, true);
                } catch (Exception e) {

                }
            }
        });
        vipIntroIndicator.setViewPager(vipIntroViewPager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_my_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Built once per view creation, not on profile updates, so repeated LiveData emissions
        // don't rebuild the carousel.
        setupVipIntro();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed after super but before unbind, because unbind nulls vipIntroViewPager and no
        // reference would be left to remove the post from.
        if (pendingAutoScroll != null) {
            vipIntroViewPager.removeCallbacks(pendingAutoScroll);
            pendingAutoScroll = null;
        }
        // Guarded because unbinder is only set once onCreateView has run.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void bindProfile(Profile profile) {
        // Each helper sets a separate part of the header; bindNickAge sets the text of nickAgeView
        // and bindVipState its color, so their order doesn't change the result.
        loadAvatar(profile);
        bindNickAge(profile);
        bindVerifyStatus(profile);
        bindVipState(profile);
    }

    private void loadAvatar(Profile profile) {
        // Glide.with(this) ties the request to the fragment's lifecycle; a failed load shows
        // default_avatar, and the image is cropped to a circle.
        Glide.with(this)
                .load(MediaHelper.getMediaUrl(profile.getWrappedHeadImage(), MediaHelper.AVATAR, profile.getId()))
                .error(R.drawable.default_avatar)
                .circleCrop()
                .into(avatarView);
    }

    private void bindNickAge(Profile profile) {
        // The age is computed from the stored birthday and combined with the nickname by
        // AppUtils.formatNickAge.
        nickAgeView.setText(AppUtils.formatNickAge(profile.getNickname(), ProfileUtils.ageFromBirthday(profile.getBirthday())));
    }

    private void bindVerifyStatus(Profile profile) {
        // The arrow is hidden only for status 2, which matches onVerifyClick opening nothing in
        // that state.
        verifyArrow.setVisibility(profile.getVerifyStatus() == 2 ? View.GONE : View.VISIBLE);
        // Statuses 4, 2 and 3 each get their own label and color; any other value falls through to
        // the verify-now prompt.
        switch (profile.getVerifyStatus()) {
            case 4:
                verifyStatus.setText(R.string.verified);
                verifyStatus.setTextColor(Color.parseColor("#B3B1AF"));
                break;
            case 2:
                verifyStatus.setText(R.string.pending);
                verifyStatus.setTextColor(Color.parseColor("#59C5FD"));
                break;
            case 3:
                verifyStatus.setText(R.string.unverified);
                verifyStatus.setTextColor(getResources().getColor(R.color.reply));
                break;
            default:
                verifyStatus.setText(R.string.verify_now);
                verifyStatus.setTextColor(getResources().getColor(R.color.brown));
                break;
        }
    }

    private void bindVipState(Profile profile) {
        vipIcon.setVisibility(profile.isVip() ? View.VISIBLE : View.GONE);
        // VIP users see their name in vip_text, all others in black_333333.
        nickAgeView.setTextColor(getResources().getColor(profile.isVip() ? R.color.vip_text : R.color.black_333333));
        // The intro carousel frame is shown only to non-VIP users.
        vipIntroFrame.setVisibility(profile.isVip() ? View.GONE : View.VISIBLE);
    }

    private void observeProfile() {
        // With the fragment's view as owner, updates pause while it is stopped and the observer is
        // removed when the view is destroyed.
        profileViewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::bindProfile);
    }
}
