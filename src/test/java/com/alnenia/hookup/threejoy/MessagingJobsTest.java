/*
 * Drives chat end to end: Home's messages tab, the conversation list and its search, the chat
 * screen for text, emoji, photo, voice and resend, the verified-only switch and the notification
 * list. Each test seeds users and matches through the store and logs the other side into the XMPP
 * server as a Peer. The Peer's send puts messages into the app, and its inbox records what the app
 * sends. XmppServer.setReachable cuts and restores the app's connection, and the local waitFor
 * advances the main looper a step each round so reconnection timers can fire. The fields me, bob
 * and bobApp are set by a test or by withBob and read by later helpers; closePeers restores
 * reachability and disconnects every connected peer after each test.
 */
package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.IMActivity;
import com.alnenia.hookup.threejoy.view.activity.NotifyListActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.sj.emoji.DefEmoticons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.XmppServer;

/** Jobs J25-J32: conversations, chat (text, emoji, photo, voice, resend), verified-only, notifications. */
public class MessagingJobsTest extends JobBase {

    /**
     * Every Peer the test opens is kept here, so closePeers can disconnect it afterwards.
     */
    private final List<Peer> peers = new ArrayList<>();
    private long me;
    private long bob;
    private Peer bobApp;

    @After
    public void closePeers() throws IOException {
        // Reachability is set back before the disconnects, since a test may end with the server
        // unreachable.
        XmppServer.setReachable(true);
        for (Peer peer : peers) {
            // Only peers that are still connected are disconnected; j27 already drops one it used
            // for a single send.
            if (peer.connection.isConnected()) {
                peer.connection.disconnect();
            }
        }
    }

    @Test
    public void j25MessagesTabListsTheServersConversationsWithUnreadAndOnlineMarksAndDeletesOne() throws Exception {
        // mail appends eight random characters, so each run's users get new addresses.
        String mine = mail("ann");
        me = user(mine, "Ann", true);
        bob = user(mail("bob"), "Bob", false);
        long cat = user(mail("cat"), "Cat", false);
        match(me, bob);
        match(me, cat);
        store.setVip(bob, true);
        store.setVip(cat, true);
        // Bob's peer logs in before launch, so he is online when the tab asks for statuses, while
        // Cat never is.
        bobApp = peer(bob);
        TestUtil.saveSession(mine);

        HomeActivity home = messagesTab();
        // the server's list lands before the tab's online-status request (2 s after it shows) goes out
        waitFor(() -> UserDataManager.getInstance().getContactStatuses().size() == 2, 0);
        waitForText(home, "Cat");
        TestUtil.waitFor(() -> rowOf(home, "Bob").findViewById(R.id.contact_item_online_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rowOf(home, "Cat").findViewById(R.id.contact_item_online_icon).getVisibility());

        // Each of Bob's messages must raise his row's unread count by one, from "1" up to "3";
        // count is copied so the lambda captures a fixed value.
        for (int i = 1; i <= 3; i++) {
            bobApp.send(me, "Message " + i);
            String count = String.valueOf(i);
            TestUtil.waitFor(() -> unread(home, "Bob").equals(count));
        }
        waitForText(home, "Message 3");
        // The server-side count for Bob, as TestUtil reports it, must also read 3.
        assertEquals(3, TestUtil.unread(bob));

        // with Cat's deleted, Bob's is the only conversation: the short list asks for more and gets his again
        rowOf(home, "Cat").findViewById(R.id.contact_item_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok).performClick();
        TestUtil.waitFor(() -> findText(home.getWindow().getDecorView(), "Cat") == null);
        // chat reconnects after the network drops; Cat, told of the delete meanwhile, writes again and the list loads anew
        XmppServer.setReachable(false);
        TestUtil.waitFor(() -> !ThreeJoyApp.getMessageService().isConnectionReady());
        XmppServer.setReachable(true);
        // A 16 ms step per round moves the main clock, so the app's delayed reconnect gets to run.
        waitFor(() -> XmppServer.isOnline(String.valueOf(me)), 16);
        Peer catApp = peer(cat);
        // Cat's peer logs in only after the delete, and waits until a message with a delete
        // element in urn:xmpp:friendship reaches it.
        catApp.await(m -> m.getExtension("delete", "urn:xmpp:friendship") != null);
        catApp.send(me, "Still there?");
        waitForText(home, "Still there?");
        TestUtil.runFor(1000); // the list's next load answers
        // Bob's row keeps all three unread after the list reloads, and so does the server's count.
        assertEquals("3", unread(home, "Bob"));
        assertEquals(3, TestUtil.unread(bob));
    }

    @Test
    public void j26SearchingConversationsByNameFindsThemAndOpensTheChat() {
        String mine = mail("ann");
        long me = user(mine, "Ann", true);
        match(me, user(mail("bob"), "Bobby", false));
        match(me, user(mail("cat"), "Cat", false));
        TestUtil.saveSession(mine);

        HomeActivity home = messagesTab();
        waitForText(home, "Cat");
        tap(home, R.id.contact_list_search_btn);
        EditText keyword = home.findViewById(R.id.contact_search_input);
        // "obb" sits in the middle of "Bobby", so a match anywhere in the name counts; "Cat" does
        // not contain it.
        keyword.setText("obb");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = home.findViewById(R.id.contact_search_result);
        TestUtil.waitFor(() -> findText(results, "Bobby") != null);
        assertNull(findText(results, "Cat"));

        // The result row is the RecyclerView child holding the name, and its click asks for the
        // chat.
        row(findText(results, "Bobby")).performClick();
        TestUtil.idleFor(300);
        assertEquals("Bobby", text(follow(IMActivity.class), R.id.chat_top_nick));
    }

    @Test
    public void j27TextAndEmojiGoBothWaysAndHistoryLoadsFromTheServer() throws Exception {
        String mine = mail("ann");
        me = user(mine, "Ann", true);
        bob = user(mail("bob"), "Bob", false);
        match(me, bob);
        store.setVip(bob, true);
        // My own account sends to Bob and disconnects before launch, so the chat can show that
        // message only from the server's history.
        peer(me).send(bob, "Hello from yesterday").connection.disconnect(); // sent before, from this account
        bobApp = peer(bob);
        TestUtil.saveSession(mine);

        HomeActivity home = messagesTab();
        IMActivity chat = openChat(home, "Bob");
        waitForText(chat, "Hello from yesterday");

        // a finger on the input bar reaches its controls, with the messages above it
        EditText input = chat.findViewById(R.id.chat_input_text);
        // touch goes through the window, so the field gains focus the way a finger gives it, and
        // the soft keyboard shows.
        touch(chat, input);
        assertTrue(shadowOf(chat.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        input.setText("Hi Bob ");
        // The cursor moves to the end, so the emoji lands after "Hi Bob ".
        input.setSelection(input.length());
        touch(chat, chat.findViewById(R.id.chat_input_face));
        assertTrue(chat.findViewById(R.id.func_emoji_view).isShown());
        // The first cell of the emoji grid inserts sEmojiArray[0], which makes sent the typed text
        // plus that emoji.
        touch(chat, firstChild(chat.findViewById(R.id.func_emoji_view), GridView.class).getChildAt(0));
        String sent = "Hi Bob " + DefEmoticons.sEmojiArray[0].emoji;
        assertEquals(sent, input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Message got = bobApp.await(m -> sent.equals(m.getBody()));
        // The app marks text messages with msg_type "1" in the ext-info extension.
        assertEquals("1", ext(got, "msg_type"));
        waitForText(chat, sent);

        bobApp.send(me, "Hey \uD83D\uDC4B");
        waitForText(chat, "Hey \uD83D\uDC4B");
        // Back returns to Home, whose Bob row then shows Bob's last message.
        chat.onBackPressed();
        waitForText(home, "Hey \uD83D\uDC4B");
    }

    @Test
    public void j28PhotoPickedFromTheGalleryIsUploadedAndArrivesAsAnImageMessage() throws Exception {
        IMActivity chat = chatWithBob();
        touch(chat, chat.findViewById(R.id.chat_input_pic));
        // The first cell of the function grid is expected to ask for ACTION_GET_CONTENT, which the
        // test answers with a file.
        touch(chat, ((ViewGroup) chat.findViewById(R.id.chat_func_grid)).getChildAt(0));
        TestUtil.idleFor(300);
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(chat.getCacheDir(), "beach.jpg");
        Files.write(photo.toPath(), TestUtil.jpeg(0xff2196f3));
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Message got = bobApp.await(m -> "2".equals(ext(m, "msg_type")));
        // The message's extension carries the picture's size, 64 by 48.
        assertEquals("64", ext(got, "width"));
        assertEquals("48", ext(got, "height"));
        // The body is the uploaded file's name, and the file fetched from the media host under my
        // uid must be non-empty.
        assertTrue(cdn(me + "/im/" + got.getBody() + ".jpg").length > 0);
    }

    @Test
    public void j29HoldToTalkRecordsAVoiceMessageThatIsUploadedSentAndPlays() throws Exception {
        // as on a device, an audio file doesn't decode as an image (the upload measures the file as one)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        IMActivity chat = chatWithBob();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The voice button swaps the input bar for the hold-to-talk button.
        touch(chat, chat.findViewById(R.id.chat_input_voice_button));
        View talk = chat.findViewById(R.id.rec_func_rec_button);
        chat.dispatchTouchEvent(finger(talk, MotionEvent.ACTION_DOWN, 0));
        // what the device's recorder writes while the button is held: an AMR-NB file
        byte[] voice = new byte[6 + 20 * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, voice, 0, 6);
        for (int frame = 0; frame < 20; frame++) {
            voice[6 + frame * 32] = 0x3c;
        }
        // The recording is written while the button is held, and the byte comparison below shows
        // that the upload sends this file.
        Files.write(new File(chat.getFilesDir(), "audio_rec.amr").toPath(), voice);
        // The hold lasts 1.2 s in real time, and the UP event carries the same 1200 ms.
        Thread.sleep(1200);
        chat.dispatchTouchEvent(finger(talk, MotionEvent.ACTION_UP, 1200));

        // Voice messages carry msg_type "3", a voice field of "1", and a body naming a file on the
        // host whose bytes equal the recording.
        Message got = bobApp.await(m -> "3".equals(ext(m, "msg_type")));
        assertEquals("1", ext(got, "voice"));
        assertTrue(Arrays.equals(voice, cdn(me + "/im/" + got.getBody() + ".amr")));

        // Every media source is reported as lasting 1000 ms, so the row reads voice_length_user
        // with 1 and playback ends after one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View length = waitForText(chat, chat.getString(R.string.voice_length_user, 1));
        ((View) length.getParent()).performClick();
        TestUtil.waitFor(() -> chat.findViewById(R.id.chat_message_voice_anim).isShown());
        // Idling 1100 ms, more than the clip's 1000 ms, lets playback finish, and the animation
        // hides.
        TestUtil.idleFor(1100);
        assertFalse(chat.findViewById(R.id.chat_message_voice_anim).isShown()); // played to its end
    }

    @Test
    public void j30MessageThatFailedWhileDisconnectedShowsItsMarkAndIsResentByTappingIt() throws Exception {
        IMActivity chat = chatWithBob();
        XmppServer.setReachable(false);
        // Waiting until the service is not ready makes sure the send happens while disconnected.
        TestUtil.waitFor(() -> !ThreeJoyApp.getMessageService().isConnectionReady());
        EditText input = chat.findViewById(R.id.chat_input_text);
        input.setText("Are you there?");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForText(chat, "Are you there?");
        // The failed send keeps the row and shows its fail mark.
        TestUtil.waitFor(() -> failMark(chat, "Are you there?"));

        XmppServer.setReachable(true);
        waitFor(() -> XmppServer.isOnline(String.valueOf(me)), 16);
        // A new Bob peer logs in, since the old connection dropped along with the server.
        Peer bobAgain = peer(bob);
        // Tapping the fail icon resends; 1100 ms of idling gives the resend time to go out.
        chat.findViewById(R.id.chat_message_send_fail_icon).performClick();
        TestUtil.idleFor(1100);
        bobAgain.await(m -> "Are you there?".equals(m.getBody()));
        // The fail mark disappears once the resend succeeds.
        TestUtil.waitFor(() -> !failMark(chat, "Are you there?"));
    }

    @Test
    public void j31VerifiedOnlySwitchSavesTheSettingForAVip() {
        String mine = mail("ann");
        long me = user(mine, "Ann", true);
        long bob = user(mail("bob"), "Bob", false);
        store.setVip(me, true);
        TestUtil.saveSession(mine);

        HomeActivity home = messagesTab();
        tap(home, R.id.contact_list_filter_btn);
        // As a VIP, tapping the switch checks it at once.
        tap(home, R.id.contact_list_verify_setting);
        assertTrue(((Switch) home.findViewById(R.id.contact_list_verify_setting)).isChecked());
        // The setting is read back as Bob sees it: block_check for me reports verified_only 1.
        TestUtil.waitFor(() -> verifiedOnly(bob, me) == 1);
        // No purchase screen is asked for, as there would be for a non-VIP.
        assertNull(nextStarted());
    }

    @Test
    public void j32SystemNotificationsListOnTheirScreenAndCanBeDeleted() throws Exception {
        String mine = mail("ann");
        long me = user(mine, "Ann", true);
        long bob = user(mail("bob"), "Bob", false);
        // Two events for me, one with no sender (0) and one from Bob, each with its own event
        // type.
        store.addEvent(me, 0, 9, "Welcome to ThreeJoy, Ann");
        store.addEvent(me, bob, 8, "Bob visited your profile");
        TestUtil.saveSession(mine);

        HomeActivity home = messagesTab();
        tap(home, R.id.contact_notification_frame);
        Activity notices = follow(NotifyListActivity.class);
        waitForText(notices, "Bob visited your profile");
        row(waitForText(notices, "Welcome to ThreeJoy, Ann")).findViewById(R.id.event_list_item_btn_delete).performClick();
        TestUtil.waitFor(() -> findText(notices.getWindow().getDecorView(), "Welcome to ThreeJoy, Ann") == null);
        // After the delete the server's first page holds one event, and it is Bob's.
        TestUtil.waitFor(() -> store.call(me, "event_list", "page", "1", "per_page", "20").optJSONArray("list").length() == 1);
        assertEquals("Bob visited your profile",
                store.call(me, "event_list", "page", "1", "per_page", "20").getJSONArray("list").getJSONObject(0).getString("content"));
    }

    /** J26 and J27 refuse an empty search keyword and a blank message. */
    @Test
    public void emptyKeywordIsRefusedAndABlankMessageIsNotSent() throws Exception {
        HomeActivity home = withBob();
        waitForText(home, "Bob");
        tap(home, R.id.contact_list_search_btn);
        ((EditText) home.findViewById(R.id.contact_search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword is refused with the keyword_empty toast.
        assertEquals(home.getString(R.string.keyword_empty), ShadowToast.getTextOfLatestToast());
        tap(home, R.id.contact_search_cancel_btn);

        IMActivity chat = openChat(home, "Bob");
        EditText input = chat.findViewById(R.id.chat_input_text);
        // A message of spaces alone counts as blank.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("   ", input.getText().toString()); // refused: kept, not cleared as a sent one is
        input.setText("ok");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The first message to reach Bob's inbox is "ok", so the blank one was never sent.
        assertEquals("ok", bobApp.await(m -> m.getBody() != null).getBody());
    }

    /** A non-VIP who chats with a user who is no match (over the day's limit) or turns on verified-only gets the purchase screen. */
    @Test
    public void nonVipGetsThePurchaseScreenForChatWithANonMatchAndForVerifiedOnly() throws Exception {
        String mine = mail("ann");
        long me = user(mine, "Ann", true);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Three temporary chats dated today, each with a fresh user, fill the day's count before
        // Danielle is tried.
        for (int i = 0; i < 3; i++) {
            long other = user(mail("other"), "Other", false);
            store.call(me, "user/temporary_chat", "to", String.valueOf(other), "date", today);
        }
        // Danielle is never matched with me, so a chat with her is a temporary one.
        long dan = user(mail("dan"), "Danielle", false);
        Peer danApp = peer(dan);
        TestUtil.saveSession(mine);

        HomeActivity home = (HomeActivity) launch();
        TextView[] card = new TextView[1];
        // Her grid card reads "Danielle," followed by more text, so a prefix predicate finds it;
        // the one-element array carries the result out of the lambda.
        TestUtil.waitFor(() -> (card[0] = findText(home.getWindow().getDecorView(), t -> t.startsWith("Danielle,"))) != null);
        row(card[0]).findViewById(R.id.user_search_item_chat_btn).performClick();
        TestUtil.idleFor(300);
        IMActivity chat = follow(IMActivity.class);
        TestUtil.waitFor(() -> chat.findViewById(R.id.chat_verify_only_fr).isShown()); // the server's answer on her is in
        EditText input = chat.findViewById(R.id.chat_input_text);
        input.setText("hello");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The limit dialog's first button asks for the purchase screen at init_page 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_limit_btn1).performClick();
        Intent purchase = nextStarted();
        assertEquals(VipPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(2, purchase.getIntExtra("init_page", 0));
        waitForText(chat, "hello");
        // The refused message still shows, with its fail mark.
        assertTrue(failMark(chat, "hello"));
        Thrown thrown = new Thrown(); // her answer (unlock 1) redraws the hidden avatars, on the main thread
        EventBus.getDefault().register(thrown);
        danApp.send(me, "hi Ann");
        waitForText(chat, "hi Ann");
        TestUtil.idleFor(300);
        EventBus.getDefault().unregister(thrown);
        // No subscriber threw while her message was handled.
        assertEquals("[]", thrown.errors.toString());
        danApp.inbox.clear(); // Ann's app told her it was read

        chat.onBackPressed();
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(1).view.performClick();
        TestUtil.idleFor(300);
        tap(home, R.id.contact_list_filter_btn);
        tap(home, R.id.contact_list_verify_setting);
        purchase = nextStarted();
        assertEquals(VipPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // For a non-VIP the verified-only switch asks for purchase page 10 and stays unchecked.
        assertEquals(10, purchase.getIntExtra("init_page", 0));
        assertFalse(((Switch) home.findViewById(R.id.contact_list_verify_setting)).isChecked());
        TestUtil.idleFor(500);
        // Half a second later the server still has verified_only 0, and Danielle's inbox is still
        // empty.
        assertEquals(0, verifiedOnly(dan, me));
        assertTrue(danApp.inbox.isEmpty());
    }

    // ---------------------------------------------------------------- the app's screens

    /** Ann (signed in) and Bob, a VIP she is matched with, whose app is online; Home on the messages tab. */
    private HomeActivity withBob() throws Exception {
        String mine = mail("ann");
        // The fields me, bob and bobApp are set here for the chat tests that use them later.
        me = user(mine, "Ann", true);
        bob = user(mail("bob"), "Bob", false);
        match(me, bob);
        store.setVip(bob, true);
        bobApp = peer(bob);
        TestUtil.saveSession(mine);
        return messagesTab();
    }

    private IMActivity chatWithBob() throws Exception {
        return openChat(withBob(), "Bob");
    }

    /** Launches with the saved session and opens the messages tab of Home. */
    private HomeActivity messagesTab() {
        // The cast holds because a saved session makes launch end on Home.
        HomeActivity home = (HomeActivity) launch();
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        tabs.getTabAt(1).view.performClick();
        TestUtil.idleFor(300);
        return home;
    }

    /** Taps the conversation row of nickname and starts the chat it asks for. */
    private IMActivity openChat(HomeActivity home, String nickname) {
        View name = waitForText(home, nickname);
        row(name).findViewById(R.id.contact_item_frame).performClick();
        TestUtil.idleFor(300);
        return follow(IMActivity.class);
    }

    /** A finger that taps view where it shows on the screen; the window hands the touch to whatever lies there. */
    private static void touch(Activity activity, View view) {
        // A DOWN at time 0 and an UP at time 50 make a short tap at the view's middle.
        activity.dispatchTouchEvent(finger(view, MotionEvent.ACTION_DOWN, 0));
        activity.dispatchTouchEvent(finger(view, MotionEvent.ACTION_UP, 50));
        TestUtil.idleFor(300);
    }

    /** A touch event at the middle of view, in window coordinates. */
    private static MotionEvent finger(View view, int action, long time) {
        int[] at = new int[2];
        // Window coordinates are used because the activity dispatches from the window's origin.
        view.getLocationInWindow(at);
        return MotionEvent.obtain(0, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /** The list row (a RecyclerView's child) that holds view. */
    private static View row(View view) {
        // The walk climbs until the parent is a RecyclerView; that child is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View rowOf(Activity activity, String text) {
        return row(findText(activity.getWindow().getDecorView(), text));
    }

    /**
     * Waits up to a minute (the app's reconnection waits up to 15 s before it tries), moving the main
     * clock by step ms a round; with step 0 its timers stay where they are.
     */
    private static void waitFor(BooleanSupplier condition, long step) throws InterruptedException {
        // The deadline is wall time; each round advances the main looper by step ms, then sleeps
        // 20 ms of real time so other threads can progress.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met within a minute", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(20);
        }
    }

    /** Waits until a shown text view of the activity reads text, and returns it. */
    private static TextView waitForText(Activity activity, String text) {
        TextView[] found = new TextView[1];
        // The one-element array carries the found view out of the lambda.
        TestUtil.waitFor(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The unread count a conversation row shows ("" while none shows). */
    private static String unread(Activity activity, String nickname) {
        TextView count = rowOf(activity, nickname).findViewById(R.id.contact_item_indicator);
        // A hidden indicator reads "" even if its text is not empty.
        return count.isShown() ? count.getText().toString() : "";
    }

    /** Whether the fail mark shows on the chat row (rebuilt on each bind) of my message text. */
    private static boolean failMark(Activity chat, String text) {
        // The row is found from the message text, so the mark checked is the one in that message's
        // own row.
        return row(findText(chat.getWindow().getDecorView(), text)).findViewById(R.id.chat_message_send_fail_icon).isShown();
    }

    protected static TextView findText(View view, String text) {
        // Unlike JobBase.findText, this skips any view that is not VISIBLE, together with its
        // children.
        return findText(view, text::equals);
    }

    private static TextView findText(View view, Predicate<String> text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first and returns the first TextView whose text passes the
        // predicate.
        if (view instanceof TextView && text.test(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T firstChild(View view, Class<T> type) {
        // The view itself counts, and the search is depth-first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstChild(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the stand-ins' users

    private static String mail(String name) {
        return name + "-" + UUID.randomUUID().toString().substring(0, 8) + "@messaging.example";
    }

    /** A user of the stand-ins; a man interested in women, or a woman interested in men. */
    private static long user(String email, String nickname, boolean man) {
        // A man gets orientation 1 and interested_in 2, a woman the reverse; each gets a fixed
        // birthday.
        return TestUtil.createUser(email, "nickname", nickname, "orientation", man ? "1" : "2",
                "birthday", man ? "1993-02-03" : "1995-06-07", "interested_in", man ? "2" : "1");
    }

    private void match(long a, long b) {
        // Likes in both directions make the match.
        store.call(a, "match/action", "uid", String.valueOf(b), "option", "like");
        store.call(b, "match/action", "uid", String.valueOf(a), "option", "like");
    }

    private Peer peer(long uid) throws Exception {
        Peer peer = new Peer(uid);
        // The peer is listed only after its constructor has connected and logged in; one that
        // throws there is never listed.
        peers.add(peer);
        return peer;
    }

    private int verifiedOnly(long viewer, long user) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // verified_only is read as viewer sees user, for today's date.
        return store.call(viewer, "user/block_check", "check_id", String.valueOf(user), "date", today).optInt("verified_only");
    }

    /** A file of the media host, as the other user's app loads it. */
    private static byte[] cdn(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL("https://cdn.example/User/" + path).openStream()) {
            byte[] buffer = new byte[8192];
            // The read loop stops at the first read that returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String ext(Message message, String field) {
        StandardExtensionElement info = message.getExtension("ext-info", "urn:xmpp:archive");
        // null comes back when the message has no ext-info or the field is missing.
        StandardExtensionElement child = info == null ? null : info.getFirstElement(field);
        return child == null ? null : child.getText();
    }

    /** What the app's subscribers throw, which EventBus only logs. */
    public static final class Thrown {
        /**
         * A concurrent list is used, since the event arrives on whichever thread posted it.
         */
        final List<Throwable> errors = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            errors.add(event.throwable);
        }
    }

    /**
     * The second user: a plain XMPP client that logs in as the app does (chat/MessageConnection.java),
     * sends chat messages in the app's wire format (MessageUtils.sendChatMessage) and keeps the
     * messages it gets as plain stanzas.
     */
    private static final class Peer {
        final String uid;
        final XMPPTCPConnection connection;
        final List<Message> inbox = new CopyOnWriteArrayList<>();
        /**
         * One thread id per peer; every message it sends carries the same one.
         */
        private final String thread = UUID.randomUUID().toString();

        Peer(long uid) throws Exception {
            this.uid = String.valueOf(uid);
            // The peer connects the way the app does: TLS required, its uid as user name, and the
            // MD5 hex of the shared test password.
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getByName("im.messaging.example")).setPort(5222)
                    .setXmppDomain("im.messaging.example").setResource("android")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setUsernameAndPassword(this.uid, Md5Utils.md5Hex(TestUtil.PASSWORD)).build());
            // A synchronous listener adds every message stanza to the inbox, which keeps
            // everything that arrives, including read notices.
            connection.addSyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
            // Connecting and logging in happen in the constructor, so a Peer is online once it
            // exists.
            connection.connect().login();
        }

        /** A text message (msg_type 1) as a VIP's app sends it (unlock 1). */
        Peer send(long to, String body) throws Exception {
            // The stanza id is "m", the sender's uid, "-", the recipient, "-" and a random UUID,
            // for example "m12-34-" followed by the UUID; ext-info carries msg_type 1 and unlock
            // 1.
            connection.sendStanza(StanzaBuilder.buildMessage("m" + uid + "-" + to + "-" + UUID.randomUUID())
                    .to(JidCreate.entityBareFrom(to + "@im.messaging.example")).ofType(Message.Type.chat)
                    .setThread(thread).setBody(body)
                    .addExtension(StandardExtensionElement.builder("ext-info", "urn:xmpp:archive")
                            .addElement("msg_type", "1").addElement("unlock", "1").build())
                    .build());
            // Returning the peer lets a call chain on, as j27 does to disconnect right after
            // sending.
            return this;
        }

        /** Waits (letting the app run) for the first message that matches. */
        Message await(Predicate<Message> wanted) {
            Message[] found = new Message[1];
            // Each poll scans the whole inbox, so a message that arrived before the call also
            // counts; the earliest match in arrival order wins.
            TestUtil.waitFor(() -> {
                for (Message m : inbox) {
                    if (wanted.test(m)) {
                        found[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }
    }
}
