/*
 * Shows a paged, pull-to-refresh list of moments loaded from the "moment/list" endpoint, with a
 * toolbar avatar, a new-moment count badge and a post button that slides away while scrolling.
 * Refresh and load-more both go through loadMoments, which fills the shared moments list;
 * refreshListState then tells the adapter what changed, using loadedCount to tell a full rebuild
 * from an append. EventBus messages edit the same list in place (like and comment counts,
 * removals, blocked senders) or force a reload. Registration with EventBus follows the view, from
 * onCreateView to onDestroyView, and the click handlers cast the host to BaseActivity, so the
 * fragment must live in one.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.hookup.threejoy.PendingStore;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.DismissEvent;
import com.alnenia.hookup.threejoy.event.ErrorEvent;
import com.alnenia.hookup.threejoy.event.MomentEvent;
import com.alnenia.hookup.threejoy.event.MomentIndex;
import com.alnenia.hookup.threejoy.event.MomentPosition;
import com.alnenia.hookup.threejoy.event.NameHolder;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.viewmodel.HeadImageViewModel;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.MomentDetailActivity;
import com.alnenia.hookup.threejoy.view.activity.MomentNotifyActivity;
import com.alnenia.hookup.threejoy.view.activity.MomentPostActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.widget.SafeLinearLayoutManager;
import com.alnenia.hookup.threejoy.view.widget.SuperRefreshLayout;
import com.alnenia.hookup.threejoy.view.widget.dialog.GenderFilterDialog;
import com.alnenia.hookup.threejoy.view.widget.moment.MomentItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MomentFragment extends Fragment {
    @BindView(R.id.moment_list_layout)
    SuperRefreshLayout momentLayout;
    @BindView(R.id.moment_list_view)
    RecyclerView momentListView;
    @BindView(R.id.moment_toolbar_avatar)
    ImageView topAvatar;

    @BindView(R.id.moment_toolbar_n_indicator)
    TextView newIndicator;

    @BindView(R.id.moment_no_data_tip)
    TextView noDataTip;

    @BindView(R.id.moment_no_data)
    View noDataView;

    @BindView(R.id.moment_post_button)
    View postButton;

    private Unbinder unbinder;

    /**
     * Backing list for MomentAdapter. Every change to it must be followed by an adapter
     * notification, or the RecyclerView will read positions that no longer match.
     */
    private ArrayList<Moment> moments = new ArrayList<>();
    /**
     * Number of items the adapter already knows about. refreshListState inserts only the range
     * from here to the end, and 0 forces a full notifyDataSetChanged.
     */
    private int loadedCount = 0;

    private MomentAdapter adapter;


    /**
     * Set true once an animation starts and false when it ends, so a scroll during a running show
     * or hide is ignored instead of restarting it.
     */
    private boolean animatingPostButton = false;

    /**
     * The state the button is heading to. It is set before the animation runs, so repeated scroll
     * events asking for the same state return early.
     */
    private boolean postButtonShown = true;

    private HeadImageViewModel profileViewModel;

    /**
     * Last page number requested: 1 on refresh, one more on each load-more, and moved back one
     * when a load-more fails.
     */
    private int currentPage;

    /**
     * The button is made visible at the start of a show but hidden only at the end of a hide, so
     * the hide animation can still be seen.
     */
    private void animatePostButton(boolean show) {
        if (animatingPostButton) {
            return;
        }
        if (postButtonShown == show) {
            return;
        }
        postButtonShown = show;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), show ? R.anim.btn_show : R.anim.btn_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (show) {
                    postButton.setVisibility(View.VISIBLE);
                }
                animatingPostButton = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatingPostButton = false;
                if (!show) {
                    postButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        postButton.startAnimation(animation);
    }

    private void initListeners() {
        momentLayout.setOnRefreshListener(this::onRefresh);
        momentLayout.setOnLoadMoreListener(this::onLoadMore);
        // The first refresh is posted 150 ms later; by then the view may be gone, which
        // startAutoRefresh checks for.
        momentLayout.postDelayed(this::startAutoRefresh, 150);
        momentLayout.setNestedScrollListener(this::onNestedScroll);


    }

    private void initList() {
        // The layout manager is handed reloadMoments as a callback, so it can clear and reload the
        // list itself.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false, this::reloadMoments);
        momentListView.setLayoutManager(layoutManager);

        adapter = new MomentAdapter();
        momentListView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadMoments(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoments(false);
    }

    private void startAutoRefresh() {
        // The unbinder sets this field to null in onDestroyView, so a delayed call arriving after
        // that does nothing.
        if (momentLayout == null) {
            return;
        }
        momentLayout.autoRefresh();
    }

    private void onNestedScroll(int dx, int dy) {
        // Small scroll steps leave the post button as it is
        if (dy > 30 || dy < -30) {
            // A negative dy shows the button and a positive one hides it: dy = 45 hides it, dy =
            // -45 shows it, and dy = 20 is ignored.
            animatePostButton(dy < 0);
        }
    }

    /**
     * Posted from reloadMoments when the RecyclerView is busy with layout, so the notification
     * runs after that pass.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        momentLayout.autoRefresh();
    }

    private void onProfileChanged(Profile profile) {
        loadTopAvatar(profile.getWrappedHeadImage(), profile.getId());
    }

    private void loadMoments(boolean isRefresh) {
        HashMap<String, String> keyValues = new HashMap<>();
        // Refresh always asks for page 1; a load-more after page 2 asks for page 3. Each page asks
        // for 15 items, and gender is sent only when the stored orientation is positive.
        currentPage = isRefresh ? 1 : currentPage + 1;
        keyValues.put("num", "15");
        keyValues.put("page", Integer.valueOf(currentPage).toString());
        if (UserDataManager.getInstance().getOrientation() > 0) {
            keyValues.put("gender", Integer.valueOf(UserDataManager.getInstance().getOrientation()).toString());
        }
        NetworkApi.getInstance().postForm(getActivity(), "moment/list", keyValues, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray momentsResponse = response.optJSONArray("moments");
                // A refresh clears the list first. A missing or empty array adds nothing and marks
                // load-more as having no more data.
                if (isRefresh) {
                    moments.clear();
                    loadedCount = 0;
                }
                if (!AppUtils.isEmpty(momentsResponse)) {
                    for (int i = 0; i < momentsResponse.length(); i++) {
                        Moment moment = Moment.fromJSON(momentsResponse.optJSONObject(i));
                        // Moments equal to one already in the list are skipped, so overlapping
                        // pages do not show twice.
                        if (!moments.contains(moment)) {
                            moments.add(moment);
                        }
                    }
                }
                // This must run before loadedCount is updated, so the inserted range starts at the
                // old size: with 15 loaded and 15 new, items 15 to 29 are inserted and loadedCount
                // becomes 30.
                refreshListState();
                loadedCount = moments.size();
                finishLoading(true, AppUtils.isEmpty(momentsResponse));
            }

            @Override
            public void onError(JSONObject error) {
                if (!isRefresh) {
                    // The failed page is taken back so the next load-more asks for the same page
                    // again.
                    currentPage--;
                }
                finishLoading(false, false);
                refreshListState();
            }

            // The callback may arrive after the view is unbound, so a null momentLayout ends it.
            // Only the load-more path passes the no-more-data flag, taken from an empty response.
            private void finishLoading(boolean success, boolean noMoreData) {
                if (momentLayout == null) {
                    return;
                }
                if (isRefresh) {
                    momentLayout.finishRefresh(success);
                } else {
                    momentLayout.finishLoadMore(100, success, noMoreData);
                }
            }

        }, false);
    }

    /**
     * Clears the data and then triggers autoRefresh, which leads to loadMoments(true) through the
     * refresh listener.
     */
    private void reloadMoments() {
        loadedCount = 0;
        moments.clear();
        // RecyclerView rejects adapter notifications while it computes a layout, so in that case
        // the notify and refresh are posted to run later.
        if (momentListView.isComputingLayout()) {
            momentListView.post(this::refreshAdapter);
        } else {
            adapter.notifyDataSetChanged();
            momentLayout.autoRefresh();
        }
    }

    private void updateNewIndicator() {
        int newCount = UserDataManager.getInstance().getBadge().getNewMomentCount();
        // A count of zero or less hides the badge. Above 99 it reads "99+", so 150 shows "99+" and
        // 7 shows "7".
        newIndicator.setVisibility(newCount > 0 ? View.VISIBLE : View.GONE);
        if (newCount > 0) {
            String countText = newCount > 99 ? "99+" : Integer.valueOf(newCount).toString();
            newIndicator.setText(countText);
        }
    }

    private void loadTopAvatar(String url, String userId) {
        // The URL is built by MediaHelper from the head image and user id, then cropped to a
        // circle, with the default avatar shown until it loads.
        Glide.with(this).load(MediaHelper.getMediaUrl(url,MediaHelper.AVATAR, userId)).circleCrop()
                .placeholder(R.drawable.default_avatar)
                .into(topAvatar);
    }

    private void refreshListState() {
        // A zero count covers a fresh refresh or an emptied list, so the whole adapter is rebound.
        // Otherwise only newly appended items are announced, and nothing is announced when the
        // list did not grow.
        if (loadedCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            int updatedCount = moments.size();
            if (updatedCount > loadedCount) {
                adapter.notifyItemRangeInserted(loadedCount, updatedCount - loadedCount);
            }
        }
        // These views may already be unbound when a network callback lands, hence the null checks.
        if (momentListView != null) {
            momentListView.setVisibility(moments.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (noDataTip != null) {
            noDataTip.setVisibility(moments.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void observeProfile() {
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view does not add a second observer.
        profileViewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::onProfileChanged);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the profile is shared with its other users, while observing
        // follows this fragment's view lifecycle.
        profileViewModel = ViewModelProviders.of(getActivity()).get(HeadImageViewModel.class);
        observeProfile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeChanged(ErrorEvent event) {
        // Any ErrorEvent re-reads the new-moment count from UserDataManager's badge.
        updateNewIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUser(NameHolder event) {
        // Removing through the iterator is what allows deleting entries during the loop without a
        // ConcurrentModificationException.
        Iterator<Moment> iterator = moments.iterator();
        while (iterator.hasNext()) {
            Moment moment = iterator.next();
            if (moment != null && AppUtils.isEqualSafe(moment.getSenderId(), event.name)) {
                iterator.remove();
            }
        }
        // Removed items can be anywhere in the list, so the count is reset and the whole adapter
        // is rebound.
        loadedCount = moments.size();
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_mo_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initList creates the adapter that refresh callbacks and event handlers use, so it must
        // run before the listeners and the delayed auto refresh are set up.
        initList();
        initListeners();
        updateNewIndicator();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, and unregistering stops events from reaching a
        // fragment that has no views.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentChange(MomentEvent momentEvent) {
        // The moment is found by equality, and its like count, liked flag and comment count are
        // copied onto the list's own instance. Passing the moment as a payload takes the partial
        // bind path in the adapter.
        int index = moments.indexOf(momentEvent.moment);
        if (index != -1) {
            Moment moment = moments.get(index);
            moment.setLikeCount(momentEvent.moment.getLikeCount());
            moment.setLiked(momentEvent.moment.isLiked());
            moment.setCommentCount(momentEvent.moment.getCommentCount());
            adapter.notifyItemChanged(index, moment);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDetail(MomentPosition momentIndex) {
        // The moment is handed to the detail screen through the store, keyed by the current time
        long date = System.currentTimeMillis();
        PendingStore.getInstance().put(date, momentIndex.moment);
        Intent intent = new Intent(getActivity(), MomentDetailActivity.class);
        // The detail screen gets the timestamp key under "moment_data" and the list position under
        // "index".
        intent.putExtra("moment_data", date);
        intent.putExtra("index", momentIndex.position);
        ((BaseActivity) getActivity()).launchIntent(intent);
    }

    @OnClick(R.id.moment_toolbar_filter)
    void onMomentFilter(View view) {
        // reloadMoments is the dialog's callback, and the next load reads the gender orientation
        // from UserDataManager.
        GenderFilterDialog.showGenderFilter(getActivity(), this::reloadMoments);
    }

    @OnClick(R.id.moment_toolbar_notification)
    void onMomentNotificationClick(View view) {
        ((BaseActivity) getActivity()).openActivity(getActivity(), MomentNotifyActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPosted(DismissEvent dismissEvent) {
        // A DismissEvent discards the list and reloads from page 1.
        reloadMoments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentRemoved(MomentIndex momentIndex) {
        int index = moments.indexOf(momentIndex.moment);
        if (index != -1) {
            // After a removal, notifyItemRangeChanged rebinds the shifted items so their stored
            // index matches. With 10 items and index 3 removed, it rebinds positions 3 to 8.
            moments.remove(index);
            loadedCount = moments.size();

            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, moments.size() - index);
        }
    }

    @OnClick(R.id.moment_post_button)
    void onPost(View view) {
        ((BaseActivity) getActivity()).openActivity(getActivity(), MomentPostActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to any permission callbacks this fragment
        // implements.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.moment_toolbar_avatar)
    void onTopAvatarClick(View view) {
        ((BaseActivity) getActivity()).openActivityForResult(getActivity(), MyCenterActivity.class, 11);
    }

    /**
     * Holds the MomentItemView found inside each inflated list item.
     */
    static class MomentViewHolder extends RecyclerView.ViewHolder {
        MomentItemView momentView;

        MomentViewHolder(@NonNull View itemView) {
            super(itemView);
            momentView = itemView.findViewById(R.id.moment_list_moment);
        }
    }

    private class MomentAdapter extends RecyclerView.Adapter<MomentViewHolder> {


        @NonNull
        @Override
        public MomentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MomentViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.v_mo_list_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull MomentViewHolder holder, int position) {
            // Full bind: sets the whole moment and its current position.
            Moment moment = moments.get(position);
            holder.momentView.setData(moment);
            holder.momentView.setIndex(position);
        }

        @Override
        public void onBindViewHolder(@NonNull MomentViewHolder holder, int position, @NonNull List<Object> payloads) {
            // With no payload this falls back to a full bind. Otherwise the first payload is the
            // Moment sent by onMomentChange, and only its comment count and like state are
            // redrawn.
            if (AppUtils.isEmpty(payloads)) {
                onBindViewHolder(holder, position);
            } else {
                Moment moment = (Moment) payloads.get(0);
                holder.momentView.setCommentCount(moment);
                holder.momentView.refreshLikeState(moment);
            }
        }

        @Override
        public long getItemId(int position) {
            Moment moment = moments.get(position);
            if (moment != null && moment.getMomentId() != null) {
                return moment.getMomentId().hashCode();
            }
            return position;
        }

        @Override
        public int getItemCount() {
            return moments.size();
        }
    }

}
