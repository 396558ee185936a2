package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.ScreenUtils;

import java.util.HashMap;

public class LikeRecordFragment extends Fragment {

    @BindView(R.id.tabs_list_tabs)
    TabLayout titleTabs;

    /**
     * Keyed by localized tab title, so the three titles must differ; a repeated title would
     * overwrite an entry and two tabs would share one list.
     */
    HashMap<String, Fragment> fragments = new HashMap<>();

    private Unbinder unbinder;
    private int initPage;

    private void addTab(String tabTitle, boolean select) {
        final TabLayout.Tab tab = titleTabs.newTab();
        // Inflated with no parent because the tab takes it as its custom view below.
        View tabItemView = LayoutInflater.from(getActivity()).inflate(R.layout.v_top_tab_item_s, null);
        ((TextView) tabItemView.findViewById(R.id.toolbar_tab_item_title)).setText(tabTitle);
        tab.setCustomView(tabItemView);
        tab.setTag(tabTitle);
        titleTabs.addTab(tab, select);
    }

    /**
     * Unlike createLikedMeArgs, this set has no need_membership flag and no mask tip. Only the
     * type, icon, empty tip and mask title differ from createMatchArgs.
     */
    private Bundle createILikedArgs() {
        Bundle args = new Bundle();
        args.putString("service", "user/like_list");

        Bundle baseParams = new Bundle();
        baseParams.putString("type", "2");
        baseParams.putInt("num", 20);
        args.putBundle("params", baseParams);

        args.putInt("no_data_icon", R.drawable.no_like);
        args.putInt("no_data_but_text", R.string.discover_new_people);
        args.putInt("no_data_action", 2);
        args.putInt("no_data_tip", R.string.no_i_liked);
        args.putInt("mask_title_id", R.string.you_liked_persons);
        return args;
    }

    /**
     * This is the only one of the three sets with need_membership and a mask tip. The tip string
     * is resolved here, so the fragment must be attached when it runs.
     */
    private Bundle createLikedMeArgs() {
        Bundle args = new Bundle();
        args.putString("service", "user/like_list");
        args.putBoolean("need_membership", true);
        args.putInt("no_data_icon", R.drawable.no_like);
        args.putInt("no_data_but_text", R.string.edit_profile);
        args.putInt("no_data_action", 1);
        args.putInt("no_data_tip", R.string.no_liked_me);

        Bundle baseParams = new Bundle();
        baseParams.putString("type", "3");
        baseParams.putInt("num", 20);
        args.putBundle("params", baseParams);
        args.putString("mask_tip", getString(R.string.upgrade_to_see_like_you));
        args.putInt("mask_title_id", R.string.you_have_admirers);
        return args;
    }

    private Bundle createMatchArgs() {
        Bundle args = new Bundle();
        args.putString("service", "user/like_list");

        Bundle baseParams = new Bundle();
        baseParams.putString("type", "1");
        baseParams.putInt("num", 20);
        args.putBundle("params", baseParams);

        args.putInt("no_data_icon", R.drawable.no_match);
        args.putInt("no_data_but_text", R.string.discover_new_people);
        args.putInt("no_data_action", 2);
        args.putInt("no_data_tip", R.string.no_matches);

        args.putInt("mask_title_id", R.string.you_have_matches);
        return args;
    }


    @OnClick(R.id.tabs_list_back)
    void onBack(View view) {
        getActivity().onBackPressed();
    }

    public static LikeRecordFragment newInstance(int initPage) {
        LikeRecordFragment fragment = new LikeRecordFragment();
        Bundle arg = new Bundle();
        arg.putInt("init_page", initPage);
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_tabs_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // Assumes arguments were set, as newInstance does; a missing key falls back to page 0.
        initPage = arguments.getInt("init_page", 0);
        setupTabs();
        return view;
    }

    private void setupTabs() {
        String likedMe = getString(R.string.liked_me);
        String iLiked = getString(R.string.i_liked);
        String matched = getString(R.string.matched);

        // Clears list fragments that the child fragment manager restored after recreation, so they
        // do not sit in the frame beside the fresh instances built below.
        ScreenUtils.removeChildFragments(this, CardRecordFragment.class);

        CardRecordFragment likedMeFragment = CardRecordFragment.newInstance(createLikedMeArgs());
        CardRecordFragment iLikedFragment = CardRecordFragment.newInstance(createILikedArgs());
        CardRecordFragment matchFragment = CardRecordFragment.newInstance(createMatchArgs());
        fragments.put(likedMe, likedMeFragment);
        fragments.put(iLiked, iLikedFragment);
        fragments.put(matched, matchFragment);

        // Selection and unselection restyle the tab's custom view and show or hide the matching
        // list; reselecting a tab changes nothing.
        titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView titleView = customView.findViewById(R.id.toolbar_tab_item_title);
                titleView.setTextColor(getResources().getColor(R.color.black_333333));
                titleView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.joy_bold));
                View indicatorView = customView.findViewById(R.id.toolbar_tab_item_indicator);
                indicatorView.setVisibility(View.VISIBLE);

                // Reads the title back from the view that addTab filled, so it matches the map
                // key.
                String title = titleView.getText().toString();
                ScreenUtils.showChildFragment(LikeRecordFragment.this, R.id.tabs_list_frame, fragments.get(title));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView titleView = customView.findViewById(R.id.toolbar_tab_item_title);
                titleView.setTextColor(getResources().getColor(R.color.gray_999999));
                titleView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.joy_nor));
                View indicatorView = customView.findViewById(R.id.toolbar_tab_item_indicator);
                indicatorView.setVisibility(View.GONE);

                String title = titleView.getText().toString();
                ScreenUtils.hideChildFragment(LikeRecordFragment.this, fragments.get(title));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        addTab(likedMe, initPage == 0);
        addTab(iLiked, initPage == 1);
        addTab(matched, initPage == 2);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, which leaves titleTabs null afterwards.
        unbinder.unbind();
    }
}
