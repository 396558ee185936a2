/*
 * Hosts two tabs over quick_match_content, a toolbar avatar fed by the activity's
 * HeadImageViewModel profile, a filter button and EventBus subscriptions. onCreateView binds
 * views, registers with EventBus and builds the tabs. onActivityCreated then starts observing the
 * profile, and onDestroyView unbinds and unregisters. Tabs and lists are linked through the
 * fragments map, keyed by the localized title shown in each tab's custom view.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.PositionHolder;
import com.alnenia.hookup.threejoy.event.SelectedContact;
import com.alnenia.hookup.threejoy.event.TestEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.viewmodel.HeadImageViewModel;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.FilterSettingActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchUserFragment extends Fragment {

    @BindView(R.id.quick_match_toolbar_tabs)
    TabLayout titleTabs;
    @BindView(R.id.quick_match_toolbar_avatar)
    ImageView topAvatar;
    @BindView(R.id.quick_match_content)
    FrameLayout contentView;

    @BindView(R.id.quick_match_top_avatar_tip)
    View topAvatarTipView;
    private Unbinder unbinder;
    private HeadImageViewModel viewModel;

    /**
     * Keyed by localized tab title, which the listener reads back from the tab's TextView.
     */
    private HashMap<String, Fragment> fragments = new HashMap<>();

    private void addTab(String tabTitle, boolean select) {
        final TabLayout.Tab tab = titleTabs.newTab();
        View tabItemView = LayoutInflater.from(getActivity()).inflate(R.layout.v_top_tab_item, null);
        ((TextView) tabItemView.findViewById(R.id.toolbar_tab_item_title)).setText(tabTitle);
        tab.setCustomView(tabItemView);
        tab.setTag(tabTitle);
        titleTabs.addTab(tab, select);
    }


    @OnClick(R.id.quick_match_filter)
    void onFilterClick(View view) {
        Intent launchIntent = new Intent(getActivity(), FilterSettingActivity.class);
        // The square tab is added first, so position 0 sends "search_filter" and the search tab
        // sends "match_Filter"; request code 2 is passed along.
        launchIntent.putExtra("type", titleTabs.getSelectedTabPosition() == 0 ? "search_filter" : "match_Filter");
        ((BaseActivity) getActivity()).launchIntentForResult(launchIntent, 2);
    }

    /**
     * Opens MyCenterActivity with request code 11 through the hosting BaseActivity; the cast fails
     * if the host is another activity type.
     */
    @OnClick(R.id.quick_match_toolbar_avatar)
    void onTopAvatarClick(View view) {
        ((BaseActivity) getActivity()).openActivityForResult(getActivity(), MyCenterActivity.class, 11);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_quick_match, container, false);
        unbinder = ButterKnife.bind(this, view);

        // onCreateView runs again whenever the view is recreated while this instance lives on, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupTabs();

        return view;
    }

    private void setupTabs() {
        String square = getString(R.string.square);
        String search = getString(R.string.search);

        // Drops restored child lists before creating new ones, so the frame holds only the
        // instances in the map.
        ScreenUtils.removeChildFragments(this, SearchResultFragment.class, SquareFragment.class);
        SearchResultFragment quickFragment = new SearchResultFragment();
        SquareFragment searchFragment = new SquareFragment();
        // The square title maps to a SearchResultFragment and the search title maps to a
        // SquareFragment.
        fragments.put(square, quickFragment);
        fragments.put(search, searchFragment);

        titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView titleView = customView.findViewById(R.id.toolbar_tab_item_title);
                titleView.setTextColor(getResources().getColor(R.color.black_333333));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                View indicatorView = customView.findViewById(R.id.toolbar_tab_item_indicator);
                indicatorView.setVisibility(View.VISIBLE);

                String title = titleView.getText().toString();
                ScreenUtils.showChildFragment(MatchUserFragment.this, R.id.quick_match_content, fragments.get(title));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView titleView = customView.findViewById(R.id.toolbar_tab_item_title);
                titleView.setTextColor(Color.parseColor("#999999"));
                titleView.setTypeface(Typeface.DEFAULT);
                View indicatorView = customView.findViewById(R.id.toolbar_tab_item_indicator);
                indicatorView.setVisibility(View.GONE);

                String title = titleView.getText().toString();
                ScreenUtils.hideChildFragment(MatchUserFragment.this, fragments.get(title));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener must be registered before the tabs are added, because adding the square tab
        // with select true fires onTabSelected and shows its list. The search tab stays hidden
        // until it is chosen.
        addTab(square, true);
        addTab(search, false);
    }

    /**
     * Called by the LiveData observer with each profile value.
     */
    private void updateTopAvatar(Profile profile) {
        String headImage = profile.getWrappedHeadImage();
        String id = profile.getId();
        loadAvatar(headImage, id);
    }

    private void loadAvatar(String url, String id) {
        // The URL comes from MediaHelper using the avatar kind and the user id, and circleCrop
        // crops the image into a circle.
        Glide.with(this)
                .load(MediaHelper.getMediaUrl(url, MediaHelper.AVATAR, id))
                .circleCrop()
                .into(topAvatar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the same HeadImageViewModel instance is shared with other
        // fragments of that activity.
        viewModel = ViewModelProviders.of(getActivity()).get(HeadImageViewModel.class);
        observeProfile();
    }

    private void observeProfile() {
        // Bound to the view lifecycle, so updates stop once the view is destroyed and unbind has
        // cleared topAvatar.
        viewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::updateTopAvatar);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the registration in onCreateView, so events are not delivered to a fragment
        // without views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTab(PositionHolder holder) {

        // titleTabs is null after unbind. holder.position must be 0 or 1, because getTabAt returns
        // null for other indexes.
        if (null != titleTabs) {
            titleTabs.getTabAt(holder.position).select();
        }

    }

    /**
     * Runs on an EventBus background thread, so the database insert does not block the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTestEvent(TestEvent holder) {

        Profile profile = UserDataManager.getInstance().getProfile();
        // Requires a stored profile, and Long.parseLong throws NumberFormatException if the
        // profile id is not numeric.
        Contact contact = new Contact(Long.parseLong(profile.getId()), profile.getNickname(),
                profile.getHeadImage(), profile.getGender(), 1);

        contact.lastMessageType = 1;
        contact.lastMessageSender = profile.getId();
        contact.lastMessageBody = "Test message";
        contact.lastMessageTime = (new Date()).getTime();

        JoyDatabase.getInstance().getMessageDao().insertContact(contact);

        // Posted only after insertContact returns.
        EventBus.getDefault().post(new SelectedContact());

    }
}
