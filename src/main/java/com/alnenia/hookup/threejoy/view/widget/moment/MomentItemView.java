/*
 * Shows one moment with its sender, text, image, like count and comment count, and sends every tap
 * through a single onClick switch keyed by view id. setData binds a Moment and makes this view the
 * click listener; setIndex supplies the position sent with navigation and delete actions. In list
 * mode (1) the report icon is shown and taps post a MomentPosition event; in detail mode (2) the
 * full text is shown. A like updates the moment and the screen at once, then posts to the server
 * and is undone on error. Popup menu items come back into onClick through onPopItemClick.
 */
package com.alnenia.hookup.threejoy.view.widget.moment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.ViewStyleables;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.event.MomentEvent;
import com.alnenia.hookup.threejoy.event.MomentPosition;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.widget.LoadingImageView;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MomentItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Only 1 and 2 are tested. Any other value hides the report icon and ignores navigation taps,
     * like detail mode, but still cuts the text to three lines.
     */
    private int mode = 1; // 1:list  2：detail

    /**
     * Bound by setData and read by every branch of onClick.
     */
    private Moment moment;

    private LinearLayout mainFrame;
    private LoadingImageView momentImage;
    private TextView contentText;
    private ImageView senderHeadImage;
    private TextView senderNickText;
    private TextView profileText;
    private ImageView senderVipIcon;
    private ImageView senderVerifyIcon;

    private LinearLayout likeFrame;
    private TextView likeCountText;
    private ImageView likeIcon;

    private LinearLayout commentFrame;
    private TextView commentCountText;

    private TextView timeLocationText;
    private View hiView;

    private ImageView reportIcon;
    private ImageView likeAnimIcon;
    /**
     * Position sent with MomentPosition events and with the delete call.
     */
    private int index;

    public MomentItemView(Context context) {
        super(context);
        initViews(context);
    }

    public MomentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews(context);
    }

    public MomentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ViewStyleables.MomentView);
        // This default is 0, so a view inflated from XML without the attribute gets neither the
        // report icon nor list taps. Only the Context-only constructor keeps the initial 1.
        mode = array.getInt(0, 0);
        array.recycle();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the layout to this view makes its children searchable by the findViewById
        // calls below.
        inflater.inflate(R.layout.v_mo_item, this, true);

        mainFrame = findViewById(R.id.moment_item_main_frame);
        contentText = findViewById(R.id.moment_item_content);

        senderHeadImage = findViewById(R.id.moment_item_sender_headimg);
        senderNickText = findViewById(R.id.moment_item_sender_nick);
        profileText = findViewById(R.id.moment_item_profile);
        senderVipIcon = findViewById(R.id.moment_item_sender_vip);
        senderVerifyIcon = findViewById(R.id.moment_item_sender_verify);
        momentImage = findViewById(R.id.moment_item_image);

        likeFrame = findViewById(R.id.moment_item_like_frame);
        likeCountText = findViewById(R.id.moment_item_like);
        likeIcon = findViewById(R.id.moment_item_like_img);

        commentFrame = findViewById(R.id.moment_item_comment_frame);
        commentCountText = findViewById(R.id.moment_item_comment);

        timeLocationText = findViewById(R.id.moment_item_time_location);
        hiView = findViewById(R.id.moment_item_hi);

        reportIcon = findViewById(R.id.moment_item_report);
        likeAnimIcon = findViewById(R.id.moment_item_like_anim);
    }

    /**
     * Runs 1000 ms after a like starts, swapping the animated icon back for the static one.
     */
    private void hideLikeAnimation() {
        if (likeAnimIcon != null) {
            likeAnimIcon.setVisibility(GONE);
        }
        if (likeIcon != null) {
            likeIcon.setVisibility(VISIBLE);
        }
    }

    private void openMomentDetail() {
        // Runs as the positive action of the delete confirmation and passes the moment and its
        // index to UserActions.deleteMoment.
        UserActions.deleteMoment(getContext(), moment, index, null);
    }

    private void onPopItemClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        // Passing the popup's item view back into onClick lets the menu ids share the same switch
        // as this view's own children.
        onClick(view);
    }

    /**
     * The icon and count change before the request is sent. The endpoint is chosen from the new
     * state, and the change is undone on error.
     */
    private void toggleLike(Moment moment) {
        // The animation plays only when going from unliked to liked; unliking only swaps the
        // static icon.
        if (!moment.isLiked()) {
            likeIcon.setVisibility(INVISIBLE);
            likeAnimIcon.setVisibility(VISIBLE);

            Drawable likeDrawable = getResources().getDrawable(R.drawable.like_mov);
            likeAnimIcon.setImageDrawable(likeDrawable);
            likeAnimIcon.postDelayed(() -> hideLikeAnimation(), 1000);

            ((AnimationDrawable) likeDrawable).start();
        }

        // The flag flips first, so the count moves by +1 or -1 from the new state. With 4 likes
        // and not yet liked, the result is liked with 5.
        moment.setLiked(!moment.isLiked());
        moment.setLikeCount(moment.getLikeCount() + (moment.isLiked() ? 1 : -1));

        refreshLikeState(moment);

        // like
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserDataManager.getInstance().getProfile().getId());
        params.put("moment_id", moment.getMomentId());
        NetworkApi.getInstance().postForm(getContext(), (moment.isLiked() ? "moment/like" : "moment/unlike"), params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Other listeners holding the same moment learn its new state through this event.
                EventBus.getDefault().post(new MomentEvent(moment));
            }

            @Override
            public void onError(JSONObject object) {
                // post runs the undo on the view's UI thread. Flipping again adjusts the count
                // from the restored state, so liked with 5 goes back to unliked with 4. The screen
                // is refreshed only while this view still shows the same object, because a
                // recycled view may now hold another moment.
                post(() -> {
                    moment.setLiked(!moment.isLiked());
                    moment.setLikeCount(moment.getLikeCount() + (moment.isLiked() ? 1 : -1));
                    if (MomentItemView.this.moment == moment) {
                        refreshLikeState(moment);
                    }
                });
            }
        }, false);
    }

    private void showPopMenu(int menuId) {
        // Popup item clicks go to onPopItemClick, which dismisses the popup before handling the
        // click.
        DialogFactory.createImageDialog(getContext(), menuId, (popupWindow, view) -> onPopItemClick(popupWindow, view), true).show();
    }

    public void setCommentCount(Moment moment) {
        int count = moment.getCommentCount();
        // Zero comments shows an empty label instead of "0"; refreshLikeState does the same for
        // likes.
        commentCountText.setText(count > 0 ? ("" + count) : "");
    }

    public void refreshLikeState(Moment moment) {
        likeIcon.setImageResource(moment.isLiked() ? R.drawable.ic_like_sel : R.drawable.ic_like_nor);
        likeCountText.setText(moment.getLikeCount() > 0 ? ("" + moment.getLikeCount()) : "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Popup menu entries reach these cases through onPopItemClick.
            case R.id.popmenu_report_abuse:
                UserActions.reportUser(getContext(), moment.getSenderId());
                break;
            case R.id.popmenu_add_to_blocklist:
                UserActions.blockUser(getContext(), moment.getSenderId(), true, null);
                break;
            case R.id.popmenu_delete:
                // The moment is deleted only through the confirm button; cancel does nothing.
                DialogUtils.showDialogWithCallbacks(getContext(),  //
                        getResources().getString(R.string.sure_delete_moment), //
                        R.string.delete, this::openMomentDetail, //
                        R.string.cancel, () -> {}//
                );
                break;
            case R.id.moment_item_report:
                // The user's own moments offer a delete menu, and other users' moments offer the
                // report menu.
                if (UserActions.isSelf(moment.getSenderId())) {
                    showPopMenu(R.layout.p_delete);
                } else {
                    showPopMenu(R.layout.p_report);
                }
                break;
            case R.id.moment_item_like_frame:
                toggleLike(moment);
                break;
            case R.id.moment_item_comment_frame:
            case R.id.moment_item_content:
            case R.id.moment_item_time_location:
            case R.id.moment_item_main_frame:
                // In list mode these taps announce which moment was opened and at what position;
                // in other modes they do nothing.
                if (mode == 1 && moment != null) {
                    EventBus.getDefault().post(new MomentPosition(moment, index));
                }
                break;
            case R.id.moment_item_image:
                // The context is cast to BaseActivity, so the photo, profile and chat taps require
                // this view to sit in one.
                UserActions.showPhoto((BaseActivity) getContext(), moment.getSenderId(), moment.getMomentImage(), 5);
                break;
            case R.id.moment_item_sender_headimg:
                People tmpPeople = new People(moment.getSenderId(), moment.getSenderNick(), moment.getSenderAvatar(), 0, moment.getSenderGender());
                UserActions.openUserInfo((BaseActivity) getContext(), null, tmpPeople);
                break;
            case R.id.moment_item_sender_nick:
                if (mode == 1 && moment != null) {
                    EventBus.getDefault().post(new MomentPosition(moment, index));
                }
                break;
            case R.id.moment_item_hi:
                // The sender id is parsed as a long, so it must be decimal text or this throws.
                Contact contact = new Contact(Long.parseLong(moment.getSenderId()), moment.getSenderNick(), moment.getSenderAvatar(), moment.getSenderGender(), 0);
                MessageUtils.openIMActivity((BaseActivity) getContext(), contact);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(Moment moment) {
        this.moment = moment;

        if (AppUtils.isEmpty(moment.getContent())) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setText(moment.getContent());
            contentText.setOnClickListener(this);
        }
        // Detail mode shows the whole text; any other mode cuts it to three lines with an
        // ellipsis.
        if (mode != 2) {
            contentText.setMaxLines(3);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
        }
        String originalAvatar = moment.getSenderAvatar();
        // For the current user, the avatar comes from MediaHelper.getOwnerAvatar rather than from
        // the moment's sender avatar value.
        if (ProfileUtils.isCurrentUser(moment.getSenderId())) {
            originalAvatar = MediaHelper.getOwnerAvatar();
        } else {
            originalAvatar = MediaHelper.getMediaUrl(originalAvatar, MediaHelper.AVATAR, moment.getSenderId());
        }
        Glide.with(this).load(originalAvatar).circleCrop().placeholder(R.drawable.default_avatar).into(senderHeadImage);
        senderHeadImage.setOnClickListener(this);

        senderNickText.setText(moment.getSenderNick());
        senderNickText.setOnClickListener(this);

        senderVipIcon.setVisibility(moment.isSenderVip() ? VISIBLE : GONE);
        senderVerifyIcon.setVisibility(moment.isSenderVerified() ? VISIBLE : GONE);

        boolean hasImg = !AppUtils.isEmpty(moment.getMomentImage());
        momentImage.setVisibility(hasImg ? VISIBLE : GONE);
        if (hasImg) {
            int maxWidth = ScreenUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(24);
            int maxHeight = maxWidth;
            // Landscape and square images keep their aspect ratio at full width, while portrait
            // images and a zero width fall back to a square. For example, a maxWidth of 1000 and
            // an 800x600 image give a height of 750.
            if (moment.getMomentImageHeight() <= moment.getMomentImageWidth() && moment.getMomentImageWidth() != 0) {
                maxHeight = maxWidth * moment.getMomentImageHeight() / moment.getMomentImageWidth();
            }
            LayoutParams params = new LayoutParams(maxWidth, maxHeight);
            params.setMarginStart(AppUtils.dpToPx(12));
            params.setMarginEnd(AppUtils.dpToPx(12));
            momentImage.setLayoutParams(params);
            momentImage.loadImage(MediaHelper.getMediaUrl(moment.getMomentImage(), MediaHelper.MOMENT, moment.getSenderId()));
            momentImage.setOnClickListener(this);
        }

        profileText.setText(moment.getSenderAge() + " / " + ProfileUtils.getOrientationText("orientation", moment.getSenderGender()));

        reportIcon.setVisibility(mode == 1 ? VISIBLE : GONE);
        reportIcon.setOnClickListener(this);

        timeLocationText.setText(DateUtil.formatTimestamp(moment.getCreateTime()));
        timeLocationText.setOnClickListener(this);

        // The hi button is hidden on the user's own moments.
        hiView.setVisibility(ProfileUtils.isCurrentUser(moment.getSenderId()) ? GONE : VISIBLE);
        hiView.setOnClickListener(this);

        setCommentCount(moment);
        refreshLikeState(moment);

        // Listeners are set on every bind, so a reused view handles taps for whichever moment it
        // now holds.
        likeFrame.setOnClickListener(this);
        commentFrame.setOnClickListener(this);
        mainFrame.setOnClickListener(this);

        // The animation icon's scale is reset to 0.95 on every bind.
        likeAnimIcon.setScaleX(0.95f);
        likeAnimIcon.setScaleY(0.95f);
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
