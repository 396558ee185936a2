/*
 * Drives the app end to end under Robolectric for blocking, reporting and the four counters on the
 * messages tab that show who likes, kisses, visits or favourites the signed-in user. Each test
 * first seeds users, likes, moments, kisses, visits and favourites through the store's API calls.
 * It then launches Home and walks the screens with tap, clickText and follow, reaching popup menus
 * through the latest dialog's decor view. Text checks go through shown and has, which read only
 * visible TextViews and accept a "name, age" form; await polls until a text appears or disappears.
 * openCounter keeps the launched Home in main, so it must run before assertBadgeCleared, which
 * checks the badge there once the history screen closes.
 */
package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnenia.hookup.threejoy.view.activity.HistoryActivity;
import com.alnenia.hookup.threejoy.view.activity.IMActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.ReportActivity;
import com.alnenia.hookup.threejoy.view.activity.UserInfoActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStore;

/** Jobs J16-J18 (block, report) and J21-J24 (who is interested in me), from the messages tab's counters. */
public class InterestJobsTest extends JobBase {

    @Test
    public void j16BlockingFromTheProfileDropsThemFromGridFeedAndConversationsAndTheirChatIsRefused() {
        // signedIn with 0 makes a non-VIP man who wants women; the user helper makes women who
        // want men, so Bea fits his grid.
        long me = signedIn("b16me", 0);
        long bea = user("b16bea", "Bea");
        // Likes in both directions make a match, which puts Bea in the conversations list on tab 1
        // as well as on the grid.
        like(bea, me);
        like(me, bea);
        moment(bea, "Bea's day");
        Activity home = launch();
        // Seeing Bea and her moment before the block proves that the later absences come from the
        // block and not from a list that never loaded.
        await(onTab(home, 1), "Bea", true);
        await(onTab(home, 2), "Bea's day", true);
        clickText(await(onTab(home, 0), "Bea", true), "Bea");
        UserInfoActivity profile = follow(UserInfoActivity.class);
        tap(profile, R.id.user_details_more_button);
        // The more button opens a popup dialog whose entries live in that dialog's own window, not
        // in the profile's.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popmenu_add_to_blocklist);
        // Waiting for the profile to finish, rather than for a fixed time, puts the toast check
        // after the block's answer.
        TestUtil.waitFor(profile::isFinishing);
        assertEquals(home.getString(R.string.block_success), ShadowToast.getTextOfLatestToast());

        await(onTab(home, 0), "Bea", false);
        await(onTab(home, 1), "Bea", false);
        await(onTab(home, 2), "Bea's day", false);
        // The block is checked from Bea's side: block_check, called as Bea about me, reports
        // is_block 1.
        assertEquals(1, store.call(bea, "user/block_check", "check_id", String.valueOf(me)).optInt("is_block"));
    }

    @Test
    public void j16BlockingFromAMomentMenuDropsTheMomentAndPassesTheirCard() {
        long me = signedIn("m16me", 0);
        long cleo = user("m16cleo", "Cleo");
        moment(cleo, "Cleo's day");
        // Both users and the device share one position, so Cleo counts as near enough to get a
        // card; at takes longitude first, as setLocation does.
        store.setLocation(me, 13.4, 52.5);
        store.setLocation(cleo, 13.4, 52.5);
        at(13.4, 52.5);
        Activity home = launch();
        ((TabLayout) home.findViewById(R.id.quick_match_toolbar_tabs)).getTabAt(1).view.performClick();
        // The card view only exists once tab 1 of the quick-match toolbar has built it, hence the
        // wait before searching in it.
        TestUtil.waitFor(() -> home.findViewById(R.id.square_card_view) != null);
        await(home.findViewById(R.id.square_card_view), "Cleo", true);

        // The moment row's report icon opens the same popup menu as the profile's more button.
        tap(await(onTab(home, 2), "Cleo's day", true), R.id.moment_item_report);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popmenu_add_to_blocklist);
        await(onTab(home, 2), "Cleo's day", false);
        // Back on the grid tab the card view shows again, and Cleo's card must be gone.
        onTab(home, 0);
        await(home.findViewById(R.id.square_card_view), "Cleo", false);
    }

    @Test
    public void j16BlockingFromTheChatMenuClosesTheChatAndTheConversation() {
        long me = signedIn("c16me", 0);
        long dee = user("c16dee", "Dee");
        like(dee, me);
        like(me, dee);
        Activity home = launch();
        tap(await(onTab(home, 1), "Dee", true), R.id.contact_item_frame);
        IMActivity chat = follow(IMActivity.class);
        tap(chat, R.id.chat_more_action);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popmenu_add_to_blocklist);
        // The chat closes itself after the block, and the conversation disappears from tab 1.
        TestUtil.waitFor(chat::isFinishing);
        await(onTab(home, 1), "Dee", false);
    }

    @Test
    public void j17TheBlockListInSettingsShowsBlockedUsersAndUnblockingBringsThemBackToTheGrid() {
        long me = signedIn("b17me", 0);
        long eve = user("b17eve", "Eve");
        // Blocking through the API before launch fills the block list before the settings screen
        // ever opens.
        store.call(me, "user/block_user", "block_user_id", String.valueOf(eve));
        Activity home = launch();
        tap(home, R.id.quick_match_toolbar_avatar);
        MyCenterActivity center = follow(MyCenterActivity.class);
        // Settings and the block list open inside MyCenterActivity itself, so every tap goes to
        // center.
        tap(center, R.id.fragment_center_settings_fr);
        tap(center, R.id.setting_block_list);
        clickText(await(center.getWindow().getDecorView(), "Eve", true), "Eve");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popmenu_unblock);
        await(center.getWindow().getDecorView(), "Eve", false);

        // The grid loaded while Eve was blocked, so after the center closes the refresh layout is
        // triggered to load a list that includes her again.
        center.finish();
        ((SmartRefreshLayout) home.findViewById(R.id.search_result_layout)).autoRefresh();
        await(onTab(home, 0), "Eve", true);
    }

    @Test
    public void j18AReportNeedsAReasonAndReachesTheStandInWithTextAndScreenshot() throws IOException {
        signedIn("r18me", 0);
        long fay = user("r18fay", "Fay");
        Activity home = launch();
        clickText(await(onTab(home, 0), "Fay", true), "Fay");
        UserInfoActivity profile = follow(UserInfoActivity.class);
        tap(profile, R.id.user_details_more_button);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popmenu_report_abuse);
        ReportActivity report = follow(ReportActivity.class);

        // Submitting before any reason is chosen shows the please_select_reason toast and leaves
        // the screen open.
        tap(report, R.id.report_abuse_submit);
        assertEquals(report.getString(R.string.please_select_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ListView reasons = report.findViewById(R.id.report_abuse_reason);
        // Items 0 and 2 are both chosen, and they reach the store as "1,3": each position plus
        // one, joined by a comma.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        type(report, R.id.report_abuse_content, "Rude messages");
        // The read permission is granted ahead of the tap on the first screenshot slot, whose tap
        // then starts a picker for its result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(report, R.id.feedback_shot_1);
        File shot = new File(report.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(TestUtil.jpeg(0xffe91e63));
        }
        // The picker's intent is taken from the shadow and answered with RESULT_OK and the file's
        // URI, as a gallery app would answer.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        tap(report, R.id.report_abuse_submit);
        assertTrue(report.isFinishing());

        // The report is sent after the screen finishes, so the test polls until the store's last
        // report names Fay.
        TestUtil.waitFor(() -> store.lastReport() != null && store.lastReport().reported == fay);
        ApiStore.Report sent = store.lastReport();
        assertEquals("1,3", sent.reasons);
        assertEquals("Rude messages", sent.content);
        assertEquals(1, sent.photos.size());
    }

    @Test
    public void j21TheLikesCounterOpensLikedMeLockedToUpgradeILikedAndMatchesAndClearsTheBadge() {
        long me = signedIn("h21me", 0);
        long ann = user("h21ann", "Ann");
        long cat = user("h21cat", "Cat");
        long dot = user("h21dot", "Dot");
        like(ann, me);
        like(me, cat);
        like(dot, me);
        like(me, dot);
        // openCounter expects "3" both on the screen and in the like indicator before it taps the
        // counter.
        HistoryActivity likes = openCounter(R.id.contacts_links_like, R.id.contacts_links_like_indicator, "3");
        View screen = likes.getWindow().getDecorView();
        await(screen, "Ann", true);
        assertTrue(has(shown(screen), "Dot"));
        assertFalse(has(shown(screen), "Cat"));
        // For a non-VIP the upgrade mask covers the list; tapping it asks for the purchase screen
        // opened at init_page 3.
        tap(likes, R.id.track_list_mask_upgrade);
        Intent upgrade = nextStarted();
        assertEquals(VipPurchaseActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(3, upgrade.getIntExtra("init_page", 0));

        ((TabLayout) likes.findViewById(R.id.tabs_list_tabs)).getTabAt(1).view.performClick();
        await(screen, "Cat", true);
        assertTrue(has(shown(screen), "Say hi"));
        ((TabLayout) likes.findViewById(R.id.tabs_list_tabs)).getTabAt(2).view.performClick();
        await(screen, "Cat", false);
        await(screen, "Dot", true);
        assertBadgeCleared(likes, R.id.contacts_links_like_indicator);
    }

    @Test
    public void j21WithoutMatchesDiscoverNewPeopleLeavesForTheCards() {
        signedIn("e21me", 0);
        Activity home = launch();
        // No counter is seeded, so nothing here waits for a badge; the like counter is tapped
        // directly.
        onTab(home, 1);
        tap(home, R.id.contacts_links_like);
        HistoryActivity likes = follow(HistoryActivity.class);
        ((TabLayout) likes.findViewById(R.id.tabs_list_tabs)).getTabAt(2).view.performClick();
        // With no matches, tab 2 shows the no_matches text and a discover_new_people link.
        await(likes.getWindow().getDecorView(), likes.getString(R.string.no_matches), true);
        clickText(likes.getWindow().getDecorView(), likes.getString(R.string.discover_new_people));
        // The link closes the history screen and leaves Home on tab 0 with the quick-match toolbar
        // on tab 1, the cards.
        assertTrue(likes.isFinishing());
        assertEquals(0, ((TabLayout) home.findViewById(R.id.home_tabs)).getSelectedTabPosition());
        assertEquals(1, ((TabLayout) home.findViewById(R.id.quick_match_toolbar_tabs)).getSelectedTabPosition());
    }

    @Test
    public void j22TheKissesCounterShowsWhoKissedMeLockedAndATapOnACardOffersVip() {
        long me = signedIn("h22me", 0);
        long gia = user("h22gia", "Gia");
        // Gia kissing me gives the kiss counter a badge of "1".
        store.call(gia, "send_kiss", "uid", String.valueOf(me));
        HistoryActivity kisses = openCounter(R.id.contacts_links_kiss, R.id.contacts_links_kiss_indicator, "1");
        await(kisses.getWindow().getDecorView(), "Gia", true);
        // For a non-VIP the upgrade mask shows over the kisses.
        assertEquals(View.VISIBLE, kisses.findViewById(R.id.track_list_mask_upgrade).getVisibility());
        // The card is the ViewPager page holding Gia's name; lifting a finger on it asks for the
        // purchase screen.
        touchUp(card(kisses, "Gia"));
        assertEquals(VipPurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertBadgeCleared(kisses, R.id.contacts_links_kiss_indicator);
    }

    @Test
    public void j23AVipSeesHisVisitorsUnlockedAndOpensTheirProfile() {
        // signedIn with 1 makes me a VIP.
        long me = signedIn("h23me", 1);
        long ida = user("h23ida", "Ida");
        // Ida opening my details counts as a visit.
        store.call(ida, "user/detail", "uid", String.valueOf(me));
        HistoryActivity visitors = openCounter(R.id.contacts_links_visit, R.id.contacts_links_visit_indicator, "1");
        await(visitors.getWindow().getDecorView(), "Ida", true);
        // As a VIP, the upgrade mask is gone and a say-hi button shows in its place.
        assertEquals(View.GONE, visitors.findViewById(R.id.track_list_mask_upgrade).getVisibility());
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.track_list_say_hi).getVisibility());
        touchUp(card(visitors, "Ida"));
        Intent open = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
        // The profile is opened with the visitor's uid passed as a string extra.
        assertEquals(String.valueOf(ida), open.getStringExtra("uid"));
        assertBadgeCleared(visitors, R.id.contacts_links_visit_indicator);
    }

    @Test
    public void j24TheFavouritesCounterShowsWhoFavouritedMeLockedAndMyFavourites() {
        long me = signedIn("h24me", 0);
        long jo = user("h24jo", "Jo");
        long kim = user("h24kim", "Kim");
        store.call(jo, "fav", "uid", String.valueOf(me));
        store.call(me, "fav", "uid", String.valueOf(kim));
        HistoryActivity favs = openCounter(R.id.contacts_links_fav, R.id.contacts_links_fav_indicator, "1");
        View screen = favs.getWindow().getDecorView();
        await(screen, "Jo", true);
        assertFalse(has(shown(screen), "Kim"));
        // The favourited-me tab carries the upgrade_to_see_favd_you text for a non-VIP.
        assertTrue(shown(screen).contains(favs.getString(R.string.upgrade_to_see_favd_you)));
        ((TabLayout) favs.findViewById(R.id.tabs_list_tabs)).getTabAt(1).view.performClick();
        await(screen, "Kim", true);
        // Tab 1 lists my favourites: Kim shows and Jo does not.
        assertFalse(has(shown(screen), "Jo"));
        assertBadgeCleared(favs, R.id.contacts_links_fav_indicator);
    }

    // ---------------------------------------------------------------- helpers

    /** Home, where openCounter tapped a counter. */
    private Activity main;

    /** A signed-in man looking for women (VIP when vip is 1), as an earlier sign-in leaves him. */
    private long signedIn(String name, int vip) {
        // orientation 1 and interested_in 2 stand for a man who wants women; the address is the
        // name plus a fixed suffix.
        long uid = TestUtil.createUser(name + "@x.example", "nickname", name, "orientation", "1",
                "birthday", "1990-01-01", "interested_in", "2");
        // Only a vip of exactly 1 makes a VIP; any other value makes a non-VIP.
        store.setVip(uid, vip == 1);
        // Saving the session before launch makes the app start signed in instead of showing
        // sign-in.
        TestUtil.saveSession(name + "@x.example");
        return uid;
    }

    private long user(String name, String nickname) {
        // orientation 2 and interested_in 1 make a woman who wants men, so she fits every signedIn
        // user's search.
        return TestUtil.createUser(name + "@x.example", "nickname", nickname, "orientation", "2",
                "birthday", "1992-01-01", "interested_in", "1");
    }

    private void like(long from, long to) {
        // A like in one direction only; two calls in opposite directions make a match.
        store.call(from, "match/action", "uid", String.valueOf(to), "option", "like");
    }

    private void moment(long uid, String text) {
        // The photo is uploaded first with type "5"; its photo_id then goes into the moment's
        // photo list as the entry with order_id 1.
        String photo = store.call(uid, "img/upload", "photo_file", TestUtil.jpeg(0xff9c27b0), "type", "5").optString("photo_id");
        store.call(uid, "moment/post", "content", text, "photo", "[{\"order_id\":1,\"photo_id\":\"" + photo + "\"}]");
    }

    /** The device's location fix, as the phone's GPS would give it. */
    private static void at(double lon, double lat) {
        // Permissions are granted and GPS is enabled before the fix is set, so the app can read it
        // as its last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Launches to Home, opens the messages tab, checks a counter's badge and taps the counter. */
    private HistoryActivity openCounter(int counter, int indicator, String badge) {
        // Home is kept in main for assertBadgeCleared.
        main = launch();
        // Waiting for the badge text anywhere on the tab lets the counters load; the check below
        // then pins that text to the indicator itself.
        await(onTab(main, 1), badge, true);
        assertEquals(badge, text(main, indicator));
        tap(main, counter);
        return follow(HistoryActivity.class);
    }

    private void assertBadgeCleared(Activity history, int indicator) {
        // Closing the history screen returns to main, where the indicator must turn GONE.
        history.finish();
        TestUtil.waitFor(() -> main.findViewById(indicator).getVisibility() == View.GONE);
    }

    /** Selects a Home tab as a tap on it does and returns the screen. */
    private static View onTab(Activity home, int tab) {
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(tab).view.performClick();
        // Idling 100 ms lets the selected tab's content attach before the caller looks at the
        // screen.
        TestUtil.idleFor(100);
        return home.getWindow().getDecorView();
    }

    /** Waits until the text shows (or no longer shows) on the screen, and returns the screen. */
    private static View await(View screen, String text, boolean showing) {
        // This polls until whether the text shows equals showing, so a single helper waits for
        // either an appearance or a disappearance.
        TestUtil.waitFor(() -> has(shown(screen), text) == showing);
        return screen;
    }

    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view contributes nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped, so the list holds only texts that actually show.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** True when a text shows as it is, or as a name with more after a comma (the grid's "Ann, 34"). */
    private static boolean has(List<String> texts, String text) {
        for (String shown : texts) {
            // "Ann" matches both "Ann" and "Ann, 34", but not "Anna", because more text is
            // accepted only after ", ".
            if (shown.equals(text) || shown.startsWith(text + ", ")) {
                return true;
            }
        }
        return false;
    }

    private static TextView find(View view, String text) {
        // Hidden subtrees are skipped as in shown, and the search is depth-first, returning the
        // first match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching goes through has, so find and await agree on what "shows" means.
        if (view instanceof TextView && has(Collections.singletonList(((TextView) view).getText().toString()), text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text where it shows: the first view around it that takes taps. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        // A missing text fails with a message naming it instead of a NullPointerException.
        assertNotNull("no " + text, view);
        // A text view often has no listener of its own, so the walk climbs to the nearest ancestor
        // that has one, such as the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestUtil.idleFor(300);
    }

    /** The record card that shows the name. */
    private static View card(Activity history, String name) {
        View view = find(history.getWindow().getDecorView(), name);
        // The walk climbs to the view whose parent is the ViewPager, which is the card page
        // holding the name.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger lifted near the card's bottom edge. */
    private static void touchUp(View view) {
        // Only an ACTION_UP is dispatched, at mid-width and 2 px above the bottom edge, with no
        // DOWN before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() - 2f, 0));
        TestUtil.idleFor(300);
    }
}
