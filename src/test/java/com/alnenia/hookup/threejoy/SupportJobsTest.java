/*
 * Drives the app through its VIP gates, purchase and restore, feedback and support replies,
 * rating, settings pages, push notifications, token registration and the upgrade prompt. Each test
 * checks both the screens and the server-side store. Most tests first create a user and leave a
 * saved session through signedIn, so the launched screen is already signed in; the token test
 * instead signs in through the welcome and sign-in screens. The helpers open My center from home
 * and then settings or the feedback list inside it. Others answer a gallery pick with a JPEG
 * written to the cache directory, deliver a data push to the receiver service, and read reply
 * rows.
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
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnenia.hookup.threejoy.notification.FCMReceiver;
import com.alnenia.hookup.threejoy.view.activity.FeedbackActivity;
import com.alnenia.hookup.threejoy.view.activity.FeedbackDetailActivity;
import com.alnenia.hookup.threejoy.view.activity.FeedbackListActivity;
import com.alnenia.hookup.threejoy.view.activity.HistoryActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.NotifyListActivity;
import com.alnenia.hookup.threejoy.view.activity.PrivacyPreferActivity;
import com.alnenia.hookup.threejoy.view.activity.SignInActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.alnenia.hookup.threejoy.view.activity.WelcomeActivity;
import com.alnenia.hookup.threejoy.view.fragment.FavRecordFragment;
import com.alnenia.hookup.threejoy.view.fragment.KissRecordFragment;
import com.alnenia.hookup.threejoy.view.fragment.LikeRecordFragment;
import com.alnenia.hookup.threejoy.view.fragment.VisitorListFragment;
import com.alnenia.hookup.threejoy.view.widget.dialog.AppUpgradeDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStore;

/** Jobs J47-J54: VIP, support, settings, push, upgrade. */
public class SupportJobsTest extends JobBase {

    @Test
    public void j47EachGateOpensTheVipScreenOnItsPageAndABuyWithNoStoreLeavesTheUserUnpaid() throws Exception {
        long me = signedIn("vip-gates@threejoy.example");
        // A second user likes this one, so the likes history opened later has a row to show; the
        // test then waits for the upgrade mask over it.
        long fan = TestUtil.createUser("vip-fan@threejoy.example", "nickname", "Fan", "orientation", "1",
                "birthday", "1991-06-07", "interested_in", "2");
        store.call(fan, "match/action", "uid", String.valueOf(me), "option", "like");
        HomeActivity home = (HomeActivity) launch();
        // gates and pages stay index-aligned: entry i of pages is the ViewPager item expected for
        // the intent recorded in entry i of gates.
        List<Intent> gates = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();

        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(1).select();
        // The filter panel is opened before its verified-only switch is tapped; for a non-VIP user
        // that tap starts the purchase screen, expected on page 10.
        tap(home, R.id.contact_list_filter_btn);
        tap(home, R.id.contact_list_verify_setting);
        gates.add(nextStarted());
        pages.add(10);

        // The likes history fills in asynchronously, so the mask is tapped only once waitFor has
        // seen it visible; this gate expects page 3.
        tap(home, R.id.contacts_links_like);
        HistoryActivity likes = follow(HistoryActivity.class);
        TestUtil.waitFor(() -> likes.findViewById(R.id.track_list_mask_upgrade).getVisibility() == View.VISIBLE);
        tap(likes, R.id.track_list_mask_upgrade);
        gates.add(nextStarted());
        pages.add(3);

        tap(home, R.id.contacts_toolbar_avatar);
        MyCenterActivity center = follow(MyCenterActivity.class);
        // The VIP entry in My center is the one gate expected to open on the first page, 0.
        tap(center, R.id.fragment_center_vip_fr);
        gates.add(nextStarted());
        pages.add(0);

        tap(center, R.id.fragment_center_privacy_fr);
        PrivacyPreferActivity privacy = follow(PrivacyPreferActivity.class);
        // Both privacy switches are gated: stealth expects page 7, and the switch in the first row
        // of the gender list expects page 5, with the tap aimed inside that row's view.
        tap(privacy, R.id.privacy_setting_steal_sw);
        gates.add(nextStarted());
        pages.add(7);
        ListView genders = privacy.findViewById(R.id.privcay_setting_gender_list);
        tap(genders.getChildAt(0), R.id.privacy_gender_sw);
        gates.add(nextStarted());
        pages.add(5);

        VipPurchaseActivity vip = null;
        // Each recorded intent is replayed into a fresh VipPurchaseActivity. The pager always has
        // 11 pages and only its starting item differs by gate; the message "gate i" names the
        // entry that failed.
        for (int i = 0; i < gates.size(); i++) {
            assertEquals(VipPurchaseActivity.class.getName(), gates.get(i).getComponent().getClassName());
            vip = Robolectric.buildActivity(VipPurchaseActivity.class, gates.get(i)).setup().get();
            ViewPager pager = vip.findViewById(R.id.vip_upgrade_viewpager);
            assertEquals(11, pager.getAdapter().getCount());
            assertEquals("gate " + i, (int) pages.get(i), pager.getCurrentItem());
        }
        // vip is the activity built from the last gate, the gender switch, and all three plan
        // frames must be shown on it.
        for (int plan : new int[] {R.id.vip_upgrade_1_month_fr, R.id.vip_upgrade_3_month_fr, R.id.vip_upgrade_6_month_fr}) {
            assertEquals(View.VISIBLE, vip.findViewById(plan).getVisibility());
        }
        tap(vip, R.id.vip_upgrade_1_month_fr);
        // Resetting ShadowDialog just before the buy makes getLatestDialog report only a dialog
        // opened by this tap. As the test name says, there is no store to buy from, so no dialog
        // appears and neither the local profile nor the server marks the user VIP.
        ShadowDialog.reset();
        tap(vip, R.id.vip_upgrade_buy_now);
        TestUtil.idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UserDataManager.getInstance().getProfile().isVip());
        assertFalse(store.isVip(String.valueOf(me)));
    }

    @Test
    public void j47AVipStatusSetByATestUnlocksWhatTheGatesLock() {
        long me = signedIn("vip-open@threejoy.example");
        // setVip changes only the server record; calling saveSession again logs in once more, so
        // the profile UserDataManager holds is refilled from a reply that already says VIP.
        store.setVip(me, true);
        TestUtil.saveSession("vip-open@threejoy.example");
        long fan = TestUtil.createUser("vip-open-fan@threejoy.example", "nickname", "Fan", "orientation", "1",
                "birthday", "1991-06-07", "interested_in", "2");
        store.call(fan, "match/action", "uid", String.valueOf(me), "option", "like");
        HomeActivity home = (HomeActivity) launch();

        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(1).select();
        tap(home, R.id.contact_list_filter_btn);
        tap(home, R.id.contact_list_verify_setting);
        // For a VIP the verified-only switch starts no purchase screen; instead it sets verifyOnly
        // to 1 in the local profile.
        assertNull(nextStarted());
        assertEquals(1, UserDataManager.getInstance().getProfile().verifyOnly);

        tap(home, R.id.contacts_links_like);
        HistoryActivity likes = follow(HistoryActivity.class);
        // say_hi showing is the sign that the likes row has loaded, so the mask check after it is
        // not made too early.
        TestUtil.waitFor(() -> likes.findViewById(R.id.track_list_say_hi).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, likes.findViewById(R.id.track_list_mask_upgrade).getVisibility());

        tap(home, R.id.contacts_toolbar_avatar);
        MyCenterActivity center = follow(MyCenterActivity.class);
        // For a VIP, My center shows the VIP icon and hides the VIP purchase entry.
        assertEquals(View.VISIBLE, center.findViewById(R.id.fragment_center_vip_icon).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.fragment_center_vip).getVisibility());
        tap(center, R.id.fragment_center_privacy_fr);
        PrivacyPreferActivity privacy = follow(PrivacyPreferActivity.class);
        // The stealth switch likewise opens nothing and sets stealth to 1.
        tap(privacy, R.id.privacy_setting_steal_sw);
        assertNull(nextStarted());
        assertEquals(1, UserDataManager.getInstance().getProfile().stealth);
    }

    @Test
    public void j48RestorePurchaseInSettingsFindsNothingToRestoreWithNoStore() {
        signedIn("restore@threejoy.example");
        Activity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_restore_purchase).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_restore_tip).getVisibility());
        // Even with both restore views hidden, the restore entry is tapped, and the test checks
        // that nothing follows: no screen, no dialog and no VIP.
        ShadowDialog.reset();
        tap(settings, R.id.setting_restore_purchase);
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UserDataManager.getInstance().getProfile().isVip());
    }

    @Test
    public void j49SendFeedbackWithTwoScreenshotsShowsItInTheListAndRefusesEmptyTextAndASecondOneSoon() throws Exception {
        long me = signedIn("feedback@threejoy.example");
        // A new user has no feedback yet, so the list shows its empty state, and that state's
        // button opens the form.
        FeedbackListActivity list = feedbackList();
        TestUtil.waitFor(() -> list.findViewById(R.id.feedback_list_no_data).getVisibility() == View.VISIBLE);
        tap(list, R.id.feedback_list_no_button);
        FeedbackActivity feedback = follow(FeedbackActivity.class);

        // Sending with no text shows a dialog instead of posting. The check then passes if there
        // is no last feedback or it belongs to another user, so only a post by this user fails it.
        tap(feedback, R.id.feedback_send);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(store.lastFeedback() == null || store.lastFeedback().uid != me);

        type(feedback, R.id.feedback_content, "The map does not load");
        // Reading the picked images needs storage permission, so it is granted on the shadow
        // application before the picks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The two colours give two distinct JPEG files in the cache directory, because pick names
        // each file after its colour in hex.
        pick(feedback, R.id.feedback_screenshot_1_photo, 0xff2196f3);
        pick(feedback, R.id.feedback_screenshot_2_photo, 0xffe91e63);
        tap(feedback, R.id.feedback_send);
        // Sending is asynchronous. The wait ends when the store's newest feedback is this user's,
        // and that feedback must carry the typed text and both photos.
        TestUtil.waitFor(() -> store.lastFeedback() != null && store.lastFeedback().uid == me);
        assertEquals("The map does not load", store.lastFeedback().content);
        assertEquals(2, store.lastFeedback().photos.size());

        // The list activity, still under the form, refreshes to one row. The 300 ms idle lets the
        // layout manager lay that row out, since findViewByPosition gives null for a row that is
        // not laid out.
        RecyclerView rows = list.findViewById(R.id.feedback_list);
        TestUtil.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        TestUtil.idleFor(300);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("The map does not load", ((TextView) row.findViewById(R.id.fb_content)).getText().toString());
        // fb_image_2 being visible shows that the second screenshot reached the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.fb_image_2).getVisibility());

        while (nextStarted() != null) {
            // the gallery picks
        }
        // A second feedback right after the first is refused: nothing opens and the
        // operation_too_frequency toast shows.
        tap(list, R.id.feedback_list_button);
        assertNull(nextStarted());
        assertEquals(list.getString(R.string.operation_too_frequency), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j50OpenAFeedbackReadsSupportsReplyAndAReplyShows() throws Exception {
        long me = signedIn("reply@threejoy.example");
        // The feedback and its support reply are made on the server through store calls as this
        // user, so the list already has one item when it first loads.
        store.call(me, "setting/feedback/new", "content", "I cannot see my matches");
        ApiStore.Feedback item = store.lastFeedback();
        store.addSupportReply(item.id, "Please update the app", false);

        FeedbackListActivity list = feedbackList();
        RecyclerView rows = list.findViewById(R.id.feedback_list);
        TestUtil.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        TestUtil.idleFor(300);
        // Clicking the laid-out first row opens the detail screen for that feedback.
        rows.getLayoutManager().findViewByPosition(0).performClick();
        FeedbackDetailActivity detail = follow(FeedbackDetailActivity.class);
        assertEquals("I cannot see my matches", text(detail, R.id.feedback_detail_content));
        RecyclerView replies = detail.findViewById(R.id.feedback_replies);
        TestUtil.waitFor(() -> replies.getAdapter().getItemCount() == 1);
        TestUtil.idleFor(300);
        // A support reply is shown under the thirder_team name rather than a user nickname.
        assertEquals(detail.getString(R.string.thirder_team), replyText(replies, 0, R.id.fb_reply_nick));
        assertEquals("Please update the app", replyText(replies, 0, R.id.fb_reply_content));

        // Replying reuses FeedbackActivity, with its title set to the reply string. After sending,
        // the detail screen below it refreshes to two replies, and the new one sits at position 1.
        tap(detail, R.id.feedback_detail_reply_button);
        FeedbackActivity reply = follow(FeedbackActivity.class);
        assertEquals(reply.getString(R.string.reply), text(reply, R.id.feedback_title));
        type(reply, R.id.feedback_content, "Updated, still empty");
        tap(reply, R.id.feedback_send);
        TestUtil.waitFor(() -> replies.getAdapter().getItemCount() == 2);
        TestUtil.idleFor(300);
        assertEquals("Updated, still empty", replyText(replies, 1, R.id.fb_reply_content));
    }

    @Test
    public void j51RateTheAppGoesThroughTheReviewFlowAndReturnsToSettings() {
        signedIn("rate@threejoy.example");
        Activity settings = settings();
        // Rating starts no activity and leaves settings open; the only effect checked is the
        // in-app review service that the library binds to.
        tap(settings, R.id.setting_rate);
        // the review library binds from its own thread
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The extra second of idling lets the bind finish before the service intent is taken off
        // the queue.
        TestUtil.idleFor(1000);
        Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", review.getAction());
        assertNull(nextStarted());
        assertFalse(settings.isFinishing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rate).getVisibility());
    }

    @Test
    public void j52TermsPrivacyAndAboutOpenFromSettings() {
        signedIn("about@threejoy.example");
        Activity settings = settings();
        // Privacy and terms each open an HTML page inside the same activity, with a title string
        // and a WebView whose last loaded address is checked. html_back returns to the settings
        // list before the next tap.
        tap(settings, R.id.setting_privacy);
        assertEquals(settings.getString(R.string.privacy_policy), text(settings, R.id.html_title));
        assertEquals("http://www.company.example/policy.html",
                shadowOf((WebView) settings.findViewById(R.id.html_web_view)).getLastLoadedUrl());
        tap(settings, R.id.html_back);
        tap(settings, R.id.setting_term);
        assertEquals(settings.getString(R.string.term_of_use), text(settings, R.id.html_title));
        assertEquals("http://www.company.example/terms.html",
                shadowOf((WebView) settings.findViewById(R.id.html_web_view)).getLastLoadedUrl());
        tap(settings, R.id.html_back);
        // About shows the app name followed by the version, V1.0.0.
        tap(settings, R.id.setting_about);
        assertEquals("3rder V1.0.0", text(settings, R.id.app_version));
    }

    @Test
    public void j53EachPushShowsItsNotificationAndItsTapOpensItsScreen() throws Exception {
        signedIn("push@threejoy.example");
        // One FCMReceiver service instance is built and then reused for every push.
        FCMReceiver fcm = Robolectric.buildService(FCMReceiver.class).create().get();
        // Each row holds a push type, the screen expected after tapping the notification, and an
        // expected value. That value is the home tab for HomeActivity, the init_page extra for
        // history screens, or null when nothing more is checked.
        Object[][] pushes = {
                {"message", HomeActivity.class, 1}, {"moment", HomeActivity.class, 2},
                {"like", LikeRecordFragment.class, 0}, {"match", LikeRecordFragment.class, 2},
                {"kiss", KissRecordFragment.class, null}, {"view", VisitorListFragment.class, null},
                {"fav", FavRecordFragment.class, null}, {"notification", NotifyListActivity.class, null}};
        for (Object[] push : pushes) {
            String type = (String) push[0];
            // push cancels all notifications first, so a non-null result belongs to this push; its
            // text is the body that was sent, "Hi, " plus the type.
            Notification shown = push(fcm, type);
            assertNotNull(type, shown);
            assertEquals(type, "Hi, " + type, shown.extras.getString(Notification.EXTRA_TEXT));
            // Only the message type gets the new_message title; every other type gets
            // new_notification.
            assertEquals(RuntimeEnvironment.getApplication().getString(type.equals("message") ? R.string.new_message
                    : R.string.new_notification), shown.extras.getString(Notification.EXTRA_TITLE));
            // Firing the content intent acts as the user's tap, and follow then expects the screen
            // that the tap opens.
            shown.contentIntent.send();
            Class<?> screen = (Class<?>) push[1];
            if (screen == HomeActivity.class) {
                HomeActivity home = follow(HomeActivity.class);
                assertEquals(type, push[2], ((TabLayout) home.findViewById(R.id.home_tabs)).getSelectedTabPosition());
            } else if (screen == NotifyListActivity.class) {
                follow(NotifyListActivity.class);
            } else {
                // The like, match, kiss, view and fav pushes all open HistoryActivity and differ
                // by the fragment placed in history_frame. For example, a match push opens
                // LikeRecordFragment with init_page 2.
                HistoryActivity history = follow(HistoryActivity.class);
                assertEquals(type, screen, history.getSupportFragmentManager().findFragmentById(R.id.history_frame).getClass());
                if (push[2] != null) {
                    assertEquals(type, push[2], history.getIntent().getIntExtra("init_page", 0));
                }
            }
        }
        // with a screen showing, a chat message gives no notification (the chat shows it)
        assertNull(push(fcm, "message"));
    }

    @Test
    public void j53SigningInRegistersTheTokenFirebaseHandsOverWithTheStandIn() {
        // This user has no saved session, so the app starts on the welcome screen and the sign-in
        // goes through the screens.
        long me = TestUtil.createUser("token@threejoy.example", "nickname", "Tia", "orientation", "2",
                "birthday", "1993-02-03", "interested_in", "1");
        FCMReceiver fcm = Robolectric.buildService(FCMReceiver.class).create().get();
        // This token arrives before any sign-in, and the last check expects the store never to
        // list it for this user.
        fcm.onNewToken("token-before-sign-in");

        Activity welcome = launch();
        tap(welcome, R.id.welcome_agreement_icon);
        tap(welcome, R.id.login_button);
        SignInActivity signIn = follow(SignInActivity.class);
        type(signIn, R.id.login_email, "token@threejoy.example");
        type(signIn, R.id.login_password, TestUtil.PASSWORD);
        tap(signIn, R.id.login_button);
        // A token appearing in SessionStore marks the sign-in as done, after which HomeActivity is
        // expected to open.
        TestUtil.waitFor(() -> SessionStore.getToken() != null);
        follow(HomeActivity.class);

        // A token arriving while signed in is sent to the server, which lists it among this user's
        // devices once the request completes.
        fcm.onNewToken("token-after-sign-in");
        TestUtil.waitFor(() -> store.devices(me).contains("token-after-sign-in"));
        assertFalse(store.devices(me).contains("token-before-sign-in"));
    }

    @Test
    public void j54WhenTheServerNamesANewerVersionTheScreenShowsTheForcedUpgradePrompt() {
        // 1.0.1 is above the V1.0.0 the about screen shows, so the app counts as outdated. The
        // finally block puts null back, so later tests see no newer version.
        store.newestVersion = "1.0.1";
        try {
            Activity welcome = launch();
            // With no session the launch lands on WelcomeActivity, and the prompt appears there as
            // well.
            assertTrue(welcome instanceof WelcomeActivity);
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            // The prompt is forced: it can't be cancelled and its no button is GONE, which leaves
            // yes as the only way out. Yes starts an activity whose data is the app's store page.
            assertFalse(shadowOf(prompt).isCancelable());
            assertEquals(View.GONE, prompt.findViewById(R.id.dialog_app_upgrade_no).getVisibility());
            prompt.findViewById(R.id.dialog_app_upgrade_yes).performClick();
            Intent market = shadowOf(welcome).getNextStartedActivity();
            assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.hookup.app.threejoy"), market.getData());
        } finally {
            store.newestVersion = null;
        }
    }

    @Test
    public void j54AnAppTooOldForTheServerShowsThePromptOnTheScreenItIsOn() {
        // The same prompt appears when a signed-in launch lands on HomeActivity.
        signedIn("support.j54@example.com");
        store.newestVersion = "1.0.1";
        try {
            Activity home = launch();
            assertTrue(home instanceof HomeActivity);
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            store.newestVersion = null;
        }
    }

    // ------------------------------------------------------------------ helpers

    private long signedIn(String email) {
        // The user is created with sign_up form fields and left with a saved session, so launching
        // opens screens as this user; the uid is returned for store calls.
        long uid = TestUtil.createUser(email, "nickname", "Sue", "orientation", "2", "birthday", "1993-02-03",
                "interested_in", "1");
        TestUtil.saveSession(email);
        return uid;
    }

    /** Home, then the toolbar avatar to My center. */
    private MyCenterActivity myCenter() {
        Activity home = launch();
        // Home's quick-match toolbar avatar opens My center.
        tap(home, R.id.quick_match_toolbar_avatar);
        return follow(MyCenterActivity.class);
    }

    private Activity settings() {
        MyCenterActivity center = myCenter();
        // The settings entry opens inside My center, so the same activity is returned and the
        // settings views are looked up on it.
        tap(center, R.id.fragment_center_settings_fr);
        return center;
    }

    private FeedbackListActivity feedbackList() {
        MyCenterActivity center = myCenter();
        tap(center, R.id.fragment_center_feedback_fr);
        FeedbackListActivity list = follow(FeedbackListActivity.class);
        // The 500 ms idle lets the list's first load settle before callers check its state.
        TestUtil.idleFor(500);
        return list;
    }

    /** Taps a screenshot slot and answers the gallery pick with a JPEG file, as the gallery would. */
    private void pick(Activity activity, int slot, int colour) throws Exception {
        tap(activity, slot);
        // The slot's tap must start an ACTION_PICK for a result. The reply is built as a gallery's
        // would be: a file Uri to a JPEG under the cache directory, named by the colour in hex,
        // for example gallery-ff2196f3.jpg for 0xff2196f3.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        File photo = new File(activity.getCacheDir(), "gallery-" + Integer.toHexString(colour) + ".jpg");
        Files.write(photo.toPath(), TestUtil.jpeg(colour));
        // receiveResult hands RESULT_OK and the Uri back to the activity for that request, and the
        // 300 ms idle lets the activity handle the result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestUtil.idleFor(300);
    }

    private static String replyText(RecyclerView list, int position, int id) {
        // The row at position must already be laid out, or findViewByPosition gives null and this
        // throws; for that reason callers idle before reading.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** Delivers a data push as Firebase does; returns the notification shown, or null. */
    private Notification push(FCMReceiver fcm, String type) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling every notification first makes a null result mean that this push showed none.
        manager.cancelAll();
        // The push carries a single data entry, alert, whose JSON holds the body text and the
        // type; the type decides the title and the screen the tap opens.
        fcm.onMessageReceived(new RemoteMessage.Builder("100000000000@fcm.googleapis.com")
                .addData("alert", new JSONObject().put("body", "Hi, " + type).put("type", type).toString()).build());
        TestUtil.idleFor(200);
        // Every push type is read back under the same id, 99020, so each type must post its
        // notification under that id.
        return shadowOf(manager).getNotification(99020);
    }
}
