/*
 * Shows one user's moments as a list that can be refreshed and loaded page by page, using a
 * RecyclerView inside a SmartRefreshLayout. Pull-to-refresh and load-more both call loadMoments,
 * which posts to "moment/user" with a page size of 15; load-more also sends the id of the last
 * loaded moment as a cursor. Results go into the shared moments list, which the adapter reads
 * directly. loadedCount records how many items the adapter has been told about, so only the new
 * rows get an insert notification. EventBus events from other screens update or remove a row, open
 * its detail, or reload the whole list. The title, the empty-state text and the post button change
 * when the uid extra is the current user.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.hookup.threejoy.PendingStore;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.event.DismissEvent;
import com.alnenia.hookup.threejoy.event.MomentEvent;
import com.alnenia.hookup.threejoy.event.MomentIndex;
import com.alnenia.hookup.threejoy.event.MomentPosition;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.widget.SafeLinearLayoutManager;
import com.alnenia.hookup.threejoy.view.widget.moment.MomentItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class UserMomentListActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate and set back to null by unbinder.unbind in onDestroy.
     * Network callbacks check momentListView for null to detect a destroyed screen.
     */
    @BindView(R.id.moment_list_view)  RecyclerView momentListView;
    @BindView(R.id.moment_list_layout) SmartRefreshLayout momentLayout;
    @BindView(R.id.user_moments_title) TextView titleView;
    @BindView(R.id.moment_no_data_tip) TextView noDataTipView;
    @BindView(R.id.moment_no_data) View noDataView;
    @BindView(R.id.moment_post_button) View postButton;
    private Unbinder unbinder;
    /**
     * The only data source for the adapter. Every change to it must be followed by a matching
     * adapter notification, or the RecyclerView falls out of sync.
     */
    private ArrayList<Moment> moments = new ArrayList<>();
    /**
     * Id of the last moment in the list, sent as "index" for load-more. It stays null until the
     * first response that has moments in it.
     */
    private String lastMomentIndex;
    /**
     * How many moments the adapter has been notified about. updateListViews compares it with
     * moments.size() to work out which range was inserted.
     */
    private int loadedCount = 0;
    private String userId;
    private MomentAdapter adapter;

    /**
     * isRefresh selects the first page, with no index sent, versus the next page after
     * lastMomentIndex. The flag also picks which finish call the layout gets.
     */
    private void loadMoments(final boolean isRefresh) {
        HashMap<String,String> params = new HashMap<>();
        params.put("num", "15");
        if (!isRefresh) {
            params.put("index",lastMomentIndex);
        }
        params.put("uid",userId);
        NetworkApi.getInstance().postForm(this, "moment/user", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("moments");
                // A refresh clears the list first. A missing or empty array leaves the cursor
                // unchanged; for load-more, finishLoading then reports that no more data exists.
                if (isRefresh) {
                    moments.clear();
                    loadedCount = 0;
                }
                if (!AppUtils.isEmpty(array)) {
                    Moment moment;
                    for (int i=0;i<array.length();i++) {
                        moment = Moment.fromJSON(array.optJSONObject(i));
                        // contains relies on Moment's equals, so a moment already in the list is
                        // skipped rather than shown twice.
                        if (!moments.contains(moment)) {
                            moments.add(moment);
                        }
                    }
                    // The cursor is taken from the end of the whole merged list, not from the last
                    // element of this response.
                    lastMomentIndex = moments.get(moments.size() - 1).getMomentId();
                }
                // After onDestroy the bound views are null. A late response still changes moments
                // but stops here, before touching any views.
                if (momentListView == null) {
                    return;
                }
                updateListViews();
                // Example: with 15 rows loaded and 15 new ones, updateListViews inserts the range
                // starting at 15 with count 15, then loadedCount becomes 30. After a refresh,
                // loadedCount was reset to 0, which forces a full notifyDataSetChanged instead.
                loadedCount = moments.size();
                // An empty or missing array passes empty=true. For load-more this marks that no
                // more data is available.
                finishLoading(true, AppUtils.isEmpty(array));
            }

            @Override
            public void onError(JSONObject error) {
                if (momentListView == null) {
                    return;
                }
                finishLoading(false, false);
                updateListViews();
            }

            private void finishLoading(boolean success, boolean empty) {
                if (isRefresh) {
                    momentLayout.finishRefresh(success);
                } else {
                    // Finishes load-more after a 100 ms delay, passing both the success flag and
                    // the no-more-data flag.
                    momentLayout.finishLoadMore(100,success,empty);
                }
            }
        }, false);
    }

    /**
     * Empties the list and then starts a refresh. RecyclerView throws if the adapter is notified
     * during a layout pass, so in that case the notify and autoRefresh are posted to run
     * afterwards.
     */
    private void refreshMoments() {
        loadedCount = 0;
        moments.clear();
        if (momentListView.isComputingLayout()) {
            momentListView.post(()-> refreshAdapterAndAutoRefresh());
        } else {
            adapter.notifyDataSetChanged();
            momentLayout.autoRefresh();
        }
    }

    private void updateListViews() {
        // A count of 0 means the adapter knows of nothing yet, so everything is redrawn. If the
        // size has grown, only the tail is inserted. An unchanged or smaller size sends no
        // notification.
        if (loadedCount == 0) {
            adapter.notifyDataSetChanged();
        } else if (moments.size() > loadedCount) {
            adapter.notifyItemRangeInserted(loadedCount,moments.size() - loadedCount);
        }
        momentListView.setVisibility(moments.size() > 0 ? View.VISIBLE: View.GONE);
        noDataView.setVisibility(moments.size() > 0 ? View.GONE: View.VISIBLE);
    }

    private void updateNoDataTip() {
        noDataTipView.setText(ProfileUtils.isCurrentUser(userId) ? R.string.post_your_moment:R.string.user_moment_list_empty);
        postButton.setVisibility(ProfileUtils.isCurrentUser(userId) ? View.VISIBLE:View.GONE);
    }

    private void setupRefreshListeners() {
        momentLayout.setOnRefreshListener(this::onRefreshMoments);
        momentLayout.setOnLoadMoreListener(this::onLoadMoreMoments);
        // Starts the first load 150 ms after setup. scheduleAutoRefresh checks for null because
        // the screen may be destroyed by then.
        momentLayout.postDelayed(this::scheduleAutoRefresh,150);
    }

    private void setupRecyclerView() {
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL,false,this::refreshMoments);
        momentListView.setLayoutManager(layoutManager);
        adapter = new MomentAdapter();
        momentListView.setAdapter(adapter);
    }

    private void updateTitle() {
        titleView.setText(ProfileUtils.isCurrentUser(userId) ? R.string.my_moments:R.string.moments);
    }

    private void onRefreshMoments(@NonNull RefreshLayout refreshLayout) {
        loadMoments(true);
    }

    private void onLoadMoreMoments(@NonNull RefreshLayout refreshLayout) {
        loadMoments(false);
    }

    private void scheduleAutoRefresh() {
        if (momentLayout == null) {
            return;
        }
        momentLayout.autoRefresh();
    }

    private void refreshAdapterAndAutoRefresh() {
        adapter.notifyDataSetChanged();
        momentLayout.autoRefresh();
    }

    @OnClick(R.id.back_btn)
    void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitionUtils.applyTransition(this, 11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_user_mo);
        unbinder = ButterKnife.bind(this);
        userId = getIntent().getStringExtra("uid");
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateTitle();
        updateNoDataTip();
        setupRecyclerView();
        setupRefreshListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs after unregistering, so no event handler touches the views once they are nulled.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentChange(MomentEvent event) {
        // indexOf matches by Moment equals. The stored instance is passed as the payload, which
        // makes the adapter take its partial-update path.
        int index = moments.indexOf(event.moment);
        if (index != -1) {
            Moment targetMoment = moments.get(index);
            adapter.notifyItemChanged(index, targetMoment);
        }
    }

    /**
     * At priority 20 this receives MomentPosition ahead of lower-priority subscribers.
     */
    @Subscribe(priority = 20, threadMode = ThreadMode.POSTING)
    public void onMomentDetail(MomentPosition pos) {
        // The moment is handed to the detail screen through a shared store keyed by this timestamp
        long id = System.currentTimeMillis();
        PendingStore.getInstance().put(id, pos.moment);
        Intent intent = new Intent(this, MomentDetailActivity.class);
        intent.putExtra("moment_data", id);
        intent.putExtra("index",pos.position);
        launchIntent(intent);
        EventBus.getDefault().cancelEventDelivery(pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPosted(DismissEvent event) {
        refreshMoments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentRemoved(MomentIndex idx) {
        int index = moments.indexOf(idx.moment);
        if (index != -1) {
            // Removing an already-notified row decreases loadedCount so it keeps matching the
            // adapter. The range-changed call rebinds the rows after it so their setIndex
            // positions shift. Example: removing index 2 of 10 rebinds 7 rows starting at 2.
            moments.remove(index);
            if (index < loadedCount) {
                loadedCount--;
            }
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(index, moments.size() - index);
        }
    }

    @OnClick(R.id.moment_post_button)
    void onPost(View v) {
        openActivity(this, MomentPostActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private class MomentAdapter extends RecyclerView.Adapter<MomentViewHolder> {
        @Override
        public long getItemId(int position) {
            Moment item = moments.get(position);
            if (item == null || item.getMomentId() == null) {
                return position;
            }
            return item.getMomentId().hashCode();
        }

        @NonNull
        @Override
        public MomentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout parameters from XML are
            // not applied.
            View view = LayoutInflater.from(UserMomentListActivity.this).inflate(R.layout.v_mo_list_item, null);
            return new MomentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MomentViewHolder holder, int position) {
            Moment moment = moments.get(position);
            holder.momentItemView.setData(moment);
            holder.momentItemView.setIndex(position);
        }

        @Override
        public void onBindViewHolder(@NonNull MomentViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A non-empty payload comes from onMomentChange. Only the first payload is read, and
            // only the comment count and like state are refreshed instead of a full bind.
            if (AppUtils.isEmpty(payloads)) {
                onBindViewHolder(holder,position);
            } else {
                Moment moment = (Moment)payloads.get(0);
                holder.momentItemView.setCommentCount(moment);
                holder.momentItemView.refreshLikeState(moment);
            }
        }

        @Override
        public int getItemCount() {
            return moments.size();
        }
    }

    static class MomentViewHolder extends RecyclerView.ViewHolder {
        MomentItemView momentItemView;
        MomentViewHolder(@NonNull View view) {
            super(view);
            // Looks up the moment view inside the inflated row once, so each bind reuses it.
            momentItemView = view.findViewById(R.id.moment_list_moment);
        }
    }
}
