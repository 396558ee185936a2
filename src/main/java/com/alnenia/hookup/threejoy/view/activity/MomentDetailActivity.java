/*
 * Shows one moment with its likers and a paged comment list, and lets the user comment, reply,
 * delete the moment or report and block its sender. onCreate gets the moment from PendingStore by
 * a long key, or builds a bare one from a moment id. It fetches the full detail over the network
 * only when the sender is unknown. Likers and comments are loaded through separate NetworkApi
 * requests. Their callbacks mutate the likers and comments lists, which the grid adapter and the
 * inner CommentAdapter read directly. A new comment is inserted at the top, its count is pushed to
 * the moment view and a MomentEvent is posted.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.hookup.threejoy.PendingStore;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.MomentEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.model.MomentComment;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.widget.ListenableEditText;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;
import com.alnenia.hookup.threejoy.view.widget.moment.MomentCommentViewHolder;
import com.alnenia.hookup.threejoy.view.widget.moment.MomentItemView;
import com.alnenia.hookup.threejoy.view.widget.moment.MomentLikerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MomentDetailActivity extends BaseActivity
{
    @BindView(R.id.moment_comment_moment)
    MomentItemView momentView;
    @BindView(R.id.moment_comment_layout)
    SmartRefreshLayout commentLayout;
    @BindView(R.id.moment_comment_list)
    RecyclerView commentListView;
    @BindView(R.id.moment_comment_liker_list)
    GridView likerListView;
    @BindView(R.id.moment_comment_text)
    ListenableEditText commentInput;
    @BindView(R.id.moment_comment_send)
    TextView sendButton;

    private Unbinder unbinder;
    private Moment moment;
    /**
     * Size of comments at the last refresh. refreshCommentList uses it to find the newly appended
     * rows, so it must be updated after the list changes.
     */
    private int commentCount = 0;
    /**
     * Position of this moment in the caller's list, or -1 when none is given; it is passed on to
     * UserActions.deleteMoment.
     */
    private int index;
    private List<MomentComment> comments = new ArrayList<>();
    private MomentLikerAdapter likerAdapter;
    private List<People> likers = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Last requested comment page, starting at 1. It is stepped back when a load-more fails or
     * returns nothing, so the same page is requested again.
     */
    private int page;
    /**
     * Sender id and nick of the comment being replied to. An empty id means a plain comment on the
     * moment.
     */
    private String replyToId;
    private String replyToNick;

    @OnClick(R.id.title_back_1)
    void onBackClick(View view)
    {
        onBackPressed();
    }

    @OnClick(R.id.moment_comment_more)
    void onMoreAction(View view)
    {
        // The menu depends on ownership: others' moments get report and block, the user's own
        // moment gets delete.
        if (!UserActions.isSelf(moment.getSenderId()))
        {
            showOthersMomentMenu();
        }
        else
        {
            showOwnMomentMenu();
        }
    }

    @OnTextChanged(R.id.moment_comment_text)
    void onCommentChange(CharSequence sequence)
    {
        // Turns the send button to the main color only when the input holds text other than
        // whitespace, and back to gray otherwise.
        sendButton.setTextColor(getResources().getColor(commentInput.getText().toString().trim()
            .length() > 0 ? R.color.main_color : R.color.gray_bfbfbf));
    }

    @OnClick(R.id.moment_comment_send)
    void onSend(View view)
    {
        if (commentInput.getText().toString().trim().length() > 0)
        {
            ScreenUtils.hideKeyboard(this);
            sendComment();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_mo_comment);
        unbinder = ButterKnife.bind(this);

        // A positive moment_data key means the caller left a full Moment in PendingStore.
        // Otherwise only the moment_id extra is known and the rest is fetched later.
        index = getIntent().getIntExtra("index", - 1);
        long dataId = getIntent().getLongExtra("moment_data", 0);
        if (dataId > 0)
        {
            moment = (Moment)PendingStore.getInstance().take(dataId);
        }
        else
        {
            moment = new Moment();
            moment.setMomentId(getIntent().getStringExtra("moment_id"));
        }

        // Without a moment id nothing can be loaded, so the user gets an OK dialog whose callback
        // leaves the activity.
        if (!AppUtils.isEmpty(moment) && !AppUtils.isEmpty(moment.getMomentId()))
        {
            loadMomentDetail();
            setupLikerGrid();
            setupCommentList();
            setupCommentInput();

            loadLikers();
            loadComments(false);
        }
        else
        {
            DialogUtils.showDialogWithOk(this, getString(R.string.moment_is_gone), this::exitOnMissing);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        ScreenUtils.hideKeyboard(this);
        TransitionUtils.applyTransition(this, 11);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unbinder.unbind();
    }

    private void exitOnMissing()
    {
        onBackPressed();
    }

    private void loadMomentDetail()
    {
        // A moment with no sender id holds only its id, so the detail is fetched from
        // moment/detail; a moment taken from PendingStore with a sender is shown right away.
        if (moment == null || AppUtils.isEmpty(moment.getSenderId()))
        {
            HashMap<String, String> args = new HashMap<>();
            args.put("moment_id", moment.getMomentId());
            NetworkApi.getInstance().postForm(this, "moment/detail", args, new NetworkApi.ResponseCallback()
            {
                @Override
                public void onSuccess(JSONObject data)
                {
                    // Skips the result when momentView is null, as it is once the bindings are
                    // cleared after the activity is destroyed.
                    if (momentView == null)
                    {
                        return;
                    }
                    moment = Moment.fromJSON(data.optJSONObject("detail"));
                    momentView.setData(moment);
                }

                @Override
                public void onError(JSONObject data)
                {
                    if (momentView == null)
                    {
                        return;
                    }
                    DialogUtils.showDialogWithOk(MomentDetailActivity.this,
                        getString(R.string.moment_is_gone), MomentDetailActivity.this::exitOnMissing);
                }
            }, false);
        }
        else
        {
            momentView.setData(moment);
        }
    }

    private void sendComment()
    {
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", UserDataManager.getInstance().getProfile().getId());
        // A reply is sent with the reply_content string, built from the target's nick and the
        // typed text, and carries the target id in the at field; a plain comment sends the raw
        // text.
        final String content = AppUtils.isEmpty(replyToId) ?
            commentInput.getText().toString() :
            getString(R.string.reply_content, replyToNick, commentInput.getText().toString());
        args.put("content", content);
        args.put("moment_id", moment.getMomentId());
        if (!AppUtils.isEmpty(replyToId))
            args.put("at", replyToId);
        NetworkApi.getInstance().postForm(this, "moment/comment", args,
            new NetworkApi.ResponseCallback()
            {
                @Override
                public void onSuccess(JSONObject data)
                {
                    if (commentInput == null)
                    {
                        return;
                    }
                    String id = data.optString("id");
                    MomentComment comment = new MomentComment();
                    comment.setCommentId(id);
                    comment.setContent(content);
                    commentInput.setText("");
                    comment.setSenderId(UserDataManager.getInstance().getProfile().getId());
                    comment.setSenderNick(UserDataManager.getInstance().getProfile().getNickname());
                    comment.setSenderAvatar(
                        UserDataManager.getInstance().getProfile().getWrappedHeadImage());
                    comment.setCreateTime(System.currentTimeMillis());
                    comment.setReplyAt(replyToId);
                    ScreenUtils.hideKeyboard(MomentDetailActivity.this);
                    // The new comment goes to index 0. With exactly one row that has no comment
                    // id, that row is the placeholder and is replaced; otherwise the comment is
                    // inserted in front of the existing ones.
                    if (comments.size() == 1)
                    {
                        // A single comment without id is the "no data" placeholder row
                        if (AppUtils.isEmpty(comments.get(0).getCommentId()))
                        {
                            comments.set(0, comment);
                        }
                        else
                        {
                            comments.add(0, comment);
                        }
                    }
                    else
                    {
                        comments.add(0, comment);
                    }
                    commentAdapter.notifyDataSetChanged();
                    // Resets the counter to the new size, so a later page load notifies only the
                    // rows it appends after this point.
                    commentCount = comments.size();
                    // Updates the moment's count locally and shares it through MomentEvent, so
                    // other screens that observe the event can show the same number without a
                    // reload.
                    moment.setCommentCount(moment.getCommentCount() + 1);
                    refreshMomentView();
                    EventBus.getDefault().post(new MomentEvent(moment));

                    setReplyTarget(null, "");
                    scrollToTopDeferred();
                }

                @Override
                public void onError(JSONObject data)
                {
                    ToastUtils.showShortToastRes(R.string.post_comment_error);
                }
            }, true);
    }

    private void refreshMomentView()
    {
        momentView.setCommentCount(moment);
    }

    private void loadLikers()
    {
        HashMap<String, String> args = new HashMap<>();
        args.put("moment_id", moment.getMomentId());
        // Asks for up to 20 likers in one request; there is no paging for likers.
        args.put("num", "20");
        NetworkApi.getInstance().postForm(this, "moment/like_list", args,
            new NetworkApi.ResponseCallback()
            {
                @Override
                public void onSuccess(JSONObject data)
                {
                    JSONArray array = data.optJSONArray("list");
                    if (!AppUtils.isEmpty(array))
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject json = array.optJSONObject(i);
                            People people = new People(json.optString("uid"),
                                json.optString("nickname"), json.optString("headimg"), 0, 0);
                            // Skips likers already in the list, which relies on People equality,
                            // so repeated loads do not add duplicates.
                            if (!likers.contains(people))
                            {
                                likers.add(people);
                            }
                        }
                        refreshLikers();
                    }
                }

                @Override
                public void onError(JSONObject data)
                {

                }
            }, false);
    }

    private void refreshLikers()
    {
        likerAdapter.notifyDataSetChanged();
    }

    private void setupLikerGrid()
    {
        likerAdapter = new MomentLikerAdapter(this, likers);
        likerListView.setAdapter(likerAdapter);
    }

    private void setupCommentList()
    {
        commentLayout.setOnLoadMoreListener(this::onLoadMore);
        LinearLayoutManager layoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentListView.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
    }

    private void onLoadMore(RefreshLayout refreshLayout)
    {
        loadComments(true);
    }

    private void loadComments(boolean more)
    {
        // A fresh load resets to page 1; a load-more asks for the next page. For example, after
        // page 2 a load-more requests page 3.
        page = more ? page + 1 : 1;
        HashMap<String, String> args = new HashMap<>();
        args.put("moment_id", moment.getMomentId());
        args.put("per_page", "30");
        args.put("page", Integer.valueOf(page).toString());
        NetworkApi.getInstance().postForm(this, "moment/comment_list", args,
            new NetworkApi.ResponseCallback()
            {
                @Override
                public void onSuccess(JSONObject data)
                {
                    if (commentLayout == null)
                    {
                        return;
                    }
                    JSONArray array = data.optJSONArray("comments");
                    if (!AppUtils.isEmpty(array))
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject json = array.optJSONObject(i);
                            MomentComment comment = MomentComment.fromJSON(json);
                            comments.add(comment);
                        }
                    }

                    if (more)
                    {
                        // A page with no comments ends load-more with no more data. The page is
                        // then stepped back, so after an empty page 3 the counter returns to 2 and
                        // the next pull asks for page 3 again.
                        boolean noMore = AppUtils.isEmpty(array);
                        commentLayout.finishLoadMore(100, true, noMore);
                        if (page > 1 && noMore)
                        {
                            page--;
                        }
                    }
                    refreshCommentList();

                    // An empty comment shows the "no data" row
                    if (comments.size() == 0)
                    {
                        comments.add(new MomentComment());
                    }
                    // When the list was empty this counts the placeholder row, so the counter
                    // becomes 1 and not 0.
                    commentCount = comments.size();
                }

                @Override
                public void onError(JSONObject data)
                {
                    if (commentLayout == null)
                    {
                        return;
                    }
                    if (more)
                    {
                        commentLayout.finishLoadMore(100, false, false);
                    }
                    if (comments.size() == 0)
                    {
                        comments.add(new MomentComment());
                    }
                    // A failed request rolls the page back the same way, so a later pull retries
                    // the page that failed.
                    if (page > 1) page--;
                    refreshCommentList();
                }
            }, !more);
    }

    private void refreshCommentList()
    {
        // With no earlier rows the whole list is redrawn. Otherwise only the appended range is
        // announced: with 30 rows counted and 60 now, notifyItemRangeInserted(30, 30).
        if (commentCount == 0)
        {
            commentAdapter.notifyDataSetChanged();
        }
        else
        {
            if (comments.size() > commentCount)
            {
                commentAdapter.notifyItemRangeInserted(commentCount, comments.size() - commentCount);
            }
        }
    }

    private void setupCommentInput()
    {
        // Pressing back in the input clears the reply target, so the hint returns to a plain
        // comment prompt.
        commentInput.addKeyCodeListener(KeyEvent.KEYCODE_BACK, this::resetReplyTarget);
    }

    private void onReplyClick(MomentComment comment, View view)
    {
        setReplyTarget(comment.getSenderId(), comment.getSenderNick());
        ScreenUtils.showKeyboard(this);
        commentInput.requestFocus();
    }

    private void resetReplyTarget()
    {
        setReplyTarget(null, "");
    }

    private void deleteMoment()
    {
        UserActions.deleteMoment(this, moment, index, this::exitAfterDelete);
    }

    private void exitAfterDelete()
    {
        onBackPressed();
    }

    private void scrollToTopDeferred()
    {
        commentListView.post(this::scrollCommentsToTop);
    }

    private void blockAndExit()
    {
        onBackPressed();
        ToastUtils.showShortToastRes(R.string.block_success);
    }

    private class CommentAdapter
        extends RecyclerView.Adapter<MomentCommentViewHolder>
    {
        @Override
        @NonNull
        public MomentCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // View type 1 inflates a normal comment row and type 0 inflates the no-data row.
            // getItemViewType decides the type from whether the comment has content.
            return new MomentCommentViewHolder(
                LayoutInflater.from(MomentDetailActivity.this)
                    .inflate(viewType == 1 ? R.layout.v_comment_item : R.layout.v_comment_no_data,
                        null));
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the position as the id, so ids change when a comment is inserted at the top.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull MomentCommentViewHolder holder, int position)
        {
            final MomentComment comment = comments.get(position);
            // Placeholder rows have no content and use the no-data layout, so there is nothing to
            // bind.
            if (comment == null || AppUtils.isEmpty(comment.getContent()))
            {
                return;
            }

            RequestBuilder requestBuilder =
                Glide.with(MomentDetailActivity.this).load(UserActions.isSelf(comment.getSenderId())
                    ? MediaHelper.getOwnerAvatar()
                    : MediaHelper.getMediaUrl(comment.getSenderAvatar(), MediaHelper.AVATAR, comment.getSenderId()))
                    .circleCrop();
            ((RequestBuilder)requestBuilder.placeholder(R.drawable.default_avatar)).into(holder.avatar);
            holder.nick.setText(comment.getSenderNick());
            if (! AppUtils.isEmpty(comment.getReplyAt()))
            {
                SpannableStringBuilder spanStr =
                    new SpannableStringBuilder(comment.getContent());
                // In replies the text from the first "@" up to the first space is colored. For
                // example, "@Ann hi" gives indexes 0 and 4 and colors "@Ann". If no space comes
                // after the "@", the text stays plain.
                int idxStart = comment.getContent().indexOf("@");
                int idxEnd = comment.getContent().indexOf(" ");
                if (idxStart >=0  && idxEnd> idxStart)
                {
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FB6046")), idxStart,
                        idxEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.msg.setText(spanStr);
            }
            else
            {
                holder.msg.setText(comment.getContent());
            }
            holder.time.setText(DateUtil.formatTimestamp(comment.getCreateTime()));
            View.OnClickListener replyAction =
                view -> onReplyClick(comment, view);
            holder.nick.setOnClickListener(replyAction);
            holder.msg.setOnClickListener(replyAction);
            holder.avatar.setOnClickListener(
                view -> UserActions.openUserInfo(MomentDetailActivity.this, null,
                    new People(comment.getSenderId(), comment.getSenderNick(),
                        comment.getSenderAvatar(), 0, 1)));
        }

        @Override
        public int getItemViewType(int position)
        {
            final MomentComment comment = comments.get(position);
            // Returns 1 for a comment with content and 0 for a null or empty comment, the
            // placeholder added when there are no comments.
            return comment != null && ! AppUtils.isEmpty(comment.getContent()) ? 1 : 0;
        }

        @Override
        public int getItemCount()
        {
            return comments.size();
        }
    }

    private void setReplyTarget(String id, String nick)
    {
        replyToId = id;
        replyToNick = nick;
        // The hint shows the reply_header text with the nick while replying, and the comment_on
        // text otherwise.
        commentInput.setHint(AppUtils.isEmpty(id) ?
            getString(R.string.comment_on) :
            getString(R.string.reply_header, nick));
    }

    private void showOwnMomentMenu()
    {
        DialogFactory.createImageDialog(this, R.layout.p_delete, this::onDeleteMenuClick, true)
            .show();
    }

    private void showOthersMomentMenu()
    {
        DialogFactory.createImageDialog(this, R.layout.p_report, this::onReportMenuClick, true)
            .show();
    }

    private void onReportMenuClick(PopupWindow window, View v)
    {
        window.dismiss();
        // Dispatches on the id of the clicked menu view. Blocking leaves the screen through
        // blockAndExit once it is done; reporting stays on the screen.
        switch (v.getId())
        {
            case R.id.popmenu_report_abuse:
                UserActions.reportUser(this, moment.getSenderId());
                break;

            case R.id.popmenu_add_to_blocklist:
                UserActions.blockUser(this, moment.getSenderId(), true,
                    this::blockAndExit);
                break;

            default:
                break;
        }
    }

    private void onDeleteMenuClick(PopupWindow window, View v)
    {
        window.dismiss();
        switch (v.getId())
        {
            case R.id.popmenu_delete:
                // The confirm dialog opens 300 ms after the popup is dismissed rather than at
                // once; the moment is deleted only if the user confirms.
                commentListView.postDelayed(this::confirmDelete, 300);
                break;

            default:
                break;
        }
    }

    private void confirmDelete()
    {
        DialogUtils.showDialogWithCallbacks(this, getString(R.string.sure_delete_moment),
            R.string.delete, this::deleteMoment, R.string.cancel, () ->
            {
            });
    }

    private void scrollCommentsToTop()
    {
        commentListView.scrollToPosition(0);
    }

}
