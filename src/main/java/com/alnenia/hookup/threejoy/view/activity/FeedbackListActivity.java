/*
 * Shows a paged, pull-to-refresh list of feedback entries and lets the user open one or post a new
 * one. onCreate binds the views, registers with EventBus, builds the RecyclerView and then
 * attaches refresh listeners; a refresh is started automatically 150 ms later. Every load posts
 * page and per_page to "setting/feedback/list", and the RefreshCallback appends the returned items
 * to the shared `feedbacks` list that the inner adapter reads. `page` and `loadedCount` carry
 * paging state between calls so that refreshList can choose between a range insert and a full
 * redraw. A PauseEvent clears the list and refreshes it again, and new posts are throttled by a
 * stored timestamp.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.githang.statusbar.StatusBarCompat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.PauseEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Feedback;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.ItemSpacingDecoration;
import com.alnenia.hookup.threejoy.view.widget.refreshlist.RefreshCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListActivity extends BaseActivity {
    /**
     * Made visible by refreshList only when `feedbacks` is empty after a response.
     */
    @BindView(R.id.feedback_list_no_data)
    View noDataView;

    @BindView(R.id.feedback_list_layout)
    SmartRefreshLayout feedbackLayout;

    @BindView(R.id.feedback_list)
    RecyclerView feedbackListView;

    @BindView(R.id.feedback_list_button)
    View postButton;

    private FeedbackAdapter adapter;

    /**
     * Backing list for the adapter; load callbacks append to it, and a refresh clears it only when
     * the response has at least one item.
     */
    private List<Feedback> feedbacks = new ArrayList<>();

    /**
     * 1-based number of the page last requested; it is rolled back after an error or an empty page
     * so that the next load-more asks for the same page again.
     */
    private int page;

    /**
     * Size of `feedbacks` after the last handled response; refreshList uses it as the start of the
     * inserted range.
     */
    private int loadedCount;

    private Unbinder unbinder;

    // Indexed by feedback status - 1
    private static final int[] STATUS_ICONS = {
            R.drawable.ic_f_pending,
            R.drawable.ic_f_replied,
            R.drawable.ic_f_closed
    };

    private void setupListeners() {
        feedbackLayout.setOnRefreshListener(this::onRefresh);
        feedbackLayout.setOnLoadMoreListener(this::onLoadMore);
        // The delayed auto refresh runs after the layout is shown; the callback can fire after
        // onDestroy, which is why triggerAutoRefresh checks for null.
        feedbackLayout.postDelayed(this::triggerAutoRefresh, 150);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        feedbackListView.setLayoutManager(layoutManager);
        // Vertical list with 8 dp of spacing from ItemSpacingDecoration.
        feedbackListView.addItemDecoration(new ItemSpacingDecoration(AppUtils.dpToPx(8)));
        adapter = new FeedbackAdapter();
        feedbackListView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFeedbacks(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadFeedbacks(false);
    }

    private void triggerAutoRefresh() {
        // unbind() in onDestroy sets this field to null, and the delayed post may still run after
        // that.
        if (feedbackLayout == null) {
            return;
        }
        feedbackLayout.autoRefresh();
    }

    /**
     * A refresh resets page to 1 and a load-more advances it; e.g. after a refresh page is 1, the
     * next load-more requests page 2.
     */
    private void loadFeedbacks(boolean isRefresh) {
        final int per_page = 10;
        if (isRefresh) {
            page = 1;
        } else {
            page += 1;
        }

        Map<String, String> params = new HashMap<>();
        params.put("per_page", (per_page) + "");
        params.put("page", (page) + "");

        RefreshCallback refreshCallback = new RefreshCallback(feedbackLayout, isRefresh) {
            @Override
            public boolean isLastPage(JSONObject response) {
                JSONArray items = response.optJSONArray("items");
                // A missing or empty "items" array marks the end of the data.
                return items == null || items.length() == 0;
            }

            @Override
            public void handleData(JSONObject jsonResult) {
                JSONArray items = jsonResult.optJSONArray("items");
                // Clearing happens only inside this branch, so a refresh that returns no items
                // keeps the rows already shown.
                if (!AppUtils.isEmpty(items)) {
                    if (isRefresh) {
                        feedbacks.clear();
                        loadedCount = 0;
                    }
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            // Null array entries are skipped, so the list may grow by fewer than
                            // the reported item count.
                            feedbacks.add(Feedback.fromJSON(item));
                        }
                    }
                }

                // This runs before loadedCount is updated, so loadedCount still holds the old size
                // and marks where new rows start; e.g. 10 old rows plus 10 new ones give
                // notifyItemRangeInserted(10, 10).
                refreshList(isRefresh);

                loadedCount = feedbacks.size();
                // An empty page does not count as loaded
                if (isLastPage(jsonResult) && page > 1) {
                    // E.g. page 3 comes back empty, page drops to 2, and the next load-more
                    // requests page 3 again.
                    page--;
                }
            }

            @Override
            public void handleError(JSONObject jsonResult) {
                // Undoes the increment made for a load-more; page never goes below 1.
                if (page > 1) {
                    page--;
                }
                refreshList(isRefresh);
            }
        };

        NetworkApi.getInstance().postForm(this, "setting/feedback/list", params, refreshCallback, false);
    }

    private void refreshList(boolean isRefresh) {
        // Range inserts are used only for load-more with more than one row already loaded; a
        // refresh, or a list of 0 or 1 rows, redraws everything.
        if (loadedCount > 1 && !isRefresh) {
            int curCount = feedbacks.size();
            if (curCount > loadedCount) {
                adapter.notifyItemRangeInserted(loadedCount, curCount - loadedCount);
            }
        } else {
            adapter.notifyDataSetChanged();
        }

        // The empty view follows the final list size on both success and error.
        noDataView.setVisibility(feedbacks.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void openPostOrWarn() {
        // Time in milliseconds of the last feedback post, read from the "sp_flag" preferences.
        long lastPostTime = SharedPrefUtils.getLongPref("sp_flag", "feedback_time");
        // At most one feedback post every 10 minutes
        if ((System.currentTimeMillis() - lastPostTime) < 600000L) {
            ToastUtils.showShortToastRes(R.string.operation_too_frequency);
        } else {
            // Request code 1 is also the one openDetail uses.
            openActivityForResult(this, FeedbackActivity.class, 1);
        }
    }

    @OnClick(R.id.feedback_list_close)
    void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        TransitionUtils.applyTransition(this, 8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);

        setContentView(R.layout.at_feedback_list);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);

        // The check keeps EventBus from rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The adapter must exist before setupListeners schedules the first refresh, whose callback
        // notifies it.
        setupRecyclerView();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFeedbackPost(PauseEvent event) {
        noDataView.setVisibility(View.GONE);
        feedbacks.clear();
        adapter.notifyDataSetChanged();
        feedbackLayout.autoRefresh();
    }

    @OnClick({R.id.feedback_list_button, R.id.feedback_list_no_button})
    void onPostNewFeedback() {
        openPostOrWarn();
    }

    /**
     * Reads the activity's `feedbacks` list directly, so the item count always matches its size.
     */
    private class FeedbackAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<FeedbackViewHolder> {

        @NonNull
        @Override
        public FeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(FeedbackListActivity.this).inflate(R.layout.v_feedback_item, null);
            return new FeedbackViewHolder(itemView);
        }

        private void openDetail(Feedback feedback, View bView) {
            Intent intent = new Intent(FeedbackListActivity.this, FeedbackDetailActivity.class);
            intent.putExtra("id", feedback.id);
            intent.putExtra("content", feedback.content);
            // imageList is cast to ArrayList to fit putStringArrayListExtra.
            intent.putStringArrayListExtra("images", (ArrayList<String>) feedback.imageList);
            intent.putExtra("add_time", feedback.timestamp);
            intent.putExtra("result", feedback.status);
            // Result code 1, shared with the post screen.
            launchIntentForResult(intent, 1);
        }

        /**
         * Clears any click listener left on a recycled view; a new one is set only when Glide
         * reports the image ready, so pending or failed images cannot be tapped.
         */
        private void loadImage(ImageView imageView, String pkey) {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            Glide.with(FeedbackListActivity.this)
                    .load(MediaHelper.getFeedbackImageUrl(pkey))
                    .transform(new RoundedCornersTransform(5))
                    .listener(new RequestListener<Drawable>() {
                        private void showFullImage(String url, View bView) {
                            UserActions.showPhoto(FeedbackListActivity.this, "", url, 99);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Image becomes clickable only once it has loaded
                            imageView.setOnClickListener(v -> showFullImage(pkey, v));
                            // Returning false lets Glide still put the drawable into the
                            // ImageView.
                            return false;
                        }
                    }).placeholder(R.drawable.bg_grad_c5)
                    .into(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackViewHolder vh, int position) {
            // Entries for which AppUtils.isEmpty is true are left unbound and keep the holder's
            // previous contents.
            Feedback feedback = feedbacks.get(position);

            if (AppUtils.isEmpty(feedback)) {
                return;
            }

            // Every row shows the account owner's avatar and nickname, not data from the feedback
            // entry.
            Glide.with(FeedbackListActivity.this)
                .load(MediaHelper.getOwnerAvatar())
                .circleCrop()
                .placeholder(R.drawable.default_avatar)
                .into(vh.avatar);

            vh.nick.setText(UserDataManager.getInstance().getProfile().getNickname());
            // The timestamp is read as epoch milliseconds.
            vh.time.setText(DateUtil.formatDate(new Date(feedback.timestamp), DateUtil.isoDateFormat));
            vh.content.setText(feedback.content);

            // At most three thumbnails are shown; e.g. two images show image1 and image2 and hide
            // image3, and zero images hide the whole container.
            int count = feedback.imageList.size();
            vh.images.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            vh.image1.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                loadImage(vh.image1, feedback.imageList.get(0));
            }
            vh.image2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            if (count > 1) {
                loadImage(vh.image2, feedback.imageList.get(1));
            }
            vh.image3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
            if (count > 2) {
                loadImage(vh.image3, feedback.imageList.get(2));
            }

            // status must be 1 to 3; any other value indexes outside STATUS_ICONS and throws.
            vh.status.setImageResource(STATUS_ICONS[feedback.status - 1]);
            vh.itemView.setOnClickListener(v -> openDetail(feedback, v));
        }

        @Override
        public int getItemCount() {
            return feedbacks.size();
        }
    }

    /**
     * Looks up the row's child views once per inflated item so binding reuses them.
     */
    private static class FeedbackViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nick;
        TextView time;
        TextView content;
        ImageView status;
        View images;
        ImageView image1;
        ImageView image2;
        ImageView image3;

        public FeedbackViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.fb_avatar);
            time = itemView.findViewById(R.id.fb_time);
            content = itemView.findViewById(R.id.fb_content);
            status = itemView.findViewById(R.id.fb_status);
            nick = itemView.findViewById(R.id.fb_nick);

            images = itemView.findViewById(R.id.fb_images);
            image1 = itemView.findViewById(R.id.fb_image_1);
            image2 = itemView.findViewById(R.id.fb_image_2);
            image3 = itemView.findViewById(R.id.fb_image_3);
        }
    }
}
