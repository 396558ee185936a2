/*
 * Shows a paged list of notices about the user's moments, fetched from "moment/msglist", with
 * pull-to-refresh and load-more. onCreate binds views, then builds the adapter before the refresh
 * listeners. The refresh layout then starts a refresh 100 ms later, and the stored new-moment
 * count is reset to zero. One page counter and one notices list are shared between loadNotices,
 * which fills them from the response, and NoticeAdapter, which renders them. Tapping a row's
 * moment frame opens MomentDetailActivity for that notice's moment id.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.MomentNotice;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentNotifyActivity extends BaseActivity {
  /**
   * Released in onDestroy, which nulls the bound view fields; the null checks on refreshLayout
   * below depend on that.
   */
  private Unbinder unbinder;
  @BindView(R.id.moment_notice_list)
  RecyclerView noticeListView;
  @BindView(R.id.moment_notice_layout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.moment_notice_no_data)
  View noDataView;

  /**
   * One-based page of the last request. It is advanced before each request and moved back when a
   * request returns nothing or fails.
   */
  private int page = 1;

  /**
   * Backing list for NoticeAdapter; created in the constructor so getItemCount never sees null.
   */
  private List<MomentNotice> notices;
  private NoticeAdapter noticeAdapter;

  public MomentNotifyActivity() {
    notices = new ArrayList<>();
  }

  /**
   * Listeners are set before the delayed autoRefresh, so that refresh reaches onRefreshRequested
   * and loads page 1.
   */
  private void setupRefreshLayout() {
    refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
    refreshLayout.postDelayed(this::triggerAutoRefresh, 100);
  }

  private void setupNoticeList() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this,
        RecyclerView.VERTICAL, false);
    noticeListView.setLayoutManager(layoutManager);
    noticeAdapter = new NoticeAdapter();
    noticeListView.setAdapter(noticeAdapter);
  }

  private void onRefreshRequested(RefreshLayout refreshLayout) {
    loadNotices(true);
  }

  private void onLoadMoreRequested(RefreshLayout refreshLayout) {
    loadNotices(false);
  }

  private void triggerAutoRefresh() {
    // refreshLayout is null after onDestroy unbinds, so a delayed call that runs after destruction
    // does nothing.
    if (refreshLayout == null) {
      return;
    }
    refreshLayout.autoRefresh();
  }

  /**
   * Refresh resets to page 1 and load-more moves to the next page. Example: page 3, load more,
   * request page 4; an empty reply sets page back to 3.
   */
  private void loadNotices(boolean refresh) {
    page = refresh ? 1 : (page + 1);
    Map<String, String> params = new HashMap<>();
    // Fifteen notices per page.
    params.put("per_page", "15");
    params.put("page", String.valueOf(page));

    NetworkApi.getInstance().postForm(this, "moment/msglist", params, new NetworkApi.ResponseCallback() {
      @Override
      public void onSuccess(JSONObject data) {
        // The reply can arrive after onDestroy has cleared the views; it is then ignored.
        if (refreshLayout == null) {
          return;
        }
        JSONArray msgArray = data.optJSONArray("msg");
        // On refresh the old notices are replaced only when the reply has items; an empty reply
        // leaves the list as it was.
        if (!AppUtils.isEmpty(msgArray)) {
          if (refresh) {
            notices.clear();
          }
          for (int i = 0; i < msgArray.length(); ++i) {
            MomentNotice notice = MomentNotice.fromJSON(msgArray.optJSONObject(i));
            notices.add(notice);
          }
          noticeAdapter.notifyDataSetChanged();
        }
        // A missing or empty "msg" array counts as no more data. Example: refresh gives page 1, an
        // empty reply drops it to 0, and the next load-more asks for page 1 again.
        boolean noMoreData = msgArray == null || msgArray.length() == 0;
        if (noMoreData) {
          --page;
        }
        // The empty view shows only when a refresh returned nothing; any reply with items hides
        // it.
        noDataView.setVisibility((refresh && noMoreData) ? View.VISIBLE : View.GONE);
        finishLoading(true, noMoreData);
      }

      @Override
      public void onError(JSONObject errorData) {
        if (refreshLayout == null) {
          return;
        }
        // A failed load-more rolls the page back so it is retried; a failed refresh shows the
        // empty view instead.
        finishLoading(false, false);
        if (!refresh) {
          --page;
        } else {
          noDataView.setVisibility(View.VISIBLE);
        }
      }

      // Ends whichever indicator this request started: a refresh, or a load-more that finishes
      // after a 100 ms delay and is told whether more data exists.
      private void finishLoading(boolean success, boolean noMoreData) {
        if (refresh) {
          refreshLayout.finishRefresh(success);
        } else {
          refreshLayout.finishLoadMore(100, success, noMoreData);
        }
      }
    }, false);
  }

  @OnClick(R.id.moment_notice_back)
  void onBack(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    TransitionUtils.applyTransition(this, 11);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.at_mo_notify);
    unbinder = ButterKnife.bind(this);
    setupNoticeList();
    setupRefreshLayout();
    markNoticesSeen();
  }

  private void markNoticesSeen() {
    // Zeroes the stored new-moment count before clearing the matching badge.
    UserDataManager.getInstance().getBadge().setNewMomentCount(0);
    UserActions.clearBadge(this, 2);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  /**
   * Action 3 and action 4 each have their own label; every other code, including unknown ones,
   * uses the comment label.
   */
  private @StringRes int getActionStringRes(int action) {
    switch (action) {
      case 3:
        return R.string.reply_on_post;

      case 4:
        return R.string.like_post;

      default:
        return R.string.comment_on_post;
    }
  }

  /**
   * Caches the row's child views so binding does not search the tree again.
   */
  private static class NoticeViewHolder extends RecyclerView.ViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView contentView;
    TextView actionView;
    ImageView photoView;
    TextView momentContentView;
    TextView timeView;
    View dividerView;

    NoticeViewHolder(View itemView) {
      super(itemView);
      avatarView = itemView.findViewById(R.id.moment_sender_avatar);
      nameView = itemView.findViewById(R.id.moment_sender_name);
      contentView = itemView.findViewById(R.id.moment_comment_content);
      actionView = itemView.findViewById(R.id.moment_notice_action);
      photoView = itemView.findViewById(R.id.user_moment_main_photo);
      momentContentView = itemView.findViewById(R.id.user_moment_content);
      timeView = itemView.findViewById(R.id.moment_create_time);
      dividerView = itemView.findViewById(R.id.moment_notice_top_div);
    }
  }

  private class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
    /**
     * Passes only the moment id, under "moment_id", to the detail screen.
     */
    private void openDetail(MomentNotice notice, View view) {
      Intent intent = new Intent(MomentNotifyActivity.this, MomentDetailActivity.class);
      intent.putExtra("moment_id", notice.getMomentId());
      launchIntent(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
      MomentNotice notice = notices.get(position);
      holder.nameView.setText(notice.getSenderNick());
      holder.timeView.setText(DateUtil.formatTimestamp(notice.getCreateTime()));
      holder.contentView.setText(notice.getContent());
      // Action 4 hides the notice text and shows the top divider; every other action does the
      // reverse.
      holder.contentView.setVisibility(notice.getAction() == 4 ? View.GONE : View.VISIBLE);
      holder.dividerView.setVisibility(notice.getAction() == 4 ? View.VISIBLE : View.GONE);
      holder.actionView.setText(getActionStringRes(notice.getAction()));
      Glide.with(MomentNotifyActivity.this)
          .load(MediaHelper.getMediaUrl(notice.getSenderAvatar(),
              MediaHelper.AVATAR, notice.getSenderId()))
          .circleCrop()
          .placeholder(R.drawable.default_avatar)
          .into(holder.avatarView);
      // A moment with an image shows its thumbnail in place of its text. Both branches set both
      // visibilities because recycled holders keep the previous row's state.
      if (!AppUtils.isEmpty(notice.getMoment().getMomentImage())) {
        holder.photoView.setVisibility(View.VISIBLE);
        holder.momentContentView.setVisibility(View.GONE);
        String thumbUrl = MediaHelper.getMediaUrl(notice.getMoment().getMomentImage(),
            MediaHelper.MOMENT, notice.getMoment().getSenderId());
        Glide.with(MomentNotifyActivity.this)
            .load(thumbUrl)
            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5.0F)))
            .placeholder(R.drawable.image_gray_c2)
            .into(holder.photoView);
      } else {
        holder.photoView.setVisibility(View.GONE);
        holder.momentContentView.setVisibility(View.VISIBLE);
        holder.momentContentView.setText(notice.getMoment().getContent());
      }
      // The listener is replaced on every bind, so a recycled row opens the notice it now shows.
      holder.itemView.findViewById(R.id.user_moment_info_frame).setOnClickListener(view -> openDetail(notice, view));
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(MomentNotifyActivity.this).inflate(R.layout.v_mo_reply_item, null);
      return new NoticeViewHolder(view);
    }

    @Override
    public int getItemCount() {
      // Follows the notices list, which is why loadNotices calls notifyDataSetChanged after
      // changing it.
      return notices.size();
    }
  }
}
