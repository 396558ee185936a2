/*
 * Checks the rules below the screens. It feeds parsed XML stanzas to the app's chat listeners,
 * reads back what Room and preferences hold, and calls NetworkApi directly with a screen as
 * context. Every test starts with signedIn, which creates a server user, stores its session, keeps
 * its uid in me and re-registers the message service's providers. Stanzas, listener runs and Room
 * queries all go through off onto one worker thread, so they happen in submit order. rows pages a
 * Room query into a plain list. The small string builders produce each XML shape the tests feed.
 * tapWire swaps NetworkApi's HTTP client for a recording one, and stopWorker puts back the client
 * and the shared date format's zone after each test.
 */
package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.chat.listener.IncomingMessageListener;
import com.alnenia.hookup.threejoy.chat.listener.MessageSyncListener;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.dao.IMDao;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.event.TextHolder;
import com.alnenia.hookup.threejoy.event.TitleHolder;
import com.alnenia.hookup.threejoy.messaging.task.MarkReadTask;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.NetworkErrorMapper;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.view.activity.SignInActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Rules under the chat and every server call: NetworkApi's routing of answers, the server's XMPP
 * answers through the app's providers (registered as MessageService registers them) and listeners,
 * the stanzas MessageUtils builds, and the conversations and messages in Room as the chat keeps them.
 * Stanzas are parsed from the XML the server sends (survey/xmpp.md); listeners and Room run off the
 * main thread, as on Smack's executor.
 */
public class ChatAndNetworkRulesTest extends JobBase {
    /**
     * This suffix is added to uids in from and to, which makes full addresses such as me@… and
     * 7101@….
     */
    private static final String DOMAIN = "@im.messaging.example";

    /**
     * It is a single thread, so stanzas and Room work run strictly in submit order and never on
     * the main thread, which Room refuses.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The requests the app sent while a test taps its HTTP client (see tapWire). */
    private final List<Request> wire = new CopyOnWriteArrayList<>();
    /**
     * The client replaced by tapWire, kept so stopWorker can restore it. It stays null in tests
     * that never tap.
     */
    private OkHttpClient untapped;
    /**
     * The signed-in user's uid as a string. It is the sender of "my" messages and the to of
     * incoming stanzas.
     */
    private String me;

    @After
    public void stopWorker() {
        worker.shutdownNow();
        if (untapped != null) {
            // NetworkApi is a singleton, so without this restore the recording client would carry
            // into later tests.
            ReflectionHelpers.setField(NetworkApi.getInstance(), "httpClient", untapped);
        }
        // dateTimeFormat is static and shared, and the history test moves it to GMT+09:00.
        DateUtil.dateTimeFormat.setTimeZone(TimeZone.getDefault());
    }

    // ---------------------------------------------------------------- network/NetworkApi

    /** 106: signed out to SignIn, the caller still hears the error; X-Token goes only while a session is stored. */
    @Test
    public void expiredSessionSignsOutToSignInTheCallerStillGetsTheErrorAndLaterCallsCarryNoToken() {
        signedIn(false);
        tapWire();
        // The server does not know this token, so the next authenticated call answers 106.
        SessionStore.saveToken("token-the-server-forgot");
        Activity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // The error still reaches the callback even though the app also signs out.
        JSONObject error = post(screen, "user/overview");
        assertEquals(106, error.optInt("error_code"));
        assertEquals(R.string.session_expired, NetworkErrorMapper.getErrorMessageRes(106));
        // The failing call itself carried the stored token.
        assertTrue(sent("user/overview").contains("X-Token: token-the-server-forgot"));
        Intent next = nextStarted();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The sign-out route is SignIn with logout=true, and the token is cleared.
        assertTrue(next.getBooleanExtra("logout", false));
        assertNull(SessionStore.getToken());

        // Once the token is cleared, later requests go out without an X-Token header.
        post(screen, "user/emailcheck", "email", "someone@rules.example");
        assertFalse(sent("user/emailcheck").contains("X-Token"));
    }

    /** A request that can't be sent (its file is gone) answers error_code -1 on the screen's thread and closes its loading dialog. */
    @Test
    public void aRequestThatCannotBeSentAnswersMinusOneAndClosesItsLoadingDialog() {
        signedIn(false);
        Activity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        JSONObject[] error = new JSONObject[1];
        boolean[] onMain = new boolean[1];
        // The file does not exist, so the request can't be built. With the last argument true a
        // loading dialog opens, as the next lines check.
        NetworkApi.getInstance().postFile(screen, "img/upload", Collections.singletonMap("type", "3"), "photo_file",
                new File(screen.getCacheDir(), "gone.jpg"), callback(error, onMain), true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // onMain is set by the callback before the answer, so it is already valid once the answer
        // is seen here.
        TestUtil.waitFor(() -> error[0] != null);
        assertEquals(-1, error[0].optInt("error_code"));
        assertFalse(error[0].optString("error_message").isEmpty());
        assertTrue(onMain[0]);
        assertEquals(R.string.internal_error, NetworkErrorMapper.getErrorMessageRes(-1));
        // A short idle runs pending main-thread work before the dialog is checked.
        TestUtil.idleFor(100);
        assertFalse(loading.isShowing());
    }

    // ---------------------------------------------------------------- iqparse + MessageSyncListener

    /** History pages: read, receiver from "with" for my own messages, GMT times shown in the device's zone; a lone copy of a stored message within 5 s is skipped. */
    @Test
    public void historyPagesAreStoredReadInLocalTimeAndALoneCopyOfAStoredMessageIsSkipped() throws Exception {
        signedIn(false);
        // With the device at GMT+09:00, the trace goes like this. Entry 1001 at 14:13:23 GMT
        // becomes 23:13:23 local, which is 3 s after stored message -77 with the same sender and
        // body, so it is skipped. Entry 1002 at 14:30:00 becomes 23:30:00 and is stored.
        DateUtil.dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        Message mine = new Message();
        // A negative id, unlike any server id, so the list order shows which copy was kept.
        mine.id = -77;
        mine.sender = me;
        mine.receiver = "7001";
        mine.message = "See you at 8";
        mine.time = "2023-11-14 23:13:20";
        mine.isRead = 1;
        off(() -> dao().insertMessage(mine));

        // Each page is synced on its own, so 1001 is a lone entry matching the stored message.
        sync(history("7001", entry(1001, me, "See you at 8", "2023-11-14 14:13:23", "")));
        sync(history("7001", entry(1002, me, "See you at 8", "2023-11-14 14:30:00", "")));
        // One page carries two messages from the other side. One is text; the other is msg_type 2
        // with image size fields.
        sync(history("7001", entry(990, "7001", "Dinner tonight?", "2023-11-14 14:00:00", "")
                + entry(991, "7001", "img-5", "2023-11-14 14:00:10", "<msg_type>2</msg_type><width>640</width><height>480</height>")));
        // An empty page must store nothing and leave the earlier messages alone.
        sync("<iq type='result' id='h4'><history xmlns='urn:xmpp:archive' with='7001'/></iq>");

        List<Message> chat = conversation("7001");
        // Newest first by local time: 23:30:00 (1002), 23:13:20 (-77), 23:00:10 (991), 23:00:00
        // (990). 1001 is absent.
        assertEquals(Arrays.asList(1002L, -77L, 991L, 990L), ids(chat));
        assertEquals("2023-11-14 23:30:00", chat.get(0).time);
        // My own message takes its receiver from the page's with attribute.
        assertEquals("7001", chat.get(0).receiver);
        assertEquals("2023-11-14 23:00:10", chat.get(2).time);
        // A message from the other side is received by me.
        assertEquals(me, chat.get(2).receiver);
        assertEquals(2, chat.get(2).type);
        assertEquals(640, chat.get(2).imageWidth);
        for (Message message : chat) {
            assertEquals(1, message.isRead);
        }
    }

    /** Recent messages: a message I sent goes to its userid, whether userid comes before or after sender, and never to the last entry's. */
    @Test
    public void recentMessagesTakeTheReceiverFromUseridInEitherOrderAndPerEntry() throws Exception {
        signedIn(false);
        String time = "<time>2023-11-14 22:13:20</time>";
        // There are four entries. 2001 has userid before sender; 2002 has it after; 2003 is from
        // the other side; 2004 is mine with no userid. 2004 must not inherit 7402 from the entry
        // before it.
        sync("<iq type='result' id='r1'><lastmsg xmlns='urn:xmpp:friendship'>"
                + "<last_message><id>2001</id><userid>7401</userid><sender>" + me + "</sender><message>a</message>" + time + "</last_message>"
                + "<last_message><id>2002</id><sender>" + me + "</sender><userid>7402</userid><message>b</message>" + time + "</last_message>"
                + "<last_message><id>2003</id><sender>7403</sender><userid>" + me + "</userid><message>c</message>" + time + "</last_message>"
                + "<last_message><id>2004</id><sender>" + me + "</sender><message>d</message>" + time + "</last_message>"
                + "</lastmsg></iq>");

        assertEquals(Collections.singletonList(2001L), ids(conversation("7401")));
        assertEquals(Collections.singletonList(2002L), ids(conversation("7402")));
        List<Message> fromOther = conversation("7403");
        assertEquals(Collections.singletonList(2003L), ids(fromOther));
        assertEquals(me, fromOther.get(0).receiver);
        assertEquals("2023-11-14 22:13:20", fromOther.get(0).time);
        assertEquals(1, fromOther.get(0).isRead);
    }

    /** The server's contacts are kept newest conversation first (all unlocked for a VIP); a new message moves its conversation up and counts unread (kept when the list comes again) until the chat opens. */
    @Test
    public void conversationsStayNewestFirstAndUnreadCountsUntilTheChatOpens() throws Exception {
        // The user is a VIP, so every contact must come back unlocked (status 1), even though the
        // XML sends status 0.
        signedIn(true);
        // Times 1000, 3000 and 2000 give the order 7102, 7103, 7101, newest first.
        sync("<iq type='result' id='c1'><contact xmlns='urn:xmpp:friendship'>" + friend(7101, "Ann", 1000, "true")
                + friend(7102, "Bea", 3000, "false") + friend(7103, "Cid", 2000, "false") + "</contact></iq>");
        // The in-memory statuses fill asynchronously, so the wait comes before Room is read.
        TestUtil.waitFor(() -> UserDataManager.getInstance().getContactStatuses().size() == 3);
        List<Contact> contacts = rows(() -> dao().getContacts());
        assertEquals(Arrays.asList(7102L, 7103L, 7101L), uids(contacts));
        for (Contact contact : contacts) {
            assertEquals(1, contact.status);
        }
        // vipStatus follows each friend's own vip flag; only Ann's is true, and her row is last.
        assertEquals(1, contacts.get(2).vipStatus);
        assertEquals(0, contacts.get(0).vipStatus);

        // Two new messages move 7101 to the top, and the second one becomes its last message.
        incoming(chat("7101", 5001, "Are you free?", ""));
        incoming(chat("7101", 5002, "Call me", ""));
        assertEquals(Arrays.asList(7101L, 7102L, 7103L), uids(rows(() -> dao().getContacts())));
        assertEquals("Call me", rows(() -> dao().getContacts()).get(0).lastMessageBody);
        TestUtil.waitFor(() -> TestUtil.unread(7101) == 2);
        // The list arrives again with no unread count, and the stored count of 2 must survive it.
        sync("<iq type='result' id='c2'><contact xmlns='urn:xmpp:friendship'>" + friend(7101, "Ann", 1000, "true") + "</contact></iq>");
        assertEquals(Integer.valueOf(2), off(() -> dao().getUnreadCount(7101))); // the list again carries no count

        new MarkReadTask().execute("7101"); // what the chat screen does as it opens
        TestUtil.waitFor(() -> TestUtil.unread(7101) == 0);
        for (Message message : conversation("7101")) {
            assertEquals(1, message.isRead);
        }
    }

    // ---------------------------------------------------------------- chat/listener/IncomingMessageListener

    /** A blocked sender's messages and notices are dropped; block and delete notices (no body, type normal) reach the chat, the delete one also kept. */
    @Test
    public void blockedSendersAreDroppedAndBlockAndDeleteNoticesReachTheChat() throws Exception {
        signedIn(false);
        // Collects what the listener posts on EventBus, so the test can see which notices reached
        // the chat.
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // Blocked locally, so both the chat message and the block notice from 7201 must be
        // dropped.
        UserDataManager.getInstance().blockUser("7201");

        // 7201's chat and notice are dropped. 7202's block with type normal is heard. 7203's
        // delete has no type attribute, which XMPP treats as normal, so it is heard and kept in
        // prefs. 7204's delete is type chat and is ignored.
        incoming(chat("7201", 6001, "Still there?", "<sender_nick xmlns='urn:xmpp:property'>Ida</sender_nick>"));
        incoming(notice("7201", "type='normal'", "block"));
        incoming(notice("7202", "type='normal'", "block"));
        incoming(notice("7203", "", "delete"));
        incoming(notice("7204", "type='chat'", "delete"));

        assertEquals(Arrays.asList("blocked by 7202", "deleted by 7203"), heard.events);
        assertEquals(1, SharedPrefUtils.getIntPref("deleted_by", "7203"));
        assertEquals(0, SharedPrefUtils.getIntPref("deleted_by", "7204"));
        assertTrue(conversation("7201").isEmpty());
        // The blocked sender's message must also not create a contact.
        assertFalse(UserDataManager.getInstance().hasContact(7201L));
    }

    /** Offline (delayed) messages wait until contacts are stored, except support's; each is then stored once. */
    @Test
    public void offlineMessagesWaitForTheContactsAndAreThenStoredOnce() throws Exception {
        signedIn(false);
        // The delay element marks offline delivery; %s is the sender's nickname.
        String delay = "<delay xmlns='urn:xmpp:delay' from='im.messaging.example' stamp='2023-11-14T22:13:20Z'/>"
                + "<sender_nick xmlns='urn:xmpp:property'>%s</sender_nick>";
        incoming(chat("7501", 6101, "Sent while you were away", String.format(delay, "Pat")));
        // Held, not stored, while no contacts are stored.
        assertTrue(conversation("7501").isEmpty());
        off(() -> MessageConnection.getInstance().processDelayedMessages()); // the contact list's first, empty load
        assertTrue(conversation("7501").isEmpty());

        // Uid 1 is stored at once, even though it is delayed.
        incoming(chat("1", 6102, "Welcome to ThreeJoy", String.format(delay, "Support")));
        assertEquals(1, conversation("1").size());
        sync("<iq type='result' id='c2'><contact xmlns='urn:xmpp:friendship'>" + friend(7501, "Pat", 1000, "false") + "</contact></iq>");
        TestUtil.waitFor(() -> UserDataManager.getInstance().hasContact(7501L));

        off(() -> MessageConnection.getInstance().processDelayedMessages()); // the list now shows contacts
        assertEquals(Collections.singletonList(6101L), ids(conversation("7501")));
        // The wait, the idle and the recheck show that the held message is counted once and not
        // delivered a second time.
        TestUtil.waitFor(() -> TestUtil.unread(7501) == 1);
        TestUtil.idleFor(300);
        assertEquals(1, TestUtil.unread(7501));
    }

    /** A sender not yet a contact becomes one: from the stanza's nickname, or else from the server's user/detail. */
    @Test
    public void aNewSenderBecomesAContactFromItsNicknameOrFromTheServer() throws Exception {
        signedIn(false);
        // The server has a nickname for this user, so a stanza without one can still be resolved
        // through user/detail.
        long quinn = TestUtil.createUser(mail("quinn"), "nickname", "Quinn");

        // This sender is unknown on the server; its nickname and avatar come only from the stanza.
        incoming(chat("7301", 6201, "Hi, I'm Pat", "<sender_nick xmlns='urn:xmpp:property'>Pat</sender_nick>"
                + "<sender_headimg xmlns='urn:xmpp:property'>img/7301.jpg</sender_headimg>"));
        incoming(chat(String.valueOf(quinn), 6202, "Hi, I'm Quinn", ""));
        TestUtil.waitFor(() -> TestUtil.unread(7301) == 1 && TestUtil.unread(quinn) == 1);

        List<Contact> contacts = rows(() -> dao().getContacts());
        assertEquals(2, contacts.size());
        for (Contact contact : contacts) {
            assertEquals(contact.uid == 7301 ? "Pat" : "Quinn", contact.nickname);
            assertEquals(contact.uid == 7301 ? "Hi, I'm Pat" : "Hi, I'm Quinn", contact.lastMessageBody);
        }
        // Room's order between the two rows is not fixed, so the index is picked by uid.
        assertEquals("img/7301.jpg", contacts.get(contacts.get(0).uid == 7301 ? 0 : 1).avatar);
        assertEquals(Collections.singletonList(6202L), ids(conversation(String.valueOf(quinn))));
    }

    // ---------------------------------------------------------------- chat/MessageUtils

    /** The IQs the server acts on, as xmpp.md gives them; nothing goes out unauthenticated or without contacts. */
    @Test
    public void historyReadAndDeleteIqsCarryWhatTheServerReadsAndNeedAnAuthenticatedConnection() {
        signedIn(false);
        List<Stanza> out = new ArrayList<>();
        boolean[] authenticated = new boolean[1];
        // isAuthenticated answers from the flag. Every other call is recorded as a sent stanza,
        // using its first argument.
        XMPPConnection connection = (XMPPConnection) Proxy.newProxyInstance(XMPPConnection.class.getClassLoader(),
                new Class<?>[] {XMPPConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isAuthenticated")) {
                        return authenticated[0];
                    }
                    out.add((Stanza) args[0]); // sendStanza
                    return null;
                });

        // Unauthenticated, requestHistory returns false, and none of the three calls sends
        // anything.
        assertFalse(MessageUtils.requestHistory(connection, "34", null));
        MessageUtils.markMessageRead(connection, "34", null);
        MessageUtils.deleteUser(connection, "34", false);
        assertTrue(out.isEmpty());

        authenticated[0] = true;
        // No contacts are stored, so this sends nothing; that is why only four stanzas follow.
        MessageUtils.sendOnlineStatus(connection); // no contacts stored
        assertTrue(MessageUtils.requestHistory(connection, "34", null));
        assertTrue(MessageUtils.requestHistory(connection, "34", "2023-11-14 14:13:20"));
        MessageUtils.markMessageRead(connection, "34", null);
        MessageUtils.deleteUser(connection, "34", false);
        assertEquals(4, out.size());
        // Each history request asks for 50, and timepoint appears only when a time is passed.
        assertIq(out.get(0), IQ.Type.get, "<history xmlns='urn:xmpp:archive' with='34' count='50'></history>");
        assertIq(out.get(1), IQ.Type.get,
                "<history xmlns='urn:xmpp:archive' with='34' count='50' timepoint='2023-11-14 14:13:20'></history>");
        assertIq(out.get(2), IQ.Type.set, "<unread xmlns='urn:xmpp:archive' sender='34'></unread>");
        // Passing false gives notify='0'; the two users are me and the peer.
        assertIq(out.get(3), IQ.Type.set, "<friend xmlns='urn:xmpp:friendship' action='delete' notify='0'><user1>"
                + me + "</user1><user2>34</user2></friend>");
    }

    // ---------------------------------------------------------------- helpers

    /** Receives what the listener posts to the chat screen. */
    public static class Heard {
        /**
         * Thread-safe, since listeners run on the worker thread while the test reads the list on
         * its own thread.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onBlocked(TitleHolder holder) {
            events.add("blocked by " + holder.title);
        }

        @Subscribe
        public void onDeleted(TextHolder holder) {
            events.add("deleted by " + holder.text);
        }
    }

    private void signedIn(boolean vip) {
        String email = mail("me");
        long uid = TestUtil.createUser(email, "nickname", "Max");
        store.setVip(uid, vip);
        TestUtil.saveSession(email);
        me = String.valueOf(uid);
        // Runs before any stanza is parsed, because PacketParserUtils parses app extensions only
        // through registered providers.
        ReflectionHelpers.callInstanceMethod(ThreeJoyApp.getMessageService(), "registerProviders");
    }

    private static String mail(String name) {
        // Eight random characters keep addresses unique across tests that share the store.
        return name + "-" + UUID.randomUUID().toString().substring(0, 8) + "@rules.example";
    }

    private static IMDao dao() {
        return JoyDatabase.getInstance().getMessageDao();
    }

    /** Runs work off the main thread (Room refuses the main thread) and waits for it. */
    private <T> T off(Callable<T> work) throws Exception {
        try {
            // It waits at most 10 s. The worker's own failure is rethrown, so assertion errors and
            // Room errors surface as themselves.
            return worker.submit(work).get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    private void off(Runnable work) throws Exception {
        off(() -> {
            work.run();
            return null;
        });
    }

    private void sync(String xml) throws Exception {
        // Parsed on the test thread and processed on the worker, as a listener would run off the
        // main thread.
        Stanza stanza = PacketParserUtils.parseStanza(xml);
        off(() -> new MessageSyncListener().processStanza(stanza));
    }

    private void incoming(String xml) throws Exception {
        Stanza stanza = PacketParserUtils.parseStanza(xml);
        off(() -> new IncomingMessageListener().processStanza(stanza));
    }

    /** All rows of a paged query; a load that a write just before invalidated (it comes back detached) is redone. */
    private <T> List<T> rows(Supplier<DataSource.Factory<Integer, T>> query) throws Exception {
        return off(() -> {
            PagedList<T> rows;
            // Both executors run inline, so build does its initial load at once. A load
            // invalidated by a write just before it is rebuilt.
            do {
                rows = new PagedList.Builder<>(query.get().create(), 50)
                        .setFetchExecutor(Runnable::run).setNotifyExecutor(Runnable::run).build();
            } while (rows.isDetached());
            // Copies the loaded items into a plain list.
            return new ArrayList<>(rows);
        });
    }

    /** The chat with peer, newest first, as the chat screen lists it. */
    private List<Message> conversation(String peer) throws Exception {
        return rows(() -> dao().getChatHistory(me, peer));
    }

    private static List<Long> ids(List<Message> messages) {
        List<Long> ids = new ArrayList<>();
        for (Message message : messages) {
            ids.add(message.id);
        }
        return ids;
    }

    private static List<Long> uids(List<Contact> contacts) {
        List<Long> uids = new ArrayList<>();
        for (Contact contact : contacts) {
            uids.add(contact.uid);
        }
        return uids;
    }

    private String chat(String from, long id, String body, String extensions) {
        // It comes from peer/android to me. The id is m<from>-<id>, and msg_type 1 with unlock 1
        // marks an unlocked text message. messageid carries the id that becomes Message.id, as the
        // ids checks show.
        return "<message xmlns='jabber:client' from='" + from + DOMAIN + "/android' to='" + me + DOMAIN + "' id='m" + from + "-" + id
                + "' type='chat'><body>" + body + "</body><ext-info xmlns='urn:xmpp:archive'><msg_type>1</msg_type>"
                + "<unlock>1</unlock></ext-info><messageid xmlns='urn:xmpp:property'>" + id + "</messageid>" + extensions + "</message>";
    }

    private String notice(String from, String type, String what) {
        // type is a whole attribute string, or empty for none. The notice has no body, only an
        // empty element named what in the friendship namespace.
        return "<message xmlns='jabber:client' from='" + from + DOMAIN + "/android' to='" + me + DOMAIN + "' " + type + "><" + what
                + " xmlns='urn:xmpp:friendship'/></message>";
    }

    private static String history(String with, String entries) {
        // with names the peer; entries are concatenated entry strings.
        return "<iq type='result' id='h'><history xmlns='urn:xmpp:archive' with='" + with + "'>" + entries + "</history></iq>";
    }

    private static String entry(long id, String sender, String body, String gmtTime, String more) {
        // gmtTime is sent as is; the app converts it into the device's zone.
        return "<message><id>" + id + "</id><sender>" + sender + "</sender><body>" + body + "</body><time>" + gmtTime
                + "</time>" + more + "</message>";
    }

    private static String friend(long uid, String nickname, long time, String vip) {
        // time orders contacts in the list, and vip is the text "true" or "false".
        return "<friend><uid>" + uid + "</uid><nickname>" + nickname + "</nickname><status>0</status><vip>" + vip
                + "</vip><sender>" + uid + "</sender><body>hello</body><time>" + time + "</time>"
                + "<date>2023-11-01 10:00:00</date></friend>";
    }

    private static void assertIq(Stanza stanza, IQ.Type type, String child) {
        assertEquals(type, ((IQ) stanza).getType());
        assertEquals(child, ((IQ) stanza).getChildElementXML().toString());
    }

    /** Posts path as a screen does and waits for the answer the callback hears (null if none). */
    private JSONObject post(Activity screen, String path, String... kv) {
        JSONObject[] answer = new JSONObject[1];
        java.util.Map<String, String> params = new java.util.HashMap<>();
        // Reads key/value pairs, and a trailing key with no value is left out by the i + 1 bound.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // Unlike the postFile call, the last argument here is false.
        NetworkApi.getInstance().postForm(screen, path, params, callback(answer, new boolean[1]), false);
        TestUtil.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static NetworkApi.ResponseCallback callback(JSONObject[] answer, boolean[] onMain) {
        return new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Records the thread before storing the answer, so onMain is already set when a
                // waiter sees the answer.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = response;
            }

            @Override
            public void onError(JSONObject response) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = response;
            }
        };
    }

    /** Records each request the app's HTTP client sends from now on, as it goes on the wire. */
    private void tapWire() {
        // The client is a private field, so it is read and replaced by reflection.
        untapped = ReflectionHelpers.getField(NetworkApi.getInstance(), "httpClient");
        ReflectionHelpers.setField(NetworkApi.getInstance(), "httpClient", untapped.newBuilder()
                .addNetworkInterceptor(chain -> {
                    wire.add(chain.request());
                    return chain.proceed(chain.request());
                }).build());
    }

    /** The headers of the app's last request to path. */
    private String sent(String path) {
        String last = null;
        for (Request request : wire) {
            // Matches the exact URL; the last matching request wins.
            if (request.url().toString().equals("https://data.app-backend.example/v2/" + path)) {
                last = request.headers().toString();
            }
        }
        // Fails when no request to path was recorded.
        assertNotNull("no request to " + path, last);
        return last;
    }
}
