/*
 * Shows two tabs, "favourited me" and the user's own favourites. Each tab is backed by a
 * CardRecordFragment built from a Bundle naming the fav_list service and a type parameter.
 * Selecting a tab bolds and darkens its title, shows its indicator and shows its fragment in
 * tabs_list_frame. Unselecting reverses the styling and hides the fragment. Fragments are found in
 * tabFragments by the tab's displayed title, so that map must be filled before any tab is added.
 */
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

public class FavRecordFragment extends Fragment {

    @BindView(R.id.tabs_list_tabs)
    TabLayout titleTabs;

    private Unbinder unbinder;
    /**
     * Keyed by tab title text. setupTabs puts under the same two keys on each view creation,
     * replacing the earlier instances. If both titles were equal, the second put would overwrite
     * the first and both tabs would show the same fragment.
     */
    HashMap<String, Fragment> tabFragments = new HashMap<>();

    @OnClick(R.id.tabs_list_back)
    void onBack(View view) {
        getActivity().onBackPressed();
    }

    private void addTab(String text, boolean selected) {
        TabLayout.Tab tab = titleTabs.newTab();
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.v_top_tab_item, null);
        TextView tv = customView.findViewById(R.id.toolbar_tab_item_title);
        tv.setText(text);
        tab.setCustomView(customView);
        tab.setTag(text);
        titleTabs.addTab(tab, selected);
    }

    /**
     * Only this variant sets need_membership and the mask tip and title; buildFavArgs leaves them
     * out entirely.
     */
    private Bundle buildFavMeArgs() {
        Bundle args = new Bundle();
        args.putString("service", "fav_list");
        Bundle params = new Bundle();
        params.putString("type", "fav_me");
        args.putBundle("params", params);

        args.putBoolean("need_membership", true);
        args.putInt("no_data_icon", R.drawable.no_fav);
        args.putInt("no_data_tip", R.string.no_favd_me);
        args.putString("mask_tip", getString(R.string.upgrade_to_see_favd_you));
        args.putInt("mask_title_id", R.string.you_have_wooers);

        return args;
    }

    private Bundle buildFavArgs() {
        Bundle args = new Bundle();
        args.putString("service", "fav_list");
        Bundle params = new Bundle();
        params.putString("type", "fav");
        args.putBundle("params", params);

        args.putInt("no_data_icon", R.drawable.no_fav);
        args.putInt("no_data_tip", R.string.no_favorites);

        return args;
    }

    private void setupTabs() {
        String favdMe = getString(R.string.favd_me);
        String favd = getString(R.string.favorites);

        ScreenUtils.removeChildFragments(this, CardRecordFragment.class);

        CardRecordFragment favdMeFr = CardRecordFragment.newInstance(buildFavMeArgs());
        CardRecordFragment favdFr = CardRecordFragment.newInstance(buildFavArgs());

        tabFragments.put(favdMe, favdMeFr);
        tabFragments.put(favd, favdFr);

        // The listener is added before addTab because addTab with selected true fires
        // onTabSelected immediately, and that call shows the first fragment. Adding the listener
        // later would leave the frame empty until the user switched tabs.
        titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView customTextView = customView.findViewById(R.id.toolbar_tab_item_title);
                customTextView.setTextColor(getResources().getColor(R.color.black_333333));
                customTextView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.joy_bold));
                customView.findViewById(R.id.toolbar_tab_item_indicator).setVisibility(View.VISIBLE);

                // This text must match a tabFragments key exactly; an unmatched title passes null
                // to showChildFragment.
                String title = customTextView.getText().toString();
                ScreenUtils.showChildFragment(FavRecordFragment.this, R.id.tabs_list_frame, tabFragments.get(title));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView customTextView = customView.findViewById(R.id.toolbar_tab_item_title);
                customTextView.setTextColor(getResources().getColor(R.color.gray_999999));
                customTextView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.joy_nor));
                customView.findViewById(R.id.toolbar_tab_item_indicator).setVisibility(View.GONE);

                String title = customTextView.getText().toString();
                ScreenUtils.hideChildFragment(FavRecordFragment.this, tabFragments.get(title));
            }

            // Reselecting the current tab changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Only the first tab starts selected, so only its fragment is shown at first. The second
        // is shown the first time its tab is selected.
        addTab(favdMe, true);
        addTab(favd, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_tabs_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
