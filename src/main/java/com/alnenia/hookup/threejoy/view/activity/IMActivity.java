/*
 * Runs the one-to-one chat screen for the single contact passed in the launching intent. It shows
 * the paged message history and sends text (type 1), image (type 2) and voice (type 3) messages.
 * Input from the keyboard or the media pickers ends in sendMessage, which builds a Message and
 * hands it to MessageUtils for delivery only while chatStatus is NONE. It always stores the
 * message locally, and the ViewModel's paged list then feeds the adapter. EventBus subscribers,
 * some on background threads, update the shared fields chatStatus, showAvatar and stanzaIds.
 * onStart marks the conversation read and re-checks the contact's status each time the screen
 * becomes visible.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.alnenia.hookup.threejoy.GlobalDef;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.messaging.task.InsertMessageTask;
import com.alnenia.hookup.threejoy.messaging.task.MarkReadTask;
import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.event.ContactHolder;
import com.alnenia.hookup.threejoy.event.HideEvent;
import com.alnenia.hookup.threejoy.event.KindCount;
import com.alnenia.hookup.threejoy.event.LoadingEvent;
import com.alnenia.hookup.threejoy.event.MessageEvent;
import com.alnenia.hookup.threejoy.event.MessageHolder;
import com.alnenia.hookup.threejoy.event.NewMessageEvent;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.event.ShowEvent;
import com.alnenia.hookup.threejoy.event.TapEvent;
import com.alnenia.hookup.threejoy.event.TextHolder;
import com.alnenia.hookup.threejoy.event.TitleHolder;
import com.alnenia.hookup.threejoy.media.AudioPlayer;
import com.alnenia.hookup.threejoy.media.AudioRecorder;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Size;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.UriPathHelper;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.StorageUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.viewmodel.ChatViewModel;
import com.alnenia.hookup.threejoy.view.widget.ItemSpacingDecoration;
import com.alnenia.hookup.threejoy.view.widget.JoyKeyboard;
import com.alnenia.hookup.threejoy.view.widget.chat.BaseMessageView;
import com.alnenia.hookup.threejoy.view.widget.chat.ImageFuncView;
import com.alnenia.hookup.threejoy.view.widget.chat.RecordFuncView;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogFactory;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.RecordDialog;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sj.keyboard.widget.FuncLayout;

public class IMActivity extends BaseActivity {

    /**
     * Used only as the log tag.
     */
    private static final String TAG = "ChatActivity";

    /**
     * First-contact banner. showUserTip reveals it, and it is hidden as soon as the list has items
     * or a message is sent.
     */
    @BindView(R.id.chat_user_tip)
    View userTipView;
    @BindView(R.id.chat_user_tip_avatar)
    ImageView tipAvatar;
    @BindView(R.id.chat_top_nick)
    TextView topNickView;
    @BindView(R.id.chat_user_status)
    TextView userStatusView;
    @BindView(R.id.chat_message_list)
    RecyclerView messageListView;
    @BindView(R.id.chat_keyboard)
    JoyKeyboard chatKeyboard;
    @BindView(R.id.chat_more_action)
    View moreActionButton;

    /**
     * Shown when the contact's status cannot be checked. The try-again click hides it and runs
     * checkContactStatus again.
     */
    @BindView(R.id.chat_no_net)
    View noNetworkView;

    /**
     * Verification banner. It stays up while verifiedOnly is set; otherwise sending or tapping the
     * verify action hides it.
     */
    @BindView(R.id.chat_verify_only_fr)
    View verifyOnlyView;

    @BindView(R.id.chat_verify_only_tip)
    TextView verifyOnlyTipView;

    private MessageAdapter messageAdapter;
    private Unbinder unbinder;
    private ChatViewModel chatViewModel;

    // Media
    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Shared AudioRecorder instance. Its amplitude listener writes into recordDialog, so
     * startRecording creates the dialog before starting the recorder.
     */
    private AudioRecorder voiceRecorder;
    private RecordDialog recordDialog;
    private ImagePickCallback imagePickCallback = new ImagePickCallback();

    // Input
    private RecordFuncView recordFuncView;
    /**
     * Set once recording has started. After that, checkRecordPermission skips the permission check
     * on later presses.
     */
    private boolean recordStarted = false;

    // Data
    private Contact contact;
    /**
     * Passed to every bound message view. onCreate sets it from refreshShowAvatar, and after that
     * the code only ever switches it to true.
     */
    private boolean showAvatar = true;
    private boolean loading = false;
    /**
     * Taken from is_matched in the latest user-info response. A matched contact skips the
     * temporary-chat notice and the limit status.
     */
    private boolean isMatched = false;
    /**
     * Read from the server only on the first load. When set, the verification banner is shown
     * every time and is never hidden by sending.
     */
    private boolean verifiedOnly = false;
    /**
     * Any value other than NONE stops delivery. sendMessage then marks the message failed and
     * shows the limit dialog, and DELETED makes it stop with an alert instead.
     */
    private ChatStatus chatStatus = ChatStatus.NONE;
    /**
     * Maps a stanza id to the id reported for it by HideEvent. It is filled from async event
     * threads under a lock and written to the database in onDestroy.
     */
    private final Map<String, Long> stanzaIds = new HashMap<>();
    /**
     * Exposed through getHandler, so other components can send what=1 to take a photo or what=2 to
     * pick one from the gallery.
     */
    private ActivityHandler handler;
    /**
     * A fresh random id for each activity instance, sent along with every sent or resent message.
     */
    private String sessionId;

    /**
     * Only NONE allows delivery. The three LIMIT values are passed to the limit dialog, and
     * DELETED makes the next send show a delete alert.
     */
    public enum ChatStatus {
        NONE,
        LIMIT_FOR_NO_VIP,
        LIMIT_FOR_VIP,
        LIMIT_FOR_MATCH,
        DELETED
    }

    /**
     * Reads the contact from the "user" extra and leaves with a toast if it is empty.
     * initMessageList must run before initViewModel, because the observer is the method reference
     * messageAdapter::submitList, which is bound when the observer is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_chat);
        unbinder = ButterKnife.bind(this);
        contact = getIntent().getParcelableExtra("user");

        // Picked and captured images are used as they are, without a crop step.
        imagePicker.setCropImage(false);
        sessionId = UUID.randomUUID().toString();
        if (AppUtils.isEmpty(contact)) {
            ToastUtils.showShortToast("Open chat page error.");
            onBackPressed();
        } else {
            // EventBus throws if the same subscriber is registered twice, so registration is
            // guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            handler = new ActivityHandler(this);
            refreshShowAvatar();
            showUserTip();
            initInputPanel();
            initMessageList();
            initViewModel();
            initVoiceRecorder();
        }
    }

    /**
     * Only the amplitude callback does anything: it moves the recording dialog's volume meter. The
     * duration it receives is ignored.
     */
    private void initVoiceRecorder() {
        voiceRecorder = AudioRecorder.getInstance();
        voiceRecorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStop() {}

            @Override
            public void onAmplitude(double amplitude, long duration) {
                recordDialog.setVolume(amplitude);
            }
        });
    }

    /**
     * Adds the record panel under key -2 and the image panel under key -3. It also sets the input
     * to wrap up to 10 lines and wires send, resize and panel-open events to this activity.
     */
    private void initInputPanel() {
        recordFuncView = new RecordFuncView(this);
        recordFuncView.setRecordListener(new RecordFuncView.RecordListener() {
            @Override
            public void onRecordEnd() {
                // A null dialog means recording never started, for example while the permission
                // request was still pending, so there is nothing to stop or send.
                if (recordDialog != null) {
                    recordDialog.dismiss();
                    // stop returns the recorded duration, which is passed to the upload and later
                    // becomes the voice extra.
                    long duration = voiceRecorder.stop();
                    sendRecording(duration);
                }
            }
            @Override
            public void onRecordStart() {
                checkRecordPermission();
            }
        });
        chatKeyboard.addFuncView(-2, recordFuncView);
        chatKeyboard.addFuncView(-3, new ImageFuncView(this));
        // As the input grows by a line, the list is re-scrolled so the newest message stays
        // visible above the keyboard.
        chatKeyboard.getInputView().setOnSizeChangedListener(
                (w, h, oldw, oldh) -> onInputSizeChanged(w, h, oldw, oldh));
        chatKeyboard.getInputView().setMaxLines(10);
        chatKeyboard.getInputView().setHorizontallyScrolling(false);
        chatKeyboard.getInputView().setOnEditorActionListener(
                (v, actionId, event) -> onEditorAction(v, actionId, event));
        // Opening any function panel shrinks the list, so it scrolls back to the newest message.
        chatKeyboard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int i) {
                scrollToLatest();
            }

            @Override
            public void OnFuncClose() {}
        });
    }

    /**
     * The layout is reversed and stacks from the end, so adapter position 0 is the newest message,
     * drawn at the bottom. That is why scrollToLatest targets position 0 and binding treats
     * position + 1 as the older neighbour.
     */
    private void initMessageList() {
        boolean isSupportUser = UserActions.isSupportUser(
                Long.valueOf(contact.uid).toString(), contact.nickname);
        // The support account gets no report or block menu.
        moreActionButton.setVisibility(isSupportUser ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.addItemDecoration(new ItemSpacingDecoration(AppUtils.dpToPx(5)));
        messageListView.setNestedScrollingEnabled(false);
        messageListView.setItemAnimator(null);
        messageAdapter = new MessageAdapter();
        messageListView.setAdapter(messageAdapter);
        topNickView.setText(UserActions.isSupportUser(Long.valueOf(contact.uid).toString(), "")
                ? getString(R.string.thirder_team) : contact.nickname);
        // Starting a drag while the soft keyboard is up closes the keyboard.
        messageListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && chatKeyboard.isSoftKeyboardPop()) {
                    chatKeyboard.reset();
                }
            }
        });
    }

    /**
     * The factory first tries a constructor that takes one Long and passes contact.uid. If
     * reflection fails for any reason, it falls back to the application's AndroidViewModelFactory.
     */
    private void initViewModel() {
        chatViewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @Override
            @NonNull
            @SuppressWarnings("all")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                try {
                    return modelClass
                            .getConstructor(Long.class).newInstance(contact.uid);
                } catch (Exception e) {
                    return ViewModelProvider.AndroidViewModelFactory
                            .getInstance(getApplication())
                            .create(modelClass);
                }
            }
        }).get(ChatViewModel.class);
        chatViewModel.messages.observe(this, messageAdapter::submitList);
    }

    /**
     * Both the camera and the gallery deliver their result here, and it goes straight to
     * uploadImage.
     */
    private class ImagePickCallback extends ImagePicker.Callback {
        @Override public void onPickImage(Uri uri) {
            uploadImage(uri);
        }
    }

    /**
     * firstTimeLoad decides whether the no-network view, the verification tip and LIMIT_FOR_MATCH
     * may be applied. Code 0 can only move chatStatus away from NONE; nothing here resets it.
     * Example: is_limit=1, is_matched=0, the user is not yet a contact and the own profile is not
     * VIP, so chatStatus becomes LIMIT_FOR_NO_VIP. If check_user then shows the contact with
     * vipStatus 1 on first load, chatStatus is overwritten with LIMIT_FOR_MATCH.
     */
    private void handleUserInfo(boolean firstTimeLoad, JSONObject response) {
        int errorCode = response.optInt("error_code", 0);
        switch (errorCode) {
            // Shown only on the first load; a quiet refresh for an existing contact never shows
            // the offline view.
            case -1:
                if (firstTimeLoad) {
                    noNetworkView.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                isMatched = response.optInt("is_matched", 0) > 0;
                if (response.optInt("is_limit", 0) > 0 && !isMatched
                        && !UserDataManager.getInstance().hasContact(contact.uid)) {
                    chatStatus = UserDataManager.getInstance().getProfile().isVip() ?
                            ChatStatus.LIMIT_FOR_VIP : ChatStatus.LIMIT_FOR_NO_VIP;
                }
                if (firstTimeLoad) {
                    verifiedOnly = response.optInt("verified_only", 0) > 0;
                    showVerifyTip();
                }
                JSONObject object = response.optJSONObject("check_user");
                if (!AppUtils.isEmpty(object)) {
                    People people = People.fromJSON(object);
                    String nickname = ProfileUtils.formatNicknames(people);
                    // The stored contact is rewritten only when the formatted nickname, avatar,
                    // VIP status or verify status differs from the server copy.
                    boolean changed = !AppUtils.isEqualSafe(contact.nickname, nickname)
                            || !AppUtils.isEqualSafe(contact.avatar, people.getHeadImage())
                            || contact.vipStatus != people.getVipStatus()
                            || contact.verifyStatus != people.getVerifyStatus();
                    if (changed) {
                        contact.avatar = people.getHeadImage();
                        contact.nickname = nickname;
                        contact.vipStatus = people.getVipStatus();
                        contact.verifyStatus = people.getVerifyStatus();
                        Log.i(TAG, "Update contact " + contact.nickname);
                        JoyDBService.getInstance().updateContact(contact);
                    }
                    // A VIP contact always has avatars shown, whatever refreshShowAvatar decided.
                    if (contact.vipStatus > 0) {
                        showAvatar = true;
                    }
                    if (!isMatched && contact.vipStatus > 0 && firstTimeLoad
                            && !UserDataManager.getInstance().getProfile().isVip()) {
                        chatStatus = ChatStatus.LIMIT_FOR_MATCH;
                    }
                }
                break;
            case 136:
                // Without a cancel button, the alert offers only delete or back, and both leave
                // the chat.
                showAlert(getString(R.string.blocked_by_user, contact.nickname, contact.nickname), false);
                break;
            case 154:
                // The next send attempt will show the delete alert instead of sending.
                chatStatus =  ChatStatus.DELETED;
                break;
            default:
                break;
        }
    }

    private void onInputSizeChanged(int w, int h, int oldw, int oldh) {
        scrollToLatest();
    }

    /**
     * Sends on the send action, or on IME_NULL when the event is null or is an Enter key-up. The
     * && binds tighter than ||, so a null event alone is enough. It always returns true, which
     * consumes every editor action. The text is trimmed, and sendMessage drops it if it is empty.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
            if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendMessage(chatKeyboard.getInputView().getText().toString().trim(), 1,
                        new HashMap<>());
            }
        }
        return true;
    }

    private void blockContact() {
        // After the block completes, the callback backs out of the chat.
        UserActions.blockUser(this, Long.valueOf(contact.uid).toString(), true, this::onBackPressed);
    }

    /**
     * The popup is dismissed first. Blocking then runs 200 ms later, after the popup has gone.
     */
    private void onMorePopupItemClick(PopupWindow popup, View view) {
        popup.dismiss();
        switch (view.getId()) {
            case R.id.popmenu_report_abuse:
                reportAbuse();
                break;
            case R.id.popmenu_add_to_blocklist:
                chatKeyboard.postDelayed(() -> blockContact(), 200);
                break;
        }
    }

    /**
     * Sets isRead to -1, the failed marker, on the matching item in the current list and redraws
     * that row. Any lookup or index error is caught and only logged.
     */
    private void markSendFailed(MessageEvent messageEvent) {
        try {
            int index = messageAdapter.getCurrentList().indexOf(messageEvent.message);
            messageAdapter.getCurrentList().get(index).isRead = -1;
            messageAdapter.notifyItemChanged(index);
        } catch (Exception e) {
            Log.e(TAG, "Show send failed error", e);
        }
    }

    /**
     * A result of -1 means failure: the database row is marked failed, the message service is
     * resumed, and the row update is posted to the list view. On success, a user who is not yet a
     * contact is saved with this message as the last one, and a TapEvent is posted.
     */
    private void onResendResult(MessageEvent messageEvent, int result) {
        if (result == -1) {
            JoyDatabase.getInstance().getMessageDao()
                    .markMessageSentFailed(messageEvent.message.stanzaId);
            ThreeJoyApp.getMessageService().resume();
            messageListView.post(() -> markSendFailed(messageEvent));
        } else {
            if (!UserDataManager.getInstance().hasContact(contact.uid)) {
                contact.lastMessageType = messageEvent.message.type;
                contact.lastMessageBody = messageEvent.message.message;
                contact.lastMessageTime = new Date().getTime();
                contact.lastMessageSender = messageEvent.message.sender;
                JoyDBService.getInstance().saveContact(contact);
                EventBus.getDefault().post(new TapEvent());
            }
        }
    }

    /**
     * Runs on a background thread. It rebuilds the same extras the original send used: voice
     * length for type 3 and image size for type 2. When chatStatus is not NONE, the message is
     * marked failed in the database and a MessageHolder is posted. onChatLimit receives it on the
     * main thread, redraws the row and shows the limit dialog.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageResend(MessageEvent messageEvent) {
        Map<String, String> extras = new HashMap<>();
        extras.put("unlock", UserDataManager.getInstance()
                .getProfile().isVip() ? "1" : "0");
        switch (messageEvent.message.type) {
            case 3:
                extras.put("voice", "" + messageEvent.message.voiceLength);
                break;
            case 2:
                extras.put("width", "" + messageEvent.message.imageWidth);
                extras.put("height", "" + messageEvent.message.imageHeight);
                break;
        }
        if (chatStatus == ChatStatus.NONE) {
            if (!UserDataManager.getInstance().hasContact(contact.uid)) {
                notifyTemporaryChat();
            }
            MessageUtils.sendChatMessage(Long.valueOf(contact.uid).toString(),
                    messageEvent.message, sessionId, extras, (result) -> onResendResult(messageEvent, result));
        } else {
            JoyDatabase.getInstance().getMessageDao()
                    .markMessageSentFailed(messageEvent.message.stanzaId);
            EventBus.getDefault().post(new MessageHolder(messageEvent.message));
        }
    }

    private void closeChat() {
        finish();
    }

    /**
     * Posts the contact after finishing, so other screens can remove this conversation.
     */
    private void closeAndNotifyDelete() {
        finish();
        EventBus.getDefault().post(new ContactHolder(contact));
    }

    /**
     * The upload's file_id becomes the message body. The duration is formatted into the voice
     * extra, which sendMessage parses with Integer.parseInt. A failure there, such as a
     * non-integer string, is caught and logged here.
     */
    private void sendVoiceMessage(long duration, JSONObject response) {
        try {
            String voiceId = response.optString("file_id");
            Map<String, String> extra = new HashMap<>();
            extra.put("voice", DateUtil.getSecondsOfHour(duration));
            sendMessage(voiceId, 3, extra);
        } catch (Exception e) {
            Log.e(TAG, "Send voice message failed." + response);
        }
    }

    /**
     * Clears the unread flags in the local database, sends a read receipt for this contact over
     * the message connection, and posts a ShowEvent.
     */
    private void markConversationRead() {
        // Clear un read messages in database
        new MarkReadTask().execute(Long.valueOf(contact.uid).toString());
        // Reply chat message read
        ThreeJoyApp.getMessageService().markAsRead(MessageConnection
                        .getInstance().getConnection(),
                Long.valueOf(contact.uid).toString(),
                null);
        EventBus.getDefault().post(new ShowEvent());
    }

    /**
     * Shown at most once per nickname, since the flag is stored right after showing it. It is
     * never shown for existing contacts or for the support account.
     */
    private void showUserTip() {
        String key = "sp_contact";
        boolean tipShown = SharedPrefUtils.getIntPref(key, contact.nickname) == 1;
        boolean shouldShow = !tipShown && !UserDataManager.getInstance().hasContact(contact.uid)
                && !UserActions.isSupportUser(Long.valueOf(contact.uid).toString(), contact.nickname);
        if (shouldShow) {
            userTipView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(MediaHelper.getMediaUrl(contact.avatar, MediaHelper.AVATAR,
                            Long.valueOf(contact.uid).toString()))
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(tipAvatar);
            SharedPrefUtils.putIntPref(key, contact.nickname, 1);
        }
    }

    /**
     * Never shown once the own profile is verified. For a verified-only contact it shows every
     * time, with a 0 dp bottom margin and the verify-only text. Otherwise it shows once per uid,
     * with a 45 dp margin and the general text. Example: verifiedOnly false and no stored flag, so
     * the banner shows, the flag is stored, and the next load skips it.
     */
    private void showVerifyTip() {
        boolean verified = UserDataManager.getInstance().getProfile().isVerified();
        String key = "show_verify_message_user_ids";
        boolean tipShown = SharedPrefUtils.getIntPref(key, Long.valueOf(contact.uid).toString()) == 1;
        boolean shouldShow = !verified && (verifiedOnly || !tipShown);
        if (shouldShow) {
            verifyOnlyView.setVisibility(View.VISIBLE);
            if (!verifiedOnly) {
                SharedPrefUtils.putIntPref(key, Long.valueOf(contact.uid).toString(), 1);
            }
            ((RelativeLayout.LayoutParams) verifyOnlyView.getLayoutParams())
                    .setMargins(0, 0, 0, AppUtils.dpToPx(verifiedOnly? 0: 45));
            verifyOnlyTipView.setText(verifiedOnly? R.string.chat_verify_only_tip:
                    R.string.chat_verify_tip);
        }
    }

    /**
     * Every item layout must contain a BaseMessageView with id message_list_item.
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder {

        BaseMessageView messageView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.messageView = itemView.findViewById(R.id.message_list_item);
        }
    }

    /**
     * Item identity and contents both rest on Message.equals. The contents check also compares
     * isRead, so a row redraws when it flips to failed (-1).
     */
    private class MessageAdapter extends PagedListAdapter<Message, MessageViewHolder> {

        MessageAdapter() {
            super(new DiffUtil.ItemCallback<Message>() {
                @Override
                public boolean areItemsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
                    return oldItem.equals(newItem) && oldItem.isRead == newItem.isRead;
                }
            });
        }

        /**
         * Hides the timestamp when the next older message, at position + 1, is within 20 minutes
         * (20 × 60 × 1000 = 1,200,000 ms). Example: 10:15 after 10:00 is a 15-minute gap, so the
         * time is hidden. The last position, the oldest loaded message, always keeps its time.
         */
        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            Message message = getItem(position);
            holder.messageView.bindMessage(message, showAvatar);
            if (position < getItemCount() - 1) {
                Message prev = getItem(position + 1);
                boolean shouldShowTime = !DateUtil.isCloseInTime(message.time, prev.time, 20 * 60 * 1000);
                if (!shouldShowTime) {
                    View timeView = holder.messageView.getTimeView();
                    if (timeView != null) {
                        timeView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * The view type is the message type. Unknown types fall through with default into the text
         * layout. Layouts are inflated without a parent.
         */
        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View content;
            switch (viewType) {
                default:
                case 1:
                    content = LayoutInflater.from(IMActivity.this).inflate(R.layout.v_msg_text_item, null);
                    break;
                case 3:
                    content = LayoutInflater.from(IMActivity.this).inflate(R.layout.v_msg_voice_item, null);
                    break;
                case 2:
                    content = LayoutInflater.from(IMActivity.this).inflate(R.layout.v_msg_photo_item, null);
                    break;
            }
            return new MessageViewHolder(content);
        }

        @Override
        public int getItemViewType(int position) {
            Message message = getItem(position);
            // Paging placeholders are null and are sized as text rows.
            return message == null? 1: message.type;
        }

        /**
         * Re-scrolls to the newest message only if the user was already there.
         * findFirstVisibleItemPosition returns 0, or -1 for an empty list. Any pending scroll is
         * removed first, so rapid list updates leave a single pending scroll.
         */
        @Override
        public void submitList(@Nullable PagedList<Message> pagedList) {
            super.submitList(pagedList);

            // Keep the list on the latest message if it is already there
            if (messageListView != null) {
                int firstVisibleItemIndex =
                        ((LinearLayoutManager)messageListView.getLayoutManager())
                                .findFirstVisibleItemPosition();
                if (firstVisibleItemIndex <= 0) {
                    messageListView.removeCallbacks(scrollToLatestTask);
                    messageListView.post(scrollToLatestTask);
                }
            }
            if (getItemCount() > 0) {
                userTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Kept as one Runnable instance, so removeCallbacks can cancel an earlier pending scroll.
     */
    private Runnable scrollToLatestTask = () -> scrollToLatest();

    /**
     * Position 0 is the newest message because the layout is reversed.
     */
    private void scrollToLatest() {
        if (messageListView != null && messageAdapter != null &&
                messageAdapter.getItemCount() > 0) {
            messageListView.scrollToPosition(0);
        }
    }

    /**
     * Empty input is ignored, and DELETED stops with an alert. For a user who is not a contact,
     * with chatStatus NONE and no match, the server is told about a temporary chat before sending.
     * The caller's extras map gets the unlock flag added.
     */
    private void sendMessage(String rawMessage, int type, Map<String, String> extras) {
        if (AppUtils.isEmpty(rawMessage)) { return; }
        if (chatStatus == ChatStatus.DELETED) {
            showAlert(getString(R.string.user_delete_to_unfriend), true);
            return;
        } else if (!UserDataManager.getInstance().hasContact(contact.uid)
                && chatStatus == ChatStatus.NONE && !isMatched) {
            // notify server a new chat
            notifyTemporaryChat();
        }
        Date date = new Date();
        Message message = new Message();
        // The local id is a negative random number. The stanza id generated below is the key later
        // paired with a new id through stanzaIds.
        message.id = -AppUtils.randomLong();
        message.sender = UserDataManager.getInstance().getProfile().getId();
        message.receiver = Long.valueOf(contact.uid).toString();
        message.isRead = 1;
        message.stanzaId = MessageUtils.generateMessageId(message.sender, message.receiver);
        message.type = type;
        message.time = DateUtil.formatDate(date, DateUtil.dateTimeFormat);
        message.message = rawMessage;
        extras = (extras != null)? extras: new HashMap<>();
        extras.put("unlock", UserDataManager.getInstance()
                .getProfile().isVip() ? "1" : "0");
        if (type == 3 && extras.containsKey("voice")) {
            // Voice length must be a plain integer string. Otherwise parseInt throws, and the
            // exception reaches the caller.
            message.voiceLength = Integer.parseInt(Objects.requireNonNull(extras.get("voice")));
        }
        if (type == 2) {
            String width = extras.get("width");
            String height = extras.get("height");
            if (!AppUtils.isEmpty(width)) {
                message.imageWidth = Integer.parseInt(width);
            }
            if (!AppUtils.isEmpty(height)) {
                message.imageHeight = Integer.parseInt(height);
            }
        }
        // Only while chatStatus is NONE is the message delivered and the contact's last-message
        // fields updated. A non-contact is saved as a new contact, and an existing one only has
        // its last message updated.
        if (chatStatus == ChatStatus.NONE) {
            MessageUtils.sendChatMessage(Long.valueOf(contact.uid).toString(),
                    message, sessionId, extras, null);
            contact.lastMessageType = message.type;
            contact.lastMessageBody = message.message;
            contact.lastMessageTime = date.getTime();
            contact.lastMessageSender = message.sender;
            if (!UserDataManager.getInstance().hasContact(contact.uid)) {
                if (message.isRead != -1) {
                    JoyDBService.getInstance().saveContact(contact);
                    EventBus.getDefault().post(new TapEvent());
                }
            } else {
                JoyDBService.getInstance().updateContactLastMessage(contact);
            }
        } else {
            // A blocked message is still stored locally, but with isRead -1, so it appears in the
            // list marked as failed.
            showLimitDialog();
            message.isRead = -1;
        }
        if (!verifiedOnly) {
            verifyOnlyView.setVisibility(View.GONE);
        }
        userTipView.setVisibility(View.GONE);
        // The local insert is what makes the message appear, through the ViewModel's paged list
        // and submitList.
        new InsertMessageTask().execute(message);
        chatKeyboard.getInputView().setText("");
        // Scrolls after 200 ms, giving the inserted row time to reach the list.
        messageListView.postDelayed(scrollToLatestTask, 200);
    }

    /**
     * The first button always deletes and closes. With hasCancel, the second button is a no-op
     * cancel; without it, it is a back button that closes the chat.
     */
    private void showAlert(String str, boolean hasCancel) {
        DialogUtils.showAlertDialog(this, str,
                hasCancel, R.string.delete, () -> closeAndNotifyDelete(),
                hasCancel? R.string.cancel: R.string.back,
                hasCancel? ()-> {}: ()-> closeChat());
    }

    private void showLimitDialog() {
        DialogUtils.showChatLimitDialog(this, chatStatus,
                MediaHelper.getMediaUrl(contact.avatar, MediaHelper.AVATAR,
                        Long.valueOf(contact.uid).toString()));
    }

    private void reportAbuse() {
        UserActions.reportUser(this, Long.valueOf(contact.uid).toString());
    }

    /**
     * The dialog is created before the recorder starts, so amplitude callbacks always have a
     * dialog to update.
     */
    private void startRecording() {
        recordDialog = RecordDialog.show(this);
        recordDialog.show();
        voiceRecorder.start();
    }

    /**
     * Uploads the recording with type 9, then sends the returned id as a voice message.
     */
    private void sendRecording(long duration) {
        UserActions.uploadVoice(this, 9,
                duration, response -> sendVoiceMessage(duration, response), true);
    }

    /**
     * Works only on a file that exists at the resolved path; a missing file does nothing. A
     * rotated copy is written to the fixed name upload_image.jpg, which each upload overwrites.
     * Its size is measured, and the copy is posted to img/upload with type 8. On success, photo_id
     * is sent as a type 2 message carrying the width and height.
     */
    private void uploadImage(Uri full) {
        Log.i(TAG, "upload image uri:" + full);

        Map<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(8).toString());
        params.put("file_name", "photo_file");
        try {
            String imagePath = UriPathHelper.getPath(this, full);
            File file = new File(imagePath);
            if (file.exists()) {
                File cache = StorageUtils.getFilesFile("upload_" + "image.jpg", this);
                BitmapUtils.saveRotatedImage(full, cache);
                Size size = BitmapUtils.getImageSize(cache);
                NetworkApi.getInstance().postFile(this, "img/upload",
                        params, "photo_file", cache, new NetworkApi.ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    String photoId = response.optString("photo_id");
                                    Map<String, String> imageExtra = new HashMap<>();
                                    imageExtra.put("width", Integer.valueOf(size.width).toString());
                                    imageExtra.put("height", Integer.valueOf(size.height).toString());
                                    sendMessage(photoId, 2, imageExtra);
                                } catch (Exception e) {
                                    Log.e(TAG, "Upload chat image failed", e);
                                    ToastUtils.showLongToastRes(R.string.send_image_message_error);
                                }
                            }

                            @Override
                            public void onError(JSONObject response) {
                                ToastUtils.showLongToastRes(R.string.photo_upload_error);
                            }
                        }, true);
            }
        } catch (Exception e) {
            ToastUtils.showLongToastRes(R.string.send_image_message_error);
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive. what 1 opens the
     * camera and 2 opens the gallery.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<IMActivity> activityRef;

        public ActivityHandler(IMActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }
        @Override public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            IMActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    activity.takePhoto();
                    break;
                case 2:
                    activity.selectPhoto();
                    break;
            }
        }
    }

    // Open album
    @AfterPermissionGranted(2002)
    private void selectPhoto() {
        // EasyPermissions calls this again after request code 2002 is granted. The connection is
        // paused before the app leaves for the picker.
        UserDataManager.getInstance().setConnectionPaused(true);
        imagePicker.startGallery(this, imagePickCallback);
    }

    // Open camera
    @AfterPermissionGranted(2001)
    private void takePhoto() {
        // Same pattern as selectPhoto, with request code 2001 for the camera.
        UserDataManager.getInstance().setConnectionPaused(true);
        imagePicker.startCamera(this, imagePickCallback);
    }

    /**
     * Fire-and-forget form post to user/temporary_chat with the receiver uid and a compact date;
     * no response callback is given.
     */
    private void notifyTemporaryChat() {
        Map<String, String> params = new HashMap<>();
        params.put("to", Long.valueOf(contact.uid).toString());
        params.put("date", DateUtil.formatDate(
                new Date(), DateUtil.compactDateFormat));
        NetworkApi.getInstance().postForm(this,
                "user/temporary_chat",
                params, null, false);
    }

    /**
     * Granting the permission does not start recording by itself; the next press reaches the else
     * branch. Once recordStarted is set, the check is skipped for the rest of this screen.
     */
    private void checkRecordPermission() {
        if (!recordStarted && !EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, getString(R.string.check_record_prv),
                    GlobalDef.REQ_RECORD, Manifest.permission.RECORD_AUDIO);
        } else {
            recordStarted = true;
            startRecording();
        }
    }

    private void refreshShowAvatar() {
        showAvatar = UserActions.hasVipAccess(contact.uid, contact.nickname);
    }

    /**
     * umCheck is passed on as handleUserInfo's firstTimeLoad flag.
     */
    private void fetchUserInfo(boolean needLoading, boolean umCheck) {
        UserActions.checkBlocked(this, Long.valueOf(contact.uid).toString(),
                response -> handleUserInfo(umCheck, response), needLoading);
    }

    /**
     * For a non-contact, it stops early when offline and otherwise fetches with a loading
     * indicator as a first load. Existing contacts get a quiet fetch that never applies the
     * first-load rules.
     */
    private void checkContactStatus() {
        if (!UserDataManager.getInstance().hasContact(contact.uid)) {
            if (!VerificationChecker.getInstance().isNetworkAvailable()) {
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                fetchUserInfo(true, true);
            }
        } else {
            fetchUserInfo(false, false);
        }
    }

    /**
     * The deleted-by-user flag is one-shot: it is removed right after the alert is shown.
     */
    private void showDeletedByUser() {
        if (SharedPrefUtils.getIntPref("deleted_by",
                Long.valueOf(contact.uid).toString()) == 1) {
            showAlert(getString(R.string.delete_by_user, contact.nickname, contact.nickname), true);
            SharedPrefUtils.removePref("deleted_by", Long.valueOf(contact.uid).toString());
        }
    }

    @OnClick({R.id.ib_chat_back_boy, R.id.ib_chat_back_girl})
    void onChatBack() {
        onBackPressed();
    }

    @OnClick(R.id.chat_more_action)
    void onChatMoreOptionClick() {
        DialogFactory.createImageDialog(this, R.layout.p_report,
                (popup, view) -> {
                    onMorePopupItemClick(popup, view);
                }, true).show();
    }

    @OnClick(2131362000)
    void onNetTryAgain() {
        noNetworkView.setVisibility(View.GONE);
        checkContactStatus();
    }

    /**
     * Verify status 2 shows a pending notice that closes itself after 3 seconds if still open. Any
     * other status opens the verification screen.
     */
    @OnClick(R.id.chat_get_verify)
    void onGetVerify() {
        if (UserDataManager.getInstance().getProfile()
                .getVerifyStatus() == 2) {
            PopupWindow popup = DialogUtils.showToastDialog(this, R.string.verify_pending_tip);
            verifyOnlyView.postDelayed(() -> {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }, 3000);
        } else {
            openActivity(this, UserVerifyActivity.class);
        }
        if (!verifiedOnly) {
            verifyOnlyView.setVisibility(View.GONE);
        }
    }

    public Contact getContact() { return contact; }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Lets the image picker finish camera and gallery results, which reach imagePickCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * When the soft keyboard is up, the first back press only closes it.
     */
    @Override
    public void onBackPressed() {
        if (chatKeyboard.isSoftKeyboardPop()) {
            chatKeyboard.reset();
        } else {
            finish();
            TransitionUtils.applyTransition(this, 8);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on every return to the screen, so the read state, the contact's status and the
     * deleted-by-user alert are refreshed each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        markConversationRead();
        checkContactStatus();
        showDeletedByUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.getInstance().stop(null);
    }

    /**
     * Writes every id collected in stanzaIds to the database, keyed by stanza id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (String messageId : stanzaIds.keySet()) {
            Long id = stanzaIds.get(messageId);
            if (id != null) {
                Log.i(TAG, "Update message id for stanza " + messageId + " to id " + id);
                JoyDBService.getInstance().updateMessageId(messageId, id);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedByUser(TextHolder userId) {
        if (Long.valueOf(contact.uid).toString().equals(userId.text)) {
            showDeletedByUser();
        }
    }

    /**
     * Redraws the row of the given message so its failed state shows, then shows the limit dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatLimit(MessageHolder message) {
        try {
            int index = messageAdapter.getCurrentList().indexOf(message.message);
            messageAdapter.notifyItemChanged(index);
        } catch (Exception e) {
            Log.e(TAG, "mark message failed", e);
        }
        showLimitDialog();
    }

    /**
     * Becoming VIP lifts every limit except LIMIT_FOR_VIP, and all rows are redrawn with avatars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(RefreshEvent event) {
        if (UserDataManager.getInstance().getProfile().isVip()) {
            showAvatar = true;
            if (chatStatus != ChatStatus.LIMIT_FOR_VIP) {
                chatStatus = ChatStatus.NONE;
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockedByUser(TitleHolder userId) {
        if (Long.valueOf(contact.uid).toString().equals(userId.title)) {
            showAlert(getString(R.string.blocked_by_user, contact.nickname, contact.nickname), false);
        }
    }

    /**
     * Any profile update that leaves the user verified hides the banner, including in
     * verified-only chats.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUpdated(LoadingEvent event) {
        if (UserDataManager.getInstance().getProfile().isVerified()) {
            verifyOnlyView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageIdUpdate(HideEvent event) {
        // Events arrive on background threads, so each write to the map holds its lock.
        synchronized (stanzaIds) {
            stanzaIds.put(event.stanzaId, event.id);
        }
    }

    /**
     * A message from this contact clears any limit and marks the chat read. Rows are redrawn only
     * when forceShowAvatar turns showAvatar from false to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageReceive(NewMessageEvent event) {
        if (contact.uid == Long.parseLong(event.senderId)) {
            chatStatus = ChatStatus.NONE;
            markConversationRead();
            boolean configShowAvatar = showAvatar;
            showAvatar = showAvatar || event.forceShowAvatar;
            if (!configShowAvatar && showAvatar) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageConnectionStatusChange(KindCount status) {
        // On a disconnect, the message service is resumed unless the event's count is 2.
        if (status.kind == MessageConnection.ConnectionStatus.DISCONNECTED
                && status.count != 2) {
            ThreeJoyApp.getMessageService().resume();
        }
    }
}
