/*
 * Shows one piece of feedback the user sent, with its reply thread below it. onCreate reads the
 * id, text, image URLs, time and status from the launching intent and fills the header from them.
 * It then sets up the reply button and list and posts the id to the server. The response callback
 * refills the shared replies list that the adapter reads. A ResumeEvent from EventBus reloads the
 * thread, and the reply button opens FeedbackActivity for the same id.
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
import com.google.android.material.appbar.AppBarLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.ResumeEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.FeedbackReply;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackDetailActivity extends BaseActivity {

    @BindView(R.id.feedback_replies)
    RecyclerView replyListView;
    @BindView(R.id.feedback_detail_appbar)
    AppBarLayout feedbackBar;
    @BindView(R.id.feedback_detail_nick)
    TextView feedbackNickView;
    @BindView(R.id.feedback_detail_avatar)
    ImageView feedbackAvatarView;
    @BindView(R.id.feedback_detail_time)
    TextView feedbackTimeView;
    @BindView(R.id.feedback_detail_content)
    TextView feedbackContentView;
    @BindView(R.id.feedback_detail_images)
    View feedbackImageFrame;
    @BindView(R.id.fb_image_1)
    ImageView feedbackImageView1;
    @BindView(R.id.fb_image_2)
    ImageView feedbackImageView2;
    @BindView(R.id.fb_image_3)
    ImageView feedbackImageView3;
    @BindView(R.id.feedback_detail_reply_button)
    View replyButton;

    private FeedbackReplyAdapter replyAdapter;
    private Unbinder unbinder;
    private String feedbackId;
    private String content;
    /**
     * Replaced in onCreate by the "images" extra. Only its first three entries are ever shown.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private long addTime;
    /**
     * Defaults to 1 when the extra is absent. Only the value 3 changes behaviour, by hiding the
     * reply button.
     */
    private int result;

    /**
     * Shared by the network callback, which clears and refills it, and by the adapter, which reads
     * it by position. Both run on the main thread here.
     */
    private List<FeedbackReply> replies = new ArrayList<>();

    @OnClick(R.id.feedback_detail_close)
    void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The close button also goes through onBack to here, so both exits finish with the same
        // transition.
        TransitionUtils.applyTransition(this, 8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        setContentView(R.layout.at_feedback_detail);
        // Must follow setContentView, because the binding looks up views in the inflated layout.
        // The returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        // EventBus throws if an object that is already registered registers again, so the call is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every header field is read before populateHeader uses it. A missing add_time gives 0,
        // which formats as the epoch start.
        feedbackId = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        imageUrls = getIntent().getStringArrayListExtra("images");
        addTime = getIntent().getLongExtra("add_time", 0L);
        result = getIntent().getIntExtra("result", 1);

        populateHeader();

        setupReplyButton();
        // The adapter must exist before loadReplies, because the response callback calls
        // notifyDataSetChanged on replyAdapter.
        setupReplyList();
        loadReplies();
    }

    private void populateHeader() {
        this.feedbackNickView.setText(UserDataManager.getInstance().getProfile().getNickname());
        // addTime is taken as milliseconds since the epoch.
        this.feedbackTimeView.setText(DateUtil.formatDate(new Date(this.addTime), DateUtil.isoDateFormat));
        this.feedbackContentView.setText(this.content);

        Glide.with(this).load(MediaHelper.getOwnerAvatar()).circleCrop().into(this.feedbackAvatarView);

        // Example: two URLs make the frame visible, load views 1 and 2, and hide view 3. An empty
        // list hides the whole frame.
        int imageCount = this.imageUrls.size();
        this.feedbackImageFrame.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
        if (imageCount > 0) {
            loadImage(this.feedbackImageView1, this.imageUrls.get(0));
        }
        this.feedbackImageView2.setVisibility(imageCount > 1 ? View.VISIBLE : View.GONE);
        if (imageCount > 1) {
            loadImage(this.feedbackImageView2, this.imageUrls.get(1));
        }
        this.feedbackImageView3.setVisibility(imageCount > 2 ? View.VISIBLE : View.GONE);
        if (imageCount > 2) {
            loadImage(this.feedbackImageView3, this.imageUrls.get(2));
        }
    }

    private void setupReplyButton() {
        // result 3 means the feedback can no longer be replied to
        this.replyButton.setVisibility(result == 3 ? View.GONE : View.VISIBLE);
        this.replyButton.setOnClickListener(this::onReplyClick);
    }

    private void setupReplyList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.replyListView.setLayoutManager(layoutManager);

        this.replyAdapter = new FeedbackReplyAdapter();
        this.replyListView.setAdapter(this.replyAdapter);
    }

    /**
     * The compose screen gets the same feedback id, so a new reply attaches to this thread.
     */
    private void onReplyClick(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("id", this.feedbackId);
        launchIntentForResult(intent, 1);
    }

    /**
     * Posts the id as "item_id". The final true is passed through to NetworkApi unchanged.
     */
    private void loadReplies() {
        HashMap<String, String> form = new HashMap<>();
        form.put("item_id", this.feedbackId);
        NetworkApi.getInstance().postForm(this, "setting/feedback/detail", form,
                new NetworkApi.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject responseData) {
                        JSONObject item = responseData.optJSONObject("item");
                        // When "item" is absent or empty, the current replies stay as they are.
                        // When "comments" is absent, the list is cleared and stays empty.
                        if (!AppUtils.isEmpty(item)) {
                            replies.clear();
                            JSONArray items = item.optJSONArray("comments");
                            if (!AppUtils.isEmpty(items)) {
                                for (int i = 0, len = items.length(); i < len; i++) {
                                    JSONObject replyJson = items.optJSONObject(i);
                                    // Server order is kept, so the last index holds the reply that
                                    // scrollToLatestReply treats as the latest.
                                    replies.add(FeedbackReply.fromJSON(replyJson));
                                }
                            }
                            replyAdapter.notifyDataSetChanged();
                            // scroll to the latest reply
                            if (replies.size() > 0) {
                                // Posted so that it runs after the RecyclerView lays out the new
                                // items. Otherwise canScrollVertically would still see the old
                                // content.
                                replyListView.post(()->{scrollToLatestReply();});
                            }
                        }
                    }

                    @Override
                    public void onError(JSONObject responseData) {
                    }
                }, true);
    }

    private void scrollToLatestReply() {
        // Scrolls only if content extends below the viewport, so a short thread leaves the header
        // expanded. Example: with 5 replies that overflow, it scrolls to position 4 and collapses
        // the app bar.
        if (this.replyListView.canScrollVertically(1)) {
            this.replyListView.smoothScrollToPosition(this.replies.size() - 1);
            this.feedbackBar.setExpanded(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops ResumeEvent from reaching a destroyed activity and triggering a
        // reload on unbound views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The event carries nothing that is used; its arrival alone refetches the thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFeedbackReply(ResumeEvent ignored) {
        loadReplies();
    }

    /**
     * Reads the activity's replies list directly rather than holding its own copy. The row layout
     * is chosen by getItemViewType from senderId.
     */
    private class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyHolder> {

        @Override
        public void onBindViewHolder(@NonNull FeedbackReplyHolder holder, int position) {
            FeedbackReply reply = replies.get(position);
            if (reply != null) {
                // sender id 1 is the support team
                if (reply.senderId == 1L) {
                    holder.avatarView.setImageResource(R.drawable.logo_round);
                    holder.nickView.setText(R.string.thirder_team);
                } else {
                    // Replies not from the support team show the current user's own avatar and
                    // nickname, not data taken from the reply.
                    Glide.with(FeedbackDetailActivity.this)
                            .load(MediaHelper.getOwnerAvatar()).circleCrop()
                            .placeholder(R.drawable.default_avatar).into(holder.avatarView);
                    holder.nickView.setText(UserDataManager.getInstance().getProfile().nickname);
                }
                holder.timeView.setText(DateUtil.formatDate(new Date(reply.replyTime), DateUtil.isoDateFormat));
                holder.contentView.setText(reply.replyContent);
                // Assumes replyImageList is non-null. Example: four images show three thumbnails
                // and ignore the fourth.
                int imageCount = reply.replyImageList.size();
                // Every visibility is set on every bind, because recycled holders keep whatever
                // state the previous row left.
                holder.imagesFrame.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
                holder.imageView1.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
                if (imageCount > 0) {
                    loadImage(holder.imageView1, reply.replyImageList.get(0));
                }
                holder.imageView2.setVisibility(imageCount > 1 ? View.VISIBLE : View.GONE);
                if (imageCount > 1) {
                    loadImage(holder.imageView2, reply.replyImageList.get(1));
                }
                holder.imageView3.setVisibility(imageCount > 2 ? View.VISIBLE : View.GONE);
                if (imageCount > 2) {
                    loadImage(holder.imageView3, reply.replyImageList.get(2));
                }
            }
        }

        @NonNull
        @Override
        public FeedbackReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 inflates the support layout and any other value inflates the owner
            // layout.
            return new FeedbackReplyHolder(LayoutInflater.from(FeedbackDetailActivity.this)
                    .inflate(viewType == 1 ? R.layout.v_feedback_reply_support : R.layout.v_feedback_reply_owner, null));
        }

        @Override
        public int getItemCount() {
            return replies.size();
        }

        @Override
        public int getItemViewType(int position) {
            FeedbackReply reply = replies.get(position);
            // A null entry gets type 2, the owner layout. onBindViewHolder then skips it and
            // leaves the row as inflated or recycled.
            return reply != null && reply.senderId == 1L ? 1 : 2;
        }
    }

    private void loadImage(ImageView imageView, String imageUrl) {
        // Cleared first so that a recycled view cannot open the previous row's image while the new
        // one loads.
        imageView.setOnClickListener(null);
        Glide.with(this).load(MediaHelper.getFeedbackImageUrl(imageUrl))
                .transform(new RoundedCornersTransform(5.0F)).placeholder(R.drawable.bg_gray_c5)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The view becomes clickable only after a successful load, so a failed
                        // image stays non-clickable. The raw imageUrl is passed on, not the URL
                        // mapped by MediaHelper.
                        imageView.setOnClickListener((view) -> openImage(imageUrl, view));
                        // Returning false in both callbacks lets Glide go on to set the result or
                        // error into the target itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    private void openImage(String imageUrl, View sourceView) {
        // Only imageUrl is used; sourceView is accepted but not read.
        UserActions.showPhoto(this, "", imageUrl, 99);
    }

    /**
     * Looks up the child views once per inflated row. Both reply layouts must define these ids, or
     * findViewById returns null and binding fails.
     */
    private static class FeedbackReplyHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickView;
        TextView timeView;
        TextView contentView;

        View imagesFrame;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;

        public FeedbackReplyHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.fb_reply_avatar);
            nickView = itemView.findViewById(R.id.fb_reply_nick);
            contentView = itemView.findViewById(R.id.fb_reply_content);
            timeView = itemView.findViewById(R.id.fb_reply_time);
            imagesFrame = itemView.findViewById(R.id.fb_reply_images);
            imageView1 = itemView.findViewById(R.id.fb_image_1);
            imageView2 = itemView.findViewById(R.id.fb_image_2);
            imageView3 = itemView.findViewById(R.id.fb_image_3);
        }
    }
}
