/*
 * Shows a two-column staggered grid of users from the "square/user_search" endpoint, with one tab
 * per search type, pull-to-refresh and paging. Tab changes, filter and VIP events and a
 * layout-manager callback all clear the shared people list and trigger a refresh; a refresh calls
 * loadUsers(true), and load-more calls loadUsers(false). page holds the last page number
 * requested, and offset counts the items the adapter has already been told about, so only newly
 * appended rows are announced. Views are bound in onCreateView and released in onDestroyView,
 * where the fragment also leaves the EventBus.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.NameHolder;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.event.UrlHolder;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Filter;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.FilterSettingActivity;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.LoadingDrawable;
import com.alnenia.hookup.threejoy.view.widget.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultFragment extends Fragment {

    @BindView(R.id.search_result_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.search_result_grid_view)
    RecyclerView recyclerView;

    @BindView(R.id.search_filter_no_data)
    View noDataView;

    @BindView(R.id.search_no_data_tip)
    TextView noDataTip;

    @BindView(R.id.search_tabs)
    TabLayout searchTabs;

    @BindView(R.id.search_result_unlock)
    View unlockButton;

    /**
     * Tab at position i gets the tag i + 1, which becomes the search type sent to the server.
     */
    private int[] tabTitles = new int[]{R.string.new_t, R.string.active, R.string.verified};

    /**
     * Backing list for the adapter; loadUsers appends to it and skips any user it already holds.
     */
    private List<People> people = new ArrayList<>();

    private ResultAdapter adapter;

    private Unbinder unbinder;

    /**
     * 1-based number of the last page requested; loadUsers moves it before the request and moves
     * it back on error or on an empty later page.
     */
    private int page = 1;
    /**
     * Number of items already announced to the adapter; updateListState treats everything from
     * here to the list's end as newly inserted.
     */
    private int offset = 0;

    /**
     * Tag of the selected tab, set in onTabSelected; "1" is the only type that pages without VIP.
     */
    private String searchType;

    /**
     * The 100 ms delay runs autoRefresh on a later pass, which checks for a null layout because
     * the view may be unbound by then.
     */
    private void refreshDelayed() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        refreshLayout.postDelayed(this::autoRefresh, 100);
    }

    /**
     * RecyclerView throws if the adapter is notified while it is computing a layout, so in that
     * case the notify and the reload are posted to run afterwards.
     */
    private void resetList() {
        offset = 0;
        page = 1;
        people.clear();
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> refreshAfterLayout());
        } else {
            adapter.notifyDataSetChanged();
            refreshDelayed();
        }
    }

    /**
     * Unlike resetList it leaves page alone, because the refresh this starts runs loadUsers(true),
     * which sets page to 1.
     */
    private void restartSearch() {
        offset = 0;
        people.clear();
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    /**
     * When offset is 0 the whole list is new and gets a full notify; otherwise only the tail is
     * inserted. Example: offset 20 and 35 people gives an insert at 20 of 15 items.
     */
    private void updateListState() {
        if (offset == 0) {
            adapter.notifyDataSetChanged();
        } else {
            if (people.size() > offset) {
                adapter.notifyItemRangeInserted(offset, people.size() - offset);
            }
        }
        if (noDataView != null) {
            noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
        if (unlockButton != null) {
            // The unlock button shows only for search types other than "1", for non-VIP users, and
            // when the list has results.
            unlockButton.setVisibility(!"1".equals(searchType) && !UserDataManager.getInstance().getProfile().isVip() && adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The tag holds the id as a string, and first = true selects the tab as it is added.
     */
    private void addTab(String title, int id, boolean first) {
        TabLayout.Tab tab = searchTabs.newTab();
        View v = createTabView(title);
        tab.setCustomView(v);
        tab.setTag(Integer.valueOf(id).toString());
        searchTabs.addTab(tab, first);
    }

    /**
     * Example: on page 2, load-more asks for page 3, while a refresh always asks for page 1; 20
     * users per page plus the stored "search_filter" parameters are sent.
     */
    private void loadUsers(final boolean refresh) {
        page = refresh ? 1 : page + 1;
        Map<String, String> data = new HashMap<>();
        data.put("type", searchType);
        data.put("page", Integer.toString(page));
        data.put("per_page", "20");
        Filter.fillRequestParams(UserDataManager.getInstance().getFilter("search_filter"), data);

        NetworkApi.getInstance().postForm(getActivity(), "square/user_search", data, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("users");
                // A refresh clears the list, also when the reply has no users.
                if (refresh) {
                    people.clear();
                    offset = 0;
                }
                if (!AppUtils.isEmpty(array)) {
                    People person;
                    for (int j = 0; j < array.length(); j++) {
                        person = People.fromJSON(array.optJSONObject(j));
                        // Skips users the list already holds, so each user appears at most once.
                        if (!people.contains(person)) {
                            people.add(person);
                        }
                    }
                }
                // Must run before offset is updated, because it uses the old offset as the start
                // of the inserted range.
                updateListState();

                offset = people.size();
                finishRefreshing(refresh);

                // an empty page was not consumed, so it is requested again next time
                if (AppUtils.isEmpty(array) && page > 1) {
                    page--;
                }
            }

            @Override
            public void onError(JSONObject response) {
                finishRefreshing(refresh);
                // Undoes the increment so the next load-more asks for the same page again; page 1
                // is never lowered.
                if (page > 1) {
                    page--;
                }
                updateListState();
            }
        }, false);
    }

    /**
     * Closes whichever indicator matches the request; the null check covers replies that arrive
     * after the view was unbound.
     */
    private void finishRefreshing(boolean refresh) {
        if (refreshLayout == null) {
            return;
        }
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    /**
     * Tabs start gray with the normal typeface; the tab listener switches the selected one to the
     * main colour and bold.
     */
    private View createTabView(String name) {
        TextView tv = new TextView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(getResources().getColor(R.color.gray_999999));
        tv.setGravity(Gravity.CENTER);
        tv.setText(name);

        return tv;
    }

    private void setupRecyclerView() {
        // The layout manager calls onLayoutIssue when it reports a problem, and stable ids come
        // from getItemId.
        StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL, this::onLayoutIssue);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ResultAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // Schedules the first load once the listeners are in place.
        refreshDelayed();
    }

    private void setupTabs() {
        // The listener is added before the tabs, so selecting the first tab as it is added already
        // runs onTabSelected and starts a search.
        searchTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();
                tv.setTextColor(getResources().getColor(R.color.main_color));
                tv.setTypeface(Typeface.DEFAULT_BOLD);

                searchType = (String) tab.getTag();
                noDataTip.setText(getString(R.string.sorry_no_result));
                // Hidden until updateListState decides again once results arrive.
                unlockButton.setVisibility(View.GONE);

                restartSearch();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();
                tv.setTextColor(getResources().getColor(R.color.gray_999999));
                tv.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // tab tags are the search types "1", "2", "3"
        for (int i = 0; i < tabTitles.length; i++) {
            String title = getString(tabTitles[i]);
            addTab(title, i + 1, i == 0);
        }
    }

    /**
     * A full reset: paging goes back to the start and the list reloads from page 1.
     */
    private void onLayoutIssue() {
        resetList();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadUsers(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // only the first tab pages freely, the others need VIP
        if (!"1".equals(searchType) && !UserDataManager.getInstance().getProfile().isVip()) {
            // The indicator is closed at once because no request follows; the purchase page gets 9
            // for type "2" and 8 for any other type.
            refreshLayout.finishLoadMore();
            UserActions.openVipPurchasePage((BaseActivity) getActivity(), "2".equals(searchType) ? 9 : 8);
        } else {
            loadUsers(false);
        }
    }

    private void autoRefresh() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    private void refreshAfterLayout() {
        adapter.notifyDataSetChanged();
        refreshDelayed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(NameHolder holder) {
        // indexOf goes through People.equals, so the probe built from holder.name must compare
        // equal to the listed entry.
        int index = people.indexOf(new People(holder.name, "", "", 0, 1));
        if (index != -1) {
            people.remove(index);
            // Keeps offset equal to the number of announced items; removing index 5 with offset 20
            // leaves offset at 19.
            if (index < offset) {
                offset--;
            }
            adapter.notifyItemRemoved(index);
            // Rows after the removed one are rebound, because each row's height depends on whether
            // its position is even or odd.
            adapter.notifyItemRangeChanged(index, people.size() - index);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding comes first because every setup step uses the bound views; tabs come last
        // because selecting the first tab calls restartSearch, which needs the adapter and refresh
        // layout.
        View v = inflater.inflate(R.layout.fr_filter, container, false);
        unbinder = ButterKnife.bind(this, v);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupRecyclerView();
        setupRefresh();
        setupTabs();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding sets the bound fields to null, which the null checks in the delayed and
        // network callbacks depend on.
        unbinder.unbind();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.search_no_data_filter)
    void onFilter(View v) {
        // Opens filter settings for the "search_filter" key with request code 2.
        Intent intent = new Intent(getActivity(), FilterSettingActivity.class);
        intent.putExtra("type", "search_filter");
        ((BaseActivity) getActivity()).launchIntentForResult(intent, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterSelected(UrlHolder holder) {
        // Other filter keys are ignored, so only a change to the search filter restarts the
        // search.
        if ("search_filter".equals(holder.url)) {
            restartSearch();
        }
    }

    @OnClick(R.id.search_result_unlock)
    void onUnlock() {
        UserActions.openVipPurchasePage((BaseActivity) getActivity(), "2".equals(searchType) ? 9 : 8);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpgrade(RefreshEvent event) {
        // Any RefreshEvent restarts the search from scratch.
        restartSearch();
    }

    /**
     * Views looked up once per row; vip, verified and online views are null-checked when bound.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        ImageView vipIcon;
        ImageView verifiedIcon;
        TextView info;
        View onlineView;
        View chatButton;
        ImageView loadingView;

        UserViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.user_search_item_avatar);
            nickname = v.findViewById(R.id.user_search_item_nickname);
            vipIcon = v.findViewById(R.id.user_search_item_vip);
            verifiedIcon = v.findViewById(R.id.user_search_item_verified);

            info = v.findViewById(R.id.user_search_item_info);
            onlineView = v.findViewById(R.id.user_search_item_online);
            chatButton = v.findViewById(R.id.user_search_item_chat_btn);
            loadingView = v.findViewById(R.id.user_search_item_loading);
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<UserViewHolder> {

        private int columnWidth() {
            // Half of the screen width less 10 dp; a 1080 px screen at 3x density gives (1080 -
            // 30) / 2 = 525 px.
            return (ScreenUtils.getScreenWidth(getActivity()) - AppUtils.dpToPx(10.0F)) / 2;
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
            int width = columnWidth();
            // alternating heights give the staggered look
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, (int) (position % 2 == 0 ? width * 1.35F : width * 1.12F)));

            People person = people.get(position);
            if (person != null) {
                // Each bind starts a fresh spinner; both listener paths replace it with a blank
                // drawable and return false, so Glide still sets the avatar or placeholder itself.
                LoadingDrawable loadingDrawable = new LoadingDrawable(getResources().getColor(R.color.gray_bfbfbf), SmartUtil.dp2px(3.0F));
                holder.loadingView.setImageDrawable(loadingDrawable);
                loadingDrawable.start();

                Glide.with(SearchResultFragment.this)
                        .load(MediaHelper.getMediaUrl(person.getHeadImage(), MediaHelper.AVATAR, person.getId()))
                        .transform(new RoundedCornersTransform(10.0F))
                        .placeholder(R.drawable.translent)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.loadingView.setImageResource(R.drawable.translent);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.loadingView.setImageResource(R.drawable.translent);
                                return false;
                            }
                        })
                        .into(holder.avatar);

                holder.nickname.setText(ProfileUtils.formatNameAndAge(person));
                holder.nickname.setTextColor(person.isVip() ? getResources().getColor(R.color.vip_text) : Color.WHITE);
                // Leaves 98 dp for VIP users and 72 dp for others beside the name, within the
                // column width.
                limitWidth(holder.nickname, width - AppUtils.dpToPx(person.isVip() ? 98 : 72));
                if (holder.vipIcon != null) {
                    holder.vipIcon.setVisibility(person.isVip() ? View.VISIBLE : View.GONE);
                }
                if (holder.verifiedIcon != null) {
                    holder.verifiedIcon.setVisibility(person.isVerified() ? View.VISIBLE : View.GONE);
                }

                if (holder.onlineView != null) {
                    // The online marker shows only when the last login falls within the last day.
                    holder.onlineView.setVisibility(!DateUtil.isWithinLastDay(person.getLastLoginTimestamp()) ? View.GONE : View.VISIBLE);
                }
                // A distance above 0 and below 200 is shown in miles with " away"; any other value
                // falls back to country and city.
                holder.info.setText(person.getDistance() > 0 && person.getDistance() < 200 ? AppUtils.formatDistanceMiles(person.getDistance()) + " away" : ProfileUtils.formatCountryCity(person.getCountry(), person.getCity()));
                holder.chatButton.setOnClickListener(v -> {
                    openChat(person, v);
                });
                holder.itemView.setOnClickListener(v -> openProfile(person, v));
            }
        }

        @Override
        public int getItemCount() {
            return people.size();
        }

        @Override
        public long getItemId(int position) {
            Profile profile = people.get(position);
            // Ids must be numeric strings; any other id makes Long.parseLong throw
            // NumberFormatException.
            return profile != null ? Long.parseLong(profile.getId()) : position;
        }

        @NonNull
        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent; onBindViewHolder sets the item's layout params itself.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.v_user_search_item, null);
            return new UserViewHolder(v);
        }

        private void openChat(People person, View v) {
            // The chat contact carries the stored contact status for this user's numeric id.
            MessageUtils.openIMActivity((BaseActivity) getActivity(), new Contact(Long.parseLong(person.getId()), person.getNickname(), person.getHeadImage(), person.getGender(), UserDataManager.getInstance().getContactStatus(Long.parseLong(person.getId()))));
        }

        private void openProfile(People person, View v) {
            UserActions.openUserInfo(getActivity(), null, person);
        }

        private void limitWidth(TextView view, int width) {
            // Posted so the check runs after layout, when getWidth holds the measured width; the
            // view is only ever narrowed, never widened.
            view.post(() -> {
                if (view.getWidth() > width) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.width = width;
                    view.setLayoutParams(lp);
                }
            });
        }
    }
}
