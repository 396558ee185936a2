/*
 * Renders one chat message as a row. bindMessage clears the view, inflates the own-message or
 * other-user layout, and fills in the avatar, VIP badge and time. It then hands the content area
 * to a subclass through bindContent or bindBlurredContent. Subclasses draw into the protected
 * contentLayout, which is only looked up during bindMessage, so those abstract methods must run
 * after it is set. The Context must be an IMActivity, which supplies the contact, and a
 * BaseActivity, which is used to open profiles. After the content is bound, the row may show a
 * once-per-contact risk notice and, for own messages marked failed, a send-fail strip whose icon
 * starts a delayed resend.
 */
package com.alnenia.hookup.threejoy.view.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.event.MessageEvent;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.IMActivity;
import com.alnenia.hookup.threejoy.view.widget.LoadingDrawable;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageView extends LinearLayout {
    /**
     * Copied from the message on every bind and read only by the risk check, where type 1 is the
     * value that allows the notice.
     */
    private int messageType;
    /**
     * Looked up again on every bind from the freshly inflated layout, and null before the first
     * bindMessage call.
     */
    protected RelativeLayout contentLayout;
    protected TextView timeView;

    public BaseMessageView(Context context) {
        super(context);
    }

    public BaseMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Messages from the current day show only a time of day, and older ones use the
     * month-abbreviation format. Because "now" is read on each call, a row bound before midnight
     * keeps its time-only text until it is rebound.
     */
    private String formatTime(String timeStr) {
        Date now = new Date();
        Date time = DateUtil.parseDateTime(timeStr);
        String timeText;
        if (DateUtil.isSameDay(now, time)) {
            timeText = DateUtil.timeFormat.format(time);
        } else {
            timeText = DateUtil.monthAbbrevTimeFormat.format(time);
        }
        return timeText;
    }

    /**
     * Builds a People from the contact, with uid turned into its decimal string and 0 passed
     * as-is, then opens the profile screen through the host activity.
     */
    private void openProfile(Contact contact, View view) {
        People people = new People(Long.valueOf(contact.uid).toString(),
                contact.nickname, contact.avatar, 0, contact.gender);
        UserActions.openUserInfo((BaseActivity) getContext(), null, people);
    }

    /**
     * Makes the fail strip exactly as tall as the bubble. It runs through post, because
     * contentLayout reports a height of 0 until it has been laid out.
     */
    private void matchContentHeight(View sendFailView) {
        ViewGroup.LayoutParams params = sendFailView.getLayoutParams();
        int height = contentLayout.getHeight();
        params.height = height;
        sendFailView.setLayoutParams(params);
    }

    /**
     * Shows a spinner on the fail icon for 1000 ms, then resets the stored send status, hides the
     * icon and posts a MessageEvent on the default EventBus. The icon is restored to ic_fail so
     * the next time the strip is shown it shows the fail image, not a spinner.
     */
    private void resendMessage(ImageView imageView, Message message, View view) {
        LoadingDrawable loadingDrawable = new LoadingDrawable(getResources()
                .getColor(R.color.gray_bfbfbf), AppUtils.dpToPx(3));
        imageView.setImageDrawable(loadingDrawable);
        loadingDrawable.start();
        imageView.postDelayed(() -> {
            JoyDBService.getInstance().resetMessageSendStatus(message.stanzaId);
            imageView.setImageResource(R.drawable.ic_fail);
            imageView.setVisibility(View.GONE);
            EventBus.getDefault().post(new MessageEvent(message));
        }, 1000L);
    }

    public TextView getTimeView() {
        return timeView;
    }

    public void bindMessage(Message message, boolean isBlurred) {
        // Rows can be bound more than once, and without this each bind would stack another
        // inflated layout under the previous one.
        this.removeAllViews();
        this.messageType = message.type;

        boolean isOwn = ProfileUtils.isCurrentUser(message.sender);
        if (isOwn) {
            LayoutInflater.from(getContext()).inflate(R.layout.v_msg_me, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.v_msg_user, this, true);
        }

        // bind avatar
        ImageView chatMessageAvatar = findViewById(R.id.chat_message_avatar);
        // The contact comes from the hosting activity rather than from the message, so every
        // non-own row uses that one conversation partner.
        Contact contact = ((IMActivity) getContext()).getContact();
        boolean isVip;
        if (isOwn) {
            Glide.with(getContext()).load(MediaHelper.getOwnerAvatar()).circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(chatMessageAvatar);
            isVip = UserDataManager.getInstance().getProfile().isVip();
        } else if (UserActions.isSupportUser(message.sender, "")) {
            chatMessageAvatar.setImageResource(R.drawable.logo_round);
            isVip = false;
        } else {
            Glide.with(getContext()).load(MediaHelper.getMediaUrl(
                    contact.avatar, MediaHelper.AVATAR, Long.valueOf(contact.uid).toString())).circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(chatMessageAvatar);
            isVip = contact.vipStatus > 0;
        }
        if (!isOwn && !UserActions.isSupportUser(message.sender, "")) {
            chatMessageAvatar.setOnClickListener(view -> openProfile(contact, view));
        } else {
            chatMessageAvatar.setOnClickListener(null);
        }

        // bind vip icon
        findViewById(R.id.chat_message_vip).setVisibility(isVip ? View.VISIBLE : View.GONE);

        // bind timeTextView
        timeView = findViewById(R.id.chat_message_time);
        timeView.setText(formatTime(message.time));

        // bind contentLayout
        contentLayout = findViewById(R.id.chat_message_content);
        // Own messages always get full content. Another user's message gets full content only when
        // isBlurred is true, and gets the blurred variant when it is false.
        if (isOwn || isBlurred) {
            bindContent(message, isOwn);
        } else {
            bindBlurredContent(message);
        }

        // bind riskTextView
        View riskView = findViewById(R.id.chat_message_risk);
        if (riskView != null) {
            // The notice needs all four conditions: another user's message, a false flag, type 1
            // and a banned word. It shows at most once per contact nickname, because the pref is
            // set to 1 on first display and later matches then hide it.
            if (!isOwn && !isBlurred && messageType == 1 && UserActions.containsBannedWord(message.message)) {
                // check last time before show
                int showNum = SharedPrefUtils.getIntPref("sp_risk", ((IMActivity) getContext()).getContact().nickname);
                if (showNum != 1) {
                    riskView.setVisibility(VISIBLE);
                    SharedPrefUtils.putIntPref("sp_risk", ((IMActivity) getContext()).getContact().nickname, 1);
                } else {
                    riskView.setVisibility(GONE);
                }
            } else {
                riskView.setVisibility(GONE);
            }
        }

        // bind send fail
        View sendFailView = findViewById(R.id.chat_message_send_fail);
        ImageView sendFailIcon = findViewById(R.id.chat_message_send_fail_icon);
        // isRead == -1 marks a failed send, and the strip applies only to own messages.
        boolean sendFail = isOwn && message.isRead == -1;
        sendFailView.setVisibility(sendFail ? VISIBLE : GONE);
        if (sendFail) {
            // Deferred until after layout so that contentLayout has a real height to copy.
            sendFailView.post(() -> matchContentHeight(sendFailView));
            sendFailIcon.setOnClickListener(view -> resendMessage(sendFailIcon, message, view));
        }
    }

    protected abstract void bindContent(Message message, boolean isOwn);

    protected abstract void bindBlurredContent(Message message);
}
