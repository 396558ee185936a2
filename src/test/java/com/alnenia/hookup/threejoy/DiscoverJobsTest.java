/*
 * Drives the app under Robolectric to check discovery: the search grid with its tabs and paging,
 * the filter screen, the swipe cards, profiles with favourites and kisses, moment photos, and
 * search by user id. Each test creates users through TestUtil and the store, signs in with signIn
 * or home, launches the app, and then acts on views with taps, drags and raw touch events. It uses
 * TestUtil.waitFor until the screen reaches the expected state. The field me is shared by the
 * helpers, and home signs in only while it is zero, so a test that needs another user to act on me
 * must call signIn before home. Results are checked on screen and also through the store's list
 * endpoints.
 */
package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnenia.hookup.threejoy.model.Filter;
import com.alnenia.hookup.threejoy.view.activity.FilterSettingActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.PhotoShowActivity;
import com.alnenia.hookup.threejoy.view.activity.UserInfoActivity;
import com.alnenia.hookup.threejoy.view.activity.UserMomentListActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.alnenia.hookup.threejoy.view.widget.card.CardLayout;
import com.google.android.material.tabs.TabLayout;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J10-J15, J19, J20: discover people (grid, filters, cards, profiles, favourites, kisses, photos, id search). */
public class DiscoverJobsTest extends JobBase {

    /**
     * Id of the signed-in user, zero until signIn runs. home reads it to decide whether to sign
     * in, and tests pass it to store calls and compare it with the ids that list endpoints return.
     */
    private long me;

    /**
     * Leaves a session of a man interested in the given genders (the default gender filter), as a
     * sign-in does. The stand-ins live as long as the JVM, so every user a test makes is new.
     */
    private void signIn(String interestedIn) {
        // System.nanoTime in the address gives every sign-in its own account, so users made by
        // earlier tests never clash with it.
        String email = "max." + System.nanoTime() + "@discover.example";
        // interested_in is the gender the grid's default filter uses. The "2" passed by most tests
        // is why only women appear until the filter screen changes it.
        me = TestUtil.createUser(email, "nickname", "Max", "orientation", "1", "birthday", "1990-01-01",
                "interested_in", interestedIn);
        // The session is saved only after the user exists, so the next launch opens on Home as
        // this user.
        TestUtil.saveSession(email);
    }

    /** Starts the app, which opens on Home, signed in as a man interested in women unless signed in already. */
    private HomeActivity home() {
        // Tests that need someone to act on me before Home opens call signIn themselves. This
        // check keeps home from replacing that account with a new one.
        if (me == 0) {
            signIn("2");
        }
        // The cast relies on the app opening on Home whenever a session has been saved.
        return (HomeActivity) launch();
    }

    /** Another user, interested in men, with more sign-up fields if given. */
    private long user(String nickname, int gender, int age, String... more) {
        // The birthday is January 1 of the current year minus age. For example, age 26 gives a
        // date 26 years before this New Year, so the user is exactly that age all year.
        List<String> fields = new ArrayList<>(Arrays.asList("nickname", nickname, "orientation", String.valueOf(gender),
                "birthday", (Year.now().getValue() - age) + "-01-01", "interested_in", "1"));
        // Extra field pairs go after the defaults, such as "about_me" with its text in the profile
        // test.
        fields.addAll(Arrays.asList(more));
        // Prefixing the nickname keeps same-named users from different tests apart. The returned
        // value is the new user's id.
        return TestUtil.createUser(nickname + "." + System.nanoTime() + "@discover.example", fields.toArray(new String[0]));
    }

    /** The names the grid shows, in order (the rows laid out on screen). */
    private static List<String> gridNames(Activity home) {
        // Only the children currently laid out are read, not the adapter's full list, so rows
        // below the screen are not included.
        RecyclerView grid = home.findViewById(R.id.search_result_grid_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The nickname view holds more after a comma. split keeps the text before the first
            // comma, so "Ann,…" gives "Ann".
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.user_search_item_nickname)).getText().toString().split(",")[0]);
        }
        return names;
    }

    private static int gridCount(Activity home) {
        // Counts every item the adapter holds, including rows not laid out on screen, which is why
        // paging tests use this rather than gridNames.
        return ((RecyclerView) home.findViewById(R.id.search_result_grid_view)).getAdapter().getItemCount();
    }

    /**
     * tabsId picks the TabLayout: search_tabs for the grid or quick_match_toolbar_tabs for the
     * cards. The click goes to the tab's own view, as a finger would, and the 300 ms idle lets the
     * switch and its request begin.
     */
    private void tapTab(Activity activity, int tabsId, int index) {
        ((TabLayout) activity.findViewById(tabsId)).getTabAt(index).view.performClick();
        TestUtil.idleFor(300);
    }

    /** A finger dragged over the view, from (x1, y1) to (x2, y2) in steps. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // One down time t covers the whole gesture, and each later event takes the current uptime
        // as its event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves, 16 ms apart, each a tenth further along. A drag from y=990 to y=10 passes
        // through 892, 794 and so on down to 10.
        for (int i = 1; i <= 10; i++) {
            TestUtil.idleFor(16);
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        // The up event lands on the end point, and the idle afterwards lets any scroll handling
        // and the load it triggers run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        TestUtil.idleFor(300);
    }

    /** Pulls the grid up by a screen, as a user does to see more. */
    private static void pullUp(Activity home) {
        View layout = home.findViewById(R.id.search_result_layout);
        // Drags in the horizontal middle from 10 px above the bottom to 10 px below the top,
        // covering height minus 20 pixels.
        drag(layout, layout.getWidth() / 2F, layout.getHeight() - 10, layout.getWidth() / 2F, 10);
    }

    private Intent startedVipPage() {
        // The next intent the app started must exist and target the VIP purchase screen. It is
        // returned so callers can read its extras.
        Intent next = nextStarted();
        assertNotNull("nothing was opened", next);
        assertEquals(VipPurchaseActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<Long> uids(JSONObject list) {
        // Reads the uid of each object in the answer's "result" array, in order, so tests can
        // compare it with lists of ids.
        JSONArray result = list.optJSONArray("result");
        List<Long> uids = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            uids.add(result.optJSONObject(i).optLong("uid"));
        }
        return uids;
    }

    /** The device's last fix, as the GPS reports it, with the location permission granted. */
    private static void deviceAt(double lon, double lat) {
        // Both location permissions are granted on the application before the fix is set, so the
        // app can read the simulated position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        // Stamping the fix with the current time makes it a recent reading.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's LocationManager shadow takes this fix as the device's location.
        shadowOf(manager).simulateLocation(fix);
    }

    /** A longitude no other test puts anyone at, so that a test's users are the nearest. */
    private static double spot() {
        // nanoTime modulo 600000, divided by 10000, gives 0 to just under 60, so the result lies
        // between 100 and 160. A remainder of 123456 gives 112.3456.
        return 100 + System.nanoTime() % 600_000 / 10_000.0;
    }

    private static CardLayout cards(Activity home) {
        return home.findViewById(R.id.square_card_view);
    }

    private static String topCard(Activity home) {
        // Returns null while the stack has no card, so waitFor lambdas can call equals on a
        // literal without a null check.
        return cards(home).getTopCard() == null ? null : cards(home).getTopCard().getContent().getNickname();
    }

    private UserInfoActivity openFromGrid(HomeActivity home, int position) {
        // Waits until the adapter has an item at position, then idles so it is laid out as a child
        // before the click reaches it.
        TestUtil.waitFor(() -> gridCount(home) > position);
        TestUtil.idleFor(300);
        ((RecyclerView) home.findViewById(R.id.search_result_grid_view)).getChildAt(position).performClick();
        UserInfoActivity profile = follow(UserInfoActivity.class);
        // The nickname is filled only once the profile has loaded, so callers can read the other
        // fields straight away.
        TestUtil.waitFor(() -> !text(profile, R.id.user_details_nick).isEmpty());
        return profile;
    }

    @Test
    public void j10TheGridListsOthersNewestFirstPagesInMoreAndLeavesOutBlockedUsers() {
        // 21 women, one more than the first page of 20, so the last one can only appear through
        // paging.
        for (int i = 1; i <= 21; i++) {
            user(String.format("Girl%02d", i), 2, 25);
        }
        long blocker = user("Zoe", 2, 25);
        signIn("2");
        // Zoe blocks me through the store before Home opens, so she is already missing from the
        // first page.
        store.call(blocker, "user/block_user", "block_user_id", String.valueOf(me));
        HomeActivity home = home();

        TestUtil.waitFor(() -> gridCount(home) == 20);
        TestUtil.idleFor(300);
        // Girl21 must head the list even though Zoe was created after her, because Zoe blocked me.
        assertEquals("Girl21", gridNames(home).get(0)); // Zoe is newer, but blocked me

        // The pull is repeated inside the wait until the adapter holds more than the first page,
        // because a single drag may not reach the end of the grid.
        TestUtil.waitFor(() -> {
            pullUp(home); // till the end shows
            return gridCount(home) > 20;
        });
    }

    @Test
    public void j10AnEmptyTabShowsItsTipAndPagingTheActiveTabNeedsVip() {
        user("Duo", 5, 25);
        // Signing in with "5" sets the default filter to Duo's gender, so the Active tab has a
        // result and the Verified tab has none.
        signIn("5"); // couples of two men, of whom none is verified
        HomeActivity home = home();
        TestUtil.waitFor(() -> gridCount(home) > 0);
        TestUtil.settle(); // the grid refreshes twice as it opens; a tab tapped meanwhile is not searched

        tapTab(home, R.id.search_tabs, 2); // Verified
        // The no-data panel becomes visible only once the Verified tab's search comes back empty.
        TestUtil.waitFor(() -> home.findViewById(R.id.search_filter_no_data).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.sorry_no_result), text(home, R.id.search_no_data_tip));
        TestUtil.settle(); // the answer's refresh closes only after the frame its tip asked for

        tapTab(home, R.id.search_tabs, 1); // Active
        TestUtil.waitFor(() -> gridCount(home) > 0);
        TestUtil.idleFor(300);
        // Consumes any intent already started, so startedVipPage reads the one the pull causes.
        nextStarted();
        pullUp(home);
        // The purchase screen receives the init_page extra, which is 9 here. 0 is only the default
        // used if the extra is missing.
        assertEquals(9, startedVipPage().getIntExtra("init_page", 0));
    }

    @Test
    public void j11GenderAndAgeSetOnTheFilterScreenAreSavedAndNarrowTheGrid() {
        // A woman and a man in their twenties and a woman and a man of 70, so the gender and age
        // filters each remove different users.
        user("Ann", 2, 26);
        user("Bea", 2, 70);
        user("Cy", 1, 27);
        user("Dan", 1, 70);
        HomeActivity home = home();
        // Bea was made after Ann, so newest-first puts her first while only women are shown.
        TestUtil.waitFor(() -> gridNames(home).size() > 1 && gridNames(home).get(0).equals("Bea"));

        tap(home, R.id.quick_match_filter);
        FilterSettingActivity filter = follow(FilterSettingActivity.class);
        tap(filter, R.id.filter_gender_frame);
        Dialog genders = ShadowDialog.getLatestDialog();
        RecyclerView rows = genders.findViewById(R.id.multi_sel_list);
        // Selects Man on top of the current Woman, which is what gives the saved value "2,1".
        rows.getChildAt(0).findViewById(R.id.location_item_text).performClick(); // Man
        TestUtil.idleFor(100);
        genders.findViewById(R.id.tv_select).performClick();
        View ages = filter.findViewById(R.id.filter_age_seekbar);
        // Drags the age bar from its right end to the middle, which lowers the upper bound below
        // 70. The range text is kept for the failure message.
        drag(ages, ages.getWidth() - ages.getPaddingRight() - 1, ages.getHeight() / 2F, ages.getWidth() / 2F, ages.getHeight() / 2F);
        String range = text(filter, R.id.filter_age_range);
        tap(filter, R.id.filter_search_tv);

        // With both genders allowed, Cy is the newest user left, and the age range has removed Bea
        // and Dan.
        TestUtil.waitFor(() -> gridNames(home).size() > 1 && gridNames(home).get(0).equals("Cy"));
        assertEquals(range, "Ann", gridNames(home).get(1)); // Bea and Dan are older than the range
        assertEquals("2,1", home.getSharedPreferences("search_filter", Context.MODE_PRIVATE).getString("gender", null));
    }

    @Test
    public void j11AnInvertedAgeRangeIsNotSentAndVipOnlyFiltersAreDroppedForOthers() {
        signIn("2");
        Filter filter = new Filter();
        filter.gender = "2";
        filter.minAge = 40;
        filter.maxAge = 30;
        filter.isVerified = true;
        filter.distance = 20;
        Map<String, String> sent = new HashMap<>();
        // With minAge above maxAge the age is not sent. isVerified and distance are dropped for
        // this signed-in user, so only gender remains.
        Filter.fillRequestParams(filter, sent);
        assertEquals("{gender=2}", sent.toString());

        filter.maxAge = 50;
        // The same map is filled again. With 40 to 50 the age goes out as "min,max".
        Filter.fillRequestParams(filter, sent);
        assertEquals("40,50", sent.get("age"));
    }

    @Test
    public void j11TheCardFilterNarrowsTheCardsAndItsVipOnlyFiltersOpenThePurchaseScreen() {
        double lon = spot();
        // Ann sits at the test's own longitude and Cy 0.01 degrees further east, so Ann is the
        // nearest card and comes first.
        store.setLocation(user("Ann", 2, 26), lon, 10);
        store.setLocation(user("Cy", 1, 27), lon + 0.01, 10);
        HomeActivity home = home();
        // The device is placed at Ann's spot before the card tab is tapped, so the cards load with
        // this fix.
        deviceAt(lon, 10);
        tapTab(home, R.id.quick_match_toolbar_tabs, 1);
        TestUtil.waitFor(() -> "Ann".equals(topCard(home)));

        tap(home, R.id.quick_match_filter);
        FilterSettingActivity filter = follow(FilterSettingActivity.class);
        // Each VIP-only control gets a raw down and up at (5,5), and each must open the purchase
        // screen. The verify switch must then still be off.
        for (int control : new int[] {R.id.filter_verify_sw, R.id.filter_active_sw, R.id.filter_distance_seekbar}) {
            View view = filter.findViewById(control);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            startedVipPage();
        }
        assertFalse(((Switch) filter.findViewById(R.id.filter_verify_sw)).isChecked());

        tap(filter, R.id.filter_gender_frame);
        Dialog genders = ShadowDialog.getLatestDialog();
        RecyclerView rows = genders.findViewById(R.id.multi_sel_list);
        rows.getChildAt(0).findViewById(R.id.location_item_text).performClick(); // Man
        // Clicking row 1 deselects Woman, leaving only Man, so Cy becomes the top card.
        rows.getChildAt(1).findViewById(R.id.location_item_text).performClick(); // not Woman
        genders.findViewById(R.id.tv_select).performClick();
        tap(filter, R.id.filter_search_tv);
        TestUtil.waitFor(() -> "Cy".equals(topCard(home)));
    }

    @Test
    public void j12LikeBackShowsTheMatchPopupAndNeitherLikedNorPassedCardsComeBack() {
        double lon = spot();
        long ann = user("Ann", 2, 26);
        store.setLocation(ann, lon, 10);
        store.setLocation(user("Bea", 2, 28), lon + 0.01, 10);
        store.setLocation(user("Cat", 2, 30), lon + 0.02, 10);
        signIn("2");
        // Ann likes me before Home opens, so my like on her card completes a match.
        store.call(ann, "match/action", "uid", String.valueOf(me), "option", "like");
        HomeActivity home = home();
        deviceAt(lon, 10);
        tapTab(home, R.id.quick_match_toolbar_tabs, 1);
        TestUtil.waitFor(() -> "Ann".equals(topCard(home)));
        // Idles after Ann's card appears, so the stack has settled before the like.
        TestUtil.idleFor(1500);

        tap(home, R.id.square_like);
        // Looks for the send-message button as well, so only the match popup satisfies the wait
        // and not some other dialog.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.match_success_send_message) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.match_success_keep_going).performClick();
        assertEquals("Bea", topCard(home));
        tap(home, R.id.square_pass);
        assertEquals("Cat", topCard(home));

        // A fresh launch must skip Ann, who was liked, and Bea, who was passed, leaving Cat on
        // top.
        HomeActivity again = (HomeActivity) launch();
        tapTab(again, R.id.quick_match_toolbar_tabs, 1);
        TestUtil.waitFor(() -> "Cat".equals(topCard(again)));

        // Each side's like list of that type holds only the other user, so the match is stored for
        // both of them.
        assertEquals(Collections.singletonList(ann), uids(store.call(me, "user/like_list", "type", "1")));
        assertEquals(Collections.singletonList(me), uids(store.call(ann, "user/like_list", "type", "1")));
    }

    @Test
    public void j13AProfileShowsAlbumAboutVoiceIntroAndLatestMomentAndRecordsTheVisit() {
        long ann = user("Ann", 2, 26, "about_me", "I like long walks");
        // Two photo uploads of different types and a voice upload with voice_time 12. The profile
        // then expects a two-page album and a length showing 12.
        store.call(ann, "img/upload", "photo_file", TestUtil.jpeg(0xff3f51b5), "type", "2");
        store.call(ann, "img/upload", "photo_file", TestUtil.jpeg(0xffff9800), "type", "4");
        store.call(ann, "img/upload", "audio_file", new byte[] {'#', '!', 'A', 'M', 'R', '\n'}, "type", "7", "voice_time", "12");
        // The uploaded photo's id goes into the moment's photo JSON, so the profile can show the
        // latest moment's image.
        String photo = store.call(ann, "img/upload", "photo_file", TestUtil.jpeg(0xff9c27b0), "type", "5").optString("photo_id");
        store.call(ann, "moment/post", "content", "Sunday", "photo", "[{\"order_id\":1,\"photo_id\":\"" + photo + "\"}]");
        HomeActivity home = home();

        UserInfoActivity profile = openFromGrid(home, 0);
        assertEquals("Ann", text(profile, R.id.user_details_nick));
        assertEquals("I like long walks", text(profile, R.id.user_details_about_me_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_details_album_pager).getVisibility());
        assertEquals(2, ((ViewPager) profile.findViewById(R.id.user_details_album_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_details_voice_intro).getVisibility());
        assertTrue(text(profile, R.id.user_details_voice_length).contains("12"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_details_moment_image).getVisibility());
        // Opening the profile is enough to list me as Ann's only visitor.
        assertEquals(Collections.singletonList(me), uids(store.call(ann, "visitors_list")));
    }

    @Test
    public void j14FavouriteShowsInBothListsAndUnfavouriteTakesItAway() {
        long ann = user("Ann", 2, 26);
        HomeActivity home = home();
        UserInfoActivity profile = openFromGrid(home, 0);

        // The first tap favourites and is confirmed by its toast. Then the fav list and the fav_me
        // list each show the other user.
        tap(profile, R.id.user_details_fav_button);
        TestUtil.waitFor(() -> profile.getString(R.string.add_fav_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(ann), uids(store.call(me, "fav_list", "type", "fav")));
        assertEquals(Collections.singletonList(me), uids(store.call(ann, "fav_list", "type", "fav_me")));

        // The second tap on the same button removes the favourite, emptying both lists.
        tap(profile, R.id.user_details_fav_button);
        TestUtil.waitFor(() -> profile.getString(R.string.unfav_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(uids(store.call(me, "fav_list", "type", "fav")).isEmpty());
        assertTrue(uids(store.call(ann, "fav_list", "type", "fav_me")).isEmpty());
    }

    @Test
    public void j15AKissReachesTheOtherUsersListAndASecondOneIsNotOffered() {
        long ann = user("Ann", 2, 26);
        HomeActivity home = home();
        UserInfoActivity profile = openFromGrid(home, 0);

        tap(profile, R.id.user_details_flirt_button);
        // The kiss reaches the store after the tap, so the test waits on Ann's list instead of
        // checking it at once.
        TestUtil.waitFor(() -> !uids(store.call(ann, "kiss_list")).isEmpty());
        assertEquals(Collections.singletonList(me), uids(store.call(ann, "kiss_list")));

        profile.onBackPressed();
        UserInfoActivity again = openFromGrid(home, 0);
        // The reopened profile shows the ic_kiss_nor drawable. The tap that follows must leave
        // Ann's kiss count at one.
        assertEquals(R.drawable.ic_kiss_nor, shadowOf(((ImageView) again.findViewById(R.id.user_details_flirt_button)).getDrawable()).getCreatedFromResId());
        tap(again, R.id.user_details_flirt_button);
        TestUtil.idleFor(1000);
        assertEquals(1, store.call(ann, "kiss_list").optInt("count"));
    }

    @Test
    public void j19TappingAProfilesMomentPhotoShowsItFullScreen() {
        long ann = user("Ann", 2, 26);
        String photo = store.call(ann, "img/upload", "photo_file", TestUtil.jpeg(0xff9c27b0), "type", "5").optString("photo_id");
        store.call(ann, "moment/post", "content", "Sunday", "photo", "[{\"order_id\":1,\"photo_id\":\"" + photo + "\"}]");
        HomeActivity home = home();
        UserInfoActivity profile = openFromGrid(home, 0);
        TestUtil.waitFor(() -> profile.findViewById(R.id.user_details_moment).getVisibility() == View.VISIBLE);

        tap(profile, R.id.user_details_moment);
        UserMomentListActivity moments = follow(UserMomentListActivity.class);
        // The moment list fills after its request, so its image view may not exist yet.
        TestUtil.waitFor(() -> moments.findViewById(R.id.moment_item_image) != null);
        tap(moments, R.id.moment_item_image);
        PhotoShowActivity shown = follow(PhotoShowActivity.class);
        // The moment's photo id reaches the full-screen screen as the "photo" extra.
        assertEquals(photo, shown.getIntent().getStringExtra("photo"));
        TestUtil.waitFor(() -> ((ImageView) shown.findViewById(R.id.photo_view_photo)).getDrawable() != null);
        tap(shown, R.id.photo_view_photo);
        // A tap on the full-screen photo closes that screen.
        assertTrue(shown.isFinishing());
    }

    private View settings(HomeActivity home) {
        // The avatar opens the personal centre, and its settings frame holds the id search.
        tap(home, R.id.quick_match_toolbar_avatar);
        MyCenterActivity center = follow(MyCenterActivity.class);
        tap(center, R.id.fragment_center_settings_fr);
        TestUtil.idleFor(300);
        assertNotNull(center.findViewById(R.id.setting_search));
        // Returns the decor view of the centre's window, so searches also find views in the
        // settings part that opened inside it.
        return center.getWindow().getDecorView();
    }

    private void search(View settings, String id) {
        ((TextView) settings.findViewById(R.id.setting_search_input)).setText(id);
        // Sets the id text first, so the tap searches for exactly that text, including an empty
        // one.
        tap(settings, R.id.setting_search);
    }

    @Test
    public void j20TypingAUserIdInTheSettingsSearchOpensThatProfile() {
        long ann = user("Ann", 2, 26);
        View settings = settings(home());
        search(settings, String.valueOf(ann));
        UserInfoActivity profile = follow(UserInfoActivity.class);
        TestUtil.waitFor(() -> "Ann".equals(text(profile, R.id.user_details_nick)));
    }

    @Test
    public void j20AnUnknownIdShowsTheServersErrorAndNoIdShowsNotFound() {
        View settings = settings(home());
        // An empty id still opens a profile screen, which shows the not-exists toast and finishes.
        search(settings, "");
        UserInfoActivity none = follow(UserInfoActivity.class);
        assertEquals(none.getString(R.string.people_not_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // An id expected to have no user. The profile screen opens and shows the server's error in
        // a dialog.
        search(settings, "999999");
        UserInfoActivity unknown = follow(UserInfoActivity.class);
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is searched for the user_is_deleted text, since its layout ids are not used
        // here.
        TextView message = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unknown.getString(R.string.user_is_deleted));
        assertNotNull(message);
    }

}
