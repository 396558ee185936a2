/*
 * Shows a paged, pull-to-refresh list of people records fetched from the server service named in
 * the fragment's arguments. It also has an empty-state panel and an upgrade mask for users who are
 * not VIP. onCreateView reads the arguments into fields and request parameters, binds the views
 * and schedules an automatic refresh. Refresh and load-more both go through loadPage, whose
 * callback fills the shared records list and calls updateViews to choose between list, empty state
 * and mask. Row taps open a profile, the VIP purchase page or, on the block list, an unblock
 * dialog. EventBus events reload the list when the user becomes VIP and clear badges while the
 * fragment is resumed.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.alnenia.hookup.threejoy.event.CountHolder;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.event.ScrollEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Record;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.widget.SafeLinearLayoutManager;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordListFragment extends Fragment {

  @BindView(R.id.track_list)
  RecyclerView recordListView;

  @BindView(R.id.track_list_no_data) LinearLayout noDataView;

  @BindView(R.id.track_list_no_data_reason) TextView noDataReason;

  @BindView(R.id.track_list_no_data_icon) ImageView noDataIconView;

  @BindView(R.id.track_list_layout) SmartRefreshLayout refreshLoadLayout;

  @BindView(R.id.track_list_mask) View maskView;

  @BindView(R.id.track_list_mask_title) TextView maskTitleView;

  @BindView(R.id.track_list_mask_tip) TextView maskTipView;

  @BindView(R.id.track_list_no_data_try_again)
  TextView retryButton;

  private Unbinder unbinder;
  /**
   * Service path posted to by loadPage; it also selects block-list behaviour for row clicks and
   * for parsed records.
   */
  private String serviceName;
  private int noDataReasonRes;
  private int noDataIconRes;
  private int noDataButtonTextRes;
  /**
   * 0 hides the retry button; 1 and 2 pick special actions in onRetryAction, and any other value
   * retries the load.
   */
  private int noDataAction;
  private String maskTip;
  private int maskTitleRes;
  private ArrayList<Record> records = new ArrayList<>();
  private RecordAdapter adapter;
  /**
   * Sent with every page request; holds the argument params plus per_page and page, which loadPage
   * overwrites on each call.
   */
  HashMap<String, String> requestParams = new HashMap<>();
  private String paramType;
  /**
   * 1-based page last requested; rolled back when a load-more returns nothing or fails, so the
   * same page is requested again.
   */
  private int pageIndex;
  /**
   * The server's count field, used only in the upgrade mask title, not for paging.
   */
  private int totalCount;
  /**
   * When true, rows are locked and the mask is shown for users whose profile is not VIP.
   */
  private boolean needMembershipFlag = false;
  private int badgeType;
  /**
   * True between onResume and onPause; gates badge clearing on ScrollEvent.
   */
  private boolean resumed = false;
  

  private class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {

    private String getSubtitle(People feed) {
      // A distance in (0, 100] is shown as km away; 0, a negative value or anything over 100 falls
      // back to country and city, so 150 shows the location.
      return feed.getDistance() <= 100 && feed.getDistance() > 0 ? AppUtils.formatKmAway(feed.getDistance())
          : ProfileUtils.formatCountryCity(feed.getCountry(), feed.getCity());
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
      Record item = records.get(position);
      People p = item.getPeople();
      String avatarUrl = MediaHelper.getMediaUrl(p.getHeadImage(), MediaHelper.AVATAR, p.getId());
      // add_time is kept in seconds; multiplying by 1000L converts it to milliseconds in long
      // arithmetic.
      String time = DateUtil.formatTimestamp(item.getTime() * 1000L);
      // Evaluated at bind time, and the click lambdas below capture this value, so rows follow the
      // VIP status as it was when they were bound.
      boolean locked = needMembershipFlag && !UserDataManager.getInstance().getProfile().isVip();
      Glide.with(RecordListFragment.this).load(avatarUrl).circleCrop()
          .placeholder(R.drawable.default_avatar).into(holder.avatarView);
      holder.nickView.setText(p.getNickname());
      holder.ageGenderView.setText(ProfileUtils.formatAgeGender(p));
      holder.locationView.setText(locked ? getString(R.string.tab_to_check) : getSubtitle(p));
      holder.timeView.setText(time);
      holder.vipView.setVisibility(p.isVip() ? View.VISIBLE : View.GONE);
      holder.verifyView.setVisibility(p.isVerified() ? View.VISIBLE : View.GONE);

      holder.avatarView.setOnClickListener(v -> {
        if (locked) {
          UserActions.openVipPurchasePage(((BaseActivity) getActivity()), 3);
        } else {
          String imgUrl = p.getHeadImage();
          if (!AppUtils.isEmpty(imgUrl)) {
            UserActions.showPhoto(((BaseActivity) getActivity()), p.getId(), p.getHeadImage(), 1);
          }
        }
      });

      holder.itemView.setOnClickListener(v -> {
        try {
          // Block-list rows never open a profile; a tap offers unblocking instead.
          if ("user/block_list".equals(serviceName)) {
            // 显示取消黑名单对话框弹出框
            showUnblockDialog(item);
          } else {
            if (!locked) {
              UserActions.openUserInfo(getActivity(), null, p);
            } else {
              UserActions.openVipPurchasePage(((BaseActivity) getActivity()), 3);
            }
          }
        } catch (Exception ex) {
          // Any failure while opening the target is logged, not rethrown, so one bad row cannot
          // crash the click handler.
          Log.e("RecordList", "Openfire user details error", ex);
        }
      });
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      View v = LayoutInflater.from(getActivity()).inflate(R.layout.v_record_item, null);
      return new RecordViewHolder(v);
    }

    @Override
    public int getItemCount() {
      return records.size();
    }
  }

  private static class RecordViewHolder extends RecyclerView.ViewHolder {

    TextView timeView;

    ImageView avatarView;

    TextView nickView;

    TextView ageGenderView;

    TextView locationView;

    ImageView vipView;

      ImageView verifyView;


    public RecordViewHolder(@NonNull View itemView) {
      super(itemView);

      timeView = itemView.findViewById(R.id.track_item_time);
      avatarView = itemView.findViewById(R.id.track_item_avatar);
      nickView = itemView.findViewById(R.id.track_item_nick);
      ageGenderView = itemView.findViewById(R.id.track_item_age_gender);
      locationView = itemView.findViewById(R.id.track_item_location);
      vipView = itemView.findViewById(R.id.track_item_vip);
        verifyView = itemView.findViewById(R.id.track_item_verify);
    }
  }

  /**
   * The Bundle keys read in onCreateView (service, need_membership, the no_data and mask keys,
   * params) configure the list; missing keys fall back to defaults there.
   */
  public static RecordListFragment newInstance(Bundle args) {
    //接收参数并传递到Fragment中
    RecordListFragment fragment = new RecordListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_record_list, container, false);

    // Guarded so that recreating the view for the same fragment instance does not register twice;
    // onDestroyView unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    unbinder = ButterKnife.bind(this, view);

    if (getArguments() != null) {
      serviceName = getArguments().getString("service");
      needMembershipFlag = getArguments().getBoolean("need_membership", false);
      noDataIconRes = getArguments().getInt("no_data_icon", R.drawable.no_kiss);
      noDataReasonRes = getArguments().getInt("no_data_tip", R.string.no_kiss_me);
      noDataButtonTextRes = getArguments().getInt("no_data_but_text", 0);
      noDataAction = getArguments().getInt("no_data_action", 0);
      maskTip = getArguments().getString("mask_tip", getString(R.string.upgrade_to_see_like_you));
      maskTitleRes = getArguments().getInt("mask_title_id", R.string.you_have_admirers);
      Bundle pairs = getArguments().getBundle("params");
      // Each value is converted with toString for the form post; the type entry is also kept as
      // paramType for the badge lookup.
      if (pairs != null && pairs.size() > 0) {
        for (String key : pairs.keySet()) {
          if ("type".equals(key)) {
            paramType = (String) pairs.get(key);
          }
          requestParams.put(key, pairs.get(key).toString());
        }
      }

      // Maps service and type to a badge kind; refreshBadge acts only when the result is positive.
      badgeType = UserActions.listTypeOf(serviceName, paramType);
    }

    setupList(view);
    setupRefresh();
    bindNoData(view);
    bindMaskTip(view);

    return view;
  }

  private void bindMaskTip(View view) {
    maskTipView.setText(maskTip);
  }

  private void bindNoData(View view) {
    noDataIconView.setImageResource(noDataIconRes);
    noDataReason.setText(noDataReasonRes);
    retryButton.setVisibility(noDataAction == 0 ? View.GONE : View.VISIBLE);
    if (noDataButtonTextRes != 0) {
      retryButton.setText(noDataButtonTextRes);
    }
    // Replaces the listener the view binding attached to the same button, so a tap runs
    // openProfileEdit and then onRetryAction.
    retryButton.setOnClickListener(v -> {
      openProfileEdit(v);
      onRetryAction(v);
    });
  }

  private void setupRefresh() {
    refreshLoadLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    refreshLoadLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    // delayAutoRefresh checks refreshLoadLayout because unbind may have nulled it during the 150
    // ms delay.
    refreshLoadLayout.postDelayed(() -> delayAutoRefresh(), 150L);
  }

  private void setupList(View view) {
    SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity(),
        RecyclerView.VERTICAL, false, () -> onRefreshRequested());
    recordListView.setLayoutManager(layoutManager);

    adapter = new RecordAdapter();
    recordListView.setAdapter(adapter);
  }

    private void openProfileEdit(View view) {
        // Only the edit-profile button text opens the profile editor; onRetryAction still runs
        // afterwards with noDataAction.
        if (noDataButtonTextRes == R.string.edit_profile) {
            ((BaseActivity) getActivity()).openActivity(getActivity(), ProfileModifyActivity.class);
    }
  }

  private void onRefresh(RefreshLayout refreshLayout) {
    loadPage(true);
  }

  private void onLoadMore(RefreshLayout refreshLayout) {
    loadPage(false);
  }

  private void delayAutoRefresh() {
    if (refreshLoadLayout == null) {
      return;
    }
    refreshLoadLayout.autoRefresh();
  }

  private void onRefreshRequested() {
    clearRecords();
  }

  private void clearRecords() {
    // Hides the empty state and mask before emptying, so stale panels are not shown while the
    // reload runs; autoRefresh leads to onRefresh and loadPage(true).
    noDataView.setVisibility(View.GONE);
    maskView.setVisibility(View.GONE);
    records.clear();
    adapter.notifyDataSetChanged();
    refreshLoadLayout.autoRefresh();
  }


  private void loadPage(final boolean refresh) {
    // Refresh restarts at page 1; load-more advances first, for example from 2 to 3, so the
    // rollbacks below can undo it.
    pageIndex = refresh ? 1 : pageIndex + 1;
    requestParams.put("per_page", "20");
    requestParams.put("page", String.valueOf(pageIndex));

    NetworkApi.getInstance().postForm(getActivity(), serviceName, requestParams,
        new NetworkApi.ResponseCallback() {

          // noMore matters only for load-more. A refresh marks no more data for users who are not
          // VIP, so they see only the first page. A load-more reports no more data unless the user
          // is VIP and the page was not empty.
          private void finishRefreshing(boolean success, boolean noMore) {
            if (refresh) {
              refreshLoadLayout.finishRefresh(success);
              if (!UserDataManager.getInstance().getProfile().isVip()) {
                refreshLoadLayout.setNoMoreData(true);
              }
            } else {
              refreshLoadLayout.finishLoadMore(100, success,
                  !noMore && UserDataManager.getInstance().getProfile().isVip() ? false : true);
            }
          }

          @Override
          public void onSuccess(JSONObject object) {
            // optInt yields 0 when the count field is absent.
            totalCount  = object.optInt("count");
            JSONArray jsonArray = object.optJSONArray("result");
            // A refresh clears records first, even when the page comes back empty.
            if (refresh) {
              records.clear();
            }
            if (!AppUtils.isEmpty(jsonArray)) {

              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.optJSONObject(i);
                // Entries that optJSONObject cannot read as objects are skipped rather than
                // failing the whole page.
                if (!AppUtils.isEmpty(data)) {
                  People feed = People.fromJSON(data);
                  long time = data.optLong("add_time");
                  // Any service whose name contains "block" marks its people as blocked.
                  if (serviceName.contains("block")) {
                    feed.setBlocked(true);
                  }

                  records.add(new Record(feed, time));
                }
              }
            }

            // records has already changed at this point; this return only skips view work once the
            // view is gone.
            if (recordListView == null) return;
            updateViews();

            // A missing or empty result array is treated as the end of the list.
            boolean loadAll = jsonArray == null || jsonArray.length() == 0;
            finishRefreshing(true, loadAll);
            // Example: a load-more asks for page 3 and gets nothing, so pageIndex goes back to 2
            // and the next load-more asks for 3 again. An empty refresh keeps page 1.
            if (loadAll && pageIndex > 1) {
              pageIndex--;
            }
          }

          @Override
          public void onError(JSONObject object) {
            if (recordListView == null) return;
            // A failure leaves records untouched, and passing noMore as false keeps load-more
            // available for VIP users.
            finishRefreshing(false, false);
            updateViews();

            // Rolls back a failed page so a retry requests it again; page 1 is never decremented.
            if (pageIndex > 1) {
              pageIndex--;
            }
            ScreenUtils.showError(object, R.string.network_error);
          }
        }, false);
  }

  private void updateViews() {
    // The local list, not the server count, decides between showing rows and showing the empty
    // state.
    boolean hasItems = adapter.getItemCount() > 0;
    if (hasItems) {
      adapter.notifyDataSetChanged();
    }

    recordListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    noDataView.setVisibility(hasItems ? View.GONE : View.VISIBLE);

    // The mask appears over whatever is displayed, including the empty state, whenever membership
    // is needed and the user is not VIP.
    boolean needUpgrade = needMembershipFlag &&
            !UserDataManager.getInstance().getProfile().isVip();
    maskView.setVisibility(needUpgrade ? View.VISIBLE : View.GONE);
    if (needUpgrade) {
      String maskTitle = getString(maskTitleRes, totalCount);
      String totalCountString = Integer.valueOf(totalCount).toString();
      // The first occurrence of the count's digits in the formatted title is enlarged 1.4 times;
      // for totalCount 12 the span covers those two characters.
      int pos = maskTitle.indexOf(totalCountString);
      SpannableStringBuilder textBuilder = new SpannableStringBuilder(maskTitle);
      try {
        RelativeSizeSpan span = new RelativeSizeSpan(1.4f);
        textBuilder.setSpan(span, pos, pos + totalCountString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } catch (IndexOutOfBoundsException e) {
        Log.e("History", "Render vip mask error", e);
      }
      maskTitleView.setText(textBuilder);
    }
  }

  private void showUnblockDialog(Record record) {
    DialogFactory.createImageDialog(getActivity(), R.layout.p_unblock,
        (popup, view) -> onUnblockClicked(record, popup, view), true).show();
  }

  private void onUnblockClicked(Record record, PopupWindow popup, View view) {
    // The popup closes whichever view was tapped; only the unblock button starts unblocking, and
    // the row leaves the list only when the unblock callback runs.
    popup.dismiss();
    if (view.getId() == R.id.popmenu_unblock) {
      // unblock button clicked
      UserActions.unblockUser(getActivity(), record.getPeople().getId(), 
          () -> removeRecord(record));
    }
  }

  private void removeRecord(Record record) {
    // Searches by Record equality when the callback runs, because positions may have shifted while
    // the request was pending.
    int pos = records.indexOf(record);
    if (pos != -1) {
      records.remove(pos);
      adapter.notifyItemRemoved(pos);
      // Rebinds the rows after the removed one so their positions stay current.
      adapter.notifyItemRangeChanged(pos, records.size() - pos);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    // Unbinding nulls the view fields, which the null checks in delayAutoRefresh and in the
    // network callbacks rely on.
    unbinder.unbind();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVipStatusChange(RefreshEvent event) {
    // VIP status changed, refresh pages
    if (UserDataManager.getInstance().getProfile().isVip()) {
      // Reloads only when the user is now VIP; rows then unlock and paging is no longer capped.
      clearRecords(); 
    }
  }

  @OnClick(R.id.track_list_mask_upgrade)
  void onMaskUpgrade(View view) {
    UserActions.openVipPurchasePage(((BaseActivity) getActivity()), 3);
  }

  @OnClick(R.id.track_list_no_data_try_again)
  void onRetryAction(View view) {
    switch (noDataAction) {
      case 1:
        // open my center
        ((BaseActivity) getActivity()).openActivity(getActivity(), MyCenterActivity.class);
        break;
      case 2:
        // go back
        getActivity().finish();
        // Finishes the hosting activity, then posts a CountHolder of zero on the default bus.
        EventBus.getDefault().post(new CountHolder(0));
        break;
      default:
        // try again
        noDataView.setVisibility(View.GONE);
        recordListView.setVisibility(View.VISIBLE);
        refreshLoadLayout.autoRefresh();
        break;
    }
  }

    @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewBadge(ScrollEvent dummy) {
    // Badges are cleared only while resumed; events that arrive during a pause are ignored until
    // onResume clears the badge once.
    if (resumed) {
      refreshBadge();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    refreshBadge();
  }

  private void refreshBadge() {
    if (badgeType > 0) {
      UserActions.clearBadge(getActivity(), badgeType);
    }
  }
}
