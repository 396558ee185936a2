/*
 * Shows the signed-in user's server notifications as a pull-to-refresh, load-more list, about 150
 * ms after the screen opens. Refreshing and paging call loadPage, which posts the page number to
 * the "event_list" endpoint. Its callback fills the shared notifications list, and onItemsLoaded
 * then tells the adapter which rows changed and switches between the list and the empty view. page
 * and loadedCount are kept in step with that list. The nested adapter builds each row and sends
 * avatar and content taps to VIP purchase, photo or profile screens; delete removes the row here
 * and tells the server.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.ServerNotification;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.widget.SafeLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyListActivity extends BaseActivity {

    @BindView(R.id.event_list_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.event_list_list)
    RecyclerView eventListView;
    @BindView(R.id.event_list_no_data)
    View noDataView;

    private NotifyAdapter adapter;

    /**
     * Backs NotifyAdapter directly: every add, remove or clear here must be followed by a matching
     * adapter notification, or the RecyclerView and the list disagree.
     */
    private List<ServerNotification> notifications = new ArrayList<>();

    private Unbinder binder;

    /**
     * One-based server page last requested; loadPage moves it before the request and steps it back
     * when a load-more brings nothing or fails.
     */
    private int page = 1;
    /**
     * Rows already reported to the adapter, used as the start index for the next range insert; it
     * is zero after a refresh or reset.
     */
    private int loadedCount = 0;

    /**
     * Runs 150 ms after setup; by then the activity may be destroyed and unbound, which leaves
     * refreshLayout null.
     */
    private void autoRefresh() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    /**
     * A refresh rewinds to page 1; a load-more asks for the next page. Example: after pages 1 and
     * 2, load-more requests page 3; if page 3 is empty, page drops back to 2, so the next
     * load-more asks for page 3 again.
     */
    private void loadPage(final boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        params.put("page", Integer.valueOf(page).toString());
        params.put("per_page", "20");

        NetworkApi.getInstance().postForm(this, "event_list", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject json) {
                // Unbinding sets refreshLayout to null, so a reply that arrives after onDestroy
                // stops here instead of touching released views.
                if (refreshLayout == null) {
                    return;
                }
                JSONArray array = json.optJSONArray("list");
                // A refresh clears the old rows, even when it brings an empty list.
                if (refresh) {
                    notifications.clear();
                    loadedCount = 0;
                }
                if (!AppUtils.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        ServerNotification notification = new ServerNotification();
                        notification.initData(item);
                        notifications.add(notification);
                    }
                }
                // The count reported must match what was appended, so an empty or missing array
                // reports 0 rows.
                onItemsLoaded(AppUtils.isEmpty(array) ? 0 : array.length());
                // An empty array on a load-more marks the end, so the footer stops offering more;
                // on a refresh the flag is ignored.
                finishLoading(true, AppUtils.isEmpty(array));
                // Keeps page on the last page that had data, so "no more" does not skip a page;
                // page 1 is never lowered.
                if (AppUtils.isEmpty(array) && page > 1) {
                    page--;
                }
            }

            @Override
            public void onError(JSONObject error) {
                if (refreshLayout == null) {
                    return;
                }
                // Errors close the header or footer as failed without setting the no-more flag, so
                // the user can pull again.
                finishLoading(false, false);
                if (page > 1) {
                    page--;
                }
                // Nothing is added, but this still re-runs the visibility check, so a failed first
                // load shows the no-data view.
                onItemsLoaded(0);
            }

            // Closes whichever indicator the request started: the refresh header for page 1,
            // otherwise the load-more footer after a 100 ms delay.
            private void finishLoading(boolean success, boolean noMoreData) {
                if (refresh) {
                    refreshLayout.finishRefresh(success);
                } else {
                    refreshLayout.finishLoadMore(100, success, noMoreData);
                }
            }
        }, false);
    }

    /**
     * Passed to SafeLinearLayoutManager as its callback; it drops every row and restarts from page
     * 1 through the refresh header.
     */
    private void reset() {
        loadedCount = 0;
        page = 1;
        notifications.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.autoRefresh();
    }

    private void logPageView() {
        UserActions.clearBadge(this, 9);
    }

    /**
     * A first load or a refresh redraws the whole list; otherwise only the new range is notified.
     * Example: 20 rows loaded and 20 more arrive, so items 20 to 39 are inserted and loadedCount
     * becomes 40.
     */
    private void onItemsLoaded(int itemCount) {
        if (loadedCount == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(loadedCount, itemCount);
        }
        loadedCount += itemCount;
        // An empty list hides the refresh layout itself, which is why onTryAgain has to show it
        // again before refreshing.
        refreshLayout.setVisibility(notifications.size() > 0
                ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(notifications.size() > 0
                ? View.GONE : View.VISIBLE);
    }

    /**
     * pos is the adapter position at tap time. Removing the row also lowers loadedCount, so the
     * next range insert starts at the right index. Example: 40 loaded, one deleted, gives 39, and
     * the next 20 rows go to 39–58.
     */
    private void deleteNotification(int pos, ServerNotification notification) {
        if (notifications.contains(notification)) {
            notifications.remove(notification);
            adapter.notifyItemRemoved(pos);
            if (loadedCount > 0) {
                loadedCount--;
            }
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("id", notification.getId());
        // The request has no callback, so the row stays removed whatever the server answers.
        NetworkApi.getInstance().postForm(this, "event/delete_event", param, null, false);
    }

    @OnClick(R.id.event_list_back)
    void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the activity starts finishing, so it sets this screen's exit animation.
        TransitionUtils.applyTransition(this, 11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_ntf_list);

        // Must come before the setup calls below, which use the bound refreshLayout, eventListView
        // and noDataView.
        binder = ButterKnife.bind(this);

        setupList();
        setupRefresh();
        setupRetryButton();
        logPageView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields; the network callbacks and autoRefresh test refreshLayout
        // for null for this reason.
        binder.unbind();
    }

    private void setupRetryButton() {
        View button = findViewById(R.id.event_list_try_again);
        button.setOnClickListener(this::onTryAgain);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // The first load is triggered by the refresh header rather than by calling loadPage, so
        // the header spinner shows during it.
        refreshLayout.postDelayed(this::autoRefresh, 150);
    }

    private void setupList() {
        RecyclerView.LayoutManager lm = new SafeLinearLayoutManager(this,
                RecyclerView.VERTICAL, false, this::reset);
        eventListView.setLayoutManager(lm);
        adapter = new NotifyAdapter();
        eventListView.setAdapter(adapter);
    }

    private void onTryAgain(View button) {
        // Undoes the hiding done by onItemsLoaded for an empty list, so the refresh header can be
        // seen while it reloads.
        refreshLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        refreshLayout.autoRefresh();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPage(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadPage(false);
    }

    /**
     * Caches the row's child views once per inflated row, so binding only sets values.
     */
    private static class NotifyViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView time;
        TextView vipBadge;
        ImageView avatar;
        TextView profile;
        Button deleteButton;
        View contentLayout;

        public NotifyViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.event_list_item_content);
            time = itemView.findViewById(R.id.event_list_item_time);
            avatar = itemView.findViewById(R.id.event_list_item_avatar);
            deleteButton = itemView.findViewById(R.id.event_list_item_btn_delete);
            vipBadge = itemView.findViewById(R.id.event_list_item_vip);
            profile = itemView.findViewById(R.id.event_list_item_profile);
            contentLayout = itemView.findViewById(R.id.event_list_item_content_fr);
        }
    }

    /**
     * Reads and notifies the activity's notifications list; it has no copy of its own.
     */
    private class NotifyAdapter extends RecyclerView.Adapter<NotifyViewHolder> {

        @NonNull
        @Override
        public NotifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's root layout parameters from the XML are not
            // applied.
            View v = LayoutInflater.from(NotifyListActivity.this).inflate(
                    R.layout.v_ntf_item, null);
            return new NotifyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull NotifyViewHolder holder, final int position) {
            final ServerNotification notification = notifications.get(position);
            holder.time.setText(notification.getTime());
            // The position is read when the button is tapped, not when bound, because earlier
            // deletes may have shifted this row.
            holder.deleteButton.setOnClickListener(view -> onDeleteClick(holder.getAdapterPosition(), notification, view));
            // Types below 9 show the sender's avatar through Glide, the VIP badge and the profile
            // line; other types show the app logo with neither.
            if (notification.getType() < 9) {
                Glide.with(NotifyListActivity.this)
                        .load(MediaHelper.getMediaUrl(notification.getHeadImage(),
                                MediaHelper.AVATAR, notification.getUserId()))
                        .circleCrop()
                        .placeholder(R.drawable.default_avatar)
                        .into(holder.avatar);
                holder.vipBadge.setVisibility(notification.isUserVip() ? View.VISIBLE : View.GONE);
            } else {
                holder.avatar.setImageResource(R.drawable.logo_round);
                holder.vipBadge.setVisibility(View.GONE);
            }

            holder.avatar.setOnClickListener(view -> onAvatarClick(notification, view));

            holder.contentLayout.setOnClickListener(view -> onContentClick(notification, view));

            holder.content.setText(highlightKeyword(notification.getContent(), notification.getNickname()));
            holder.profile.setVisibility(notification.getType() < 9 ? View.VISIBLE : View.GONE);
            holder.profile.setText(buildSubtitle(
                    notification.getUserAge(),
                    notification.getUserHeight(),
                    notification.getUserCountry(),
                    notification.getUserDistrict(),
                    notification.getUserCity()
                    ));
        }

        private void onDeleteClick(int position, ServerNotification notification, View view) {
            deleteNotification(position, notification);
        }

        /**
         * Non-VIP viewers tapping a VIP-only type go to purchase; otherwise the photo opens only
         * for non-support senders that have a head image.
         */
        private void onAvatarClick(ServerNotification notification, View view) {
            if (isVipType(notification.getType())
                    && !UserDataManager.getInstance().getProfile().isVip()) {
                UserActions.openVipPurchase(NotifyListActivity.this);
            } else if (!UserActions.isSupportUser(notification.getUserId(), notification.getNickname())
                    && !AppUtils.isEmpty(notification.getHeadImage())) {
                UserActions.showPhoto(NotifyListActivity.this,
                        notification.getUserId(),
                        notification.getHeadImage(),
                        1);
            }
        }

        /**
         * Support-user rows do nothing on tap; VIP-only types need a VIP viewer, and the rest open
         * the sender's profile built from the row's fields.
         */
        private void onContentClick(ServerNotification notification, View view) {
            if (UserActions.isSupportUser(notification.getUserId(), notification.getNickname())) {
                return;
            }
            if (isVipType(notification.getType())
                    && !UserDataManager.getInstance().getProfile().isVip()) {
                UserActions.openVipPurchase(NotifyListActivity.this);
            } else {
                People people = new People(notification.getUserId(),
                        notification.getNickname(),
                        notification.getHeadImage(),
                        0, notification.getUserGender());
                UserActions.openUserInfo(NotifyListActivity.this, null, people);
            }
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Colours each non-overlapping match of the nickname. Example: "Ann liked Ann" gives spans
         * at 0–3 and 10–13; in "aaa" the keyword "aa" matches only at 0.
         */
        private SpannableStringBuilder highlightKeyword(String content, String keyword) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // An empty keyword is skipped; indexOf of an empty string would keep returning the
            // same index and the loop would never end.
            if (!AppUtils.isEmpty(keyword)) {
                int start = content.indexOf(keyword);
                while (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#69AEE9")),
                            start, start + keyword.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = content.indexOf(keyword, start + keyword.length());
                }
            }

            return builder;
        }

        // Notification types whose sender can only be opened by VIP users
        private boolean isVipType(int notificationType) {
            return notificationType == 4
                    || notificationType == 5
                    || notificationType == 6
                    || notificationType == 7
                    || notificationType == 8;
        }

        /**
         * Always starts with the age; height and location follow, each after " / ", only when
         * present. Example: age 25, height 0 and no location give "25".
         */
        private String buildSubtitle(int age, int height,
                                     String country, String district, String city) {
            StringBuffer sb = new StringBuffer();
            sb.append(age);
            // A height of zero or less is treated as unknown and left out.
            if (height > 0) {
                sb.append(" / ");
                sb.append(AppUtils.formatFeetAndInches(height));
            }
            // district only counts toward showing a location; only country and city go to
            // getDefaultLocation, and an empty result adds nothing.
            if (!AppUtils.isEmpty(country) || !AppUtils.isEmpty(district)
                    || !AppUtils.isEmpty(city)) {
                String location = ProfileUtils.getDefaultLocation(country, city);
                if (!AppUtils.isEmpty(location)) {
                    sb.append(" / ");
                    sb.append(location);
                }
            }
            return sb.toString();
        }
    }
}
