/*
 * Checks the rules that profile, discovery and VIP behaviour depend on by running the app's model,
 * utility, activity and billing code against a test store reached through `store` and `TestUtil`.
 * Most tests create users through the store, sign one in with `TestUtil.saveSession`, and then
 * read results back through `UserDataManager`, the parsers, or Robolectric views and dialogs.
 * `restart()` drops the in-memory `UserDataManager` singleton, so later reads show only what was
 * persisted. Tests that drive activities wait on asynchronous work with `TestUtil.waitFor`,
 * `idleFor` or `runFor` before they assert.
 */
package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.billing.BillingManager;
import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.model.Badge;
import com.alnenia.hookup.threejoy.model.ContactInfo;
import com.alnenia.hookup.threejoy.model.Filter;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.model.Size;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.util.ValidationUtils;
import com.alnenia.hookup.threejoy.util.VersionUtils;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.PrivacyPreferActivity;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.alnenia.hookup.threejoy.view.widget.card.CardLayout;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Rules and error paths the profile, discovery and VIP jobs rest on: parsing, storage, limits, gates, billing, photos. */
public class ProfileAndAccountRulesTest extends JobBase {

    /**
     * Uses `System.nanoTime()` so each call gives a fresh address, which keeps users from
     * different tests or calls apart in the shared store.
     */
    private static String mail() {
        return "r" + System.nanoTime() + "@rules.example";
    }

    /** A woman looking for men, with the sign-up form fields given on top; signed in unless email is null. */
    private long signUp(String email, String... fields) {
        // The caller's fields are appended after these defaults, so a key such as orientation or
        // birthday can appear twice; the couple test expects the later value to be the one that
        // takes effect.
        List<String> all = new ArrayList<>(java.util.Arrays.asList("nickname", "Ann", "orientation", "2",
                "birthday", "1995-04-02", "interested_in", "1"));
        all.addAll(java.util.Arrays.asList(fields));
        // Creates the user first and then saves a session for the same email, so `me()` afterwards
        // returns this user's profile.
        long uid = TestUtil.createUser(email, all.toArray(new String[0]));
        TestUtil.saveSession(email);
        return uid;
    }

    /**
     * Reads the signed-in profile through whatever `UserDataManager` instance exists now, so after
     * `restart()` it sees a rebuilt one.
     */
    private static Profile me() {
        return UserDataManager.getInstance().getProfile();
    }

    /** The process ends and starts again: what the app holds in memory goes, its files stay. */
    private static void restart() {
        // Clearing the static field means the next `getInstance()` cannot hand back the object
        // built before, so any value read afterwards must have come from storage.
        ReflectionHelpers.setStaticField(UserDataManager.class, "instance", null);
    }

    private static int age(String birthday) {
        // Counts whole years only: one day before the thirtieth birthday gives 29. Tests use it to
        // build the expected age text without fixing today's date.
        return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
    }

    // ---------------------------------------------------------------- parsing the server's JSON

    @Test
    public void j02j41ACoupleProfileWrittenUnderTheFormKeysIsReadBackFromTheServersObjects() {
        String email = mail();
        // Orientation 3 marks a couple, and the `p_` keys describe the partner; no partner gender
        // is sent, which the first assertion below relies on.
        long me = signUp(email, "orientation", "3", "birthday", "1990-05-06", "interested_in", "1,3", "my_orientation", "1",
                "p_nickname", "Sam", "p_birthday", "1992-07-08", "p_height", "170", "p_orientation", "4",
                "facebook", "ann.fb", "whatsapp", "+100", "set_msg_verified_only", "1",
                "country", "1", "district", "1", "city", "2", "hobbies", "3,5");
        Profile mine = me();
        assertEquals("Sam 1992-07-08 170 4", mine.getPartnerNickname() + " " + mine.getPartnerBirthday() + " "
                + mine.getPartnerHeight() + " " + mine.getPartnerOrientation());
        assertEquals(1, mine.getPartnerGender()); // none sent: a partner counts as a man
        // Kik was never sent, so its getter is expected to give an empty string; that is why the
        // expected text ends in a space rather than "null".
        assertEquals("ann.fb +100 ", mine.getContacts().getFacebook() + " " + mine.getContacts().getWhatsapp() + " "
                + mine.getContacts().getKik());
        assertEquals(1, mine.verifyOnly);
        assertEquals("3,5", mine.getHobbies());
        // With district and city, the location reads city, state, country code; with only a
        // country it is expected to give the full country name.
        assertEquals("San Francisco, California, US", ProfileUtils.formatLocation(mine.getCountry(), mine.getDistrict(), mine.getCity()));
        assertEquals("United States", ProfileUtils.formatLocation(mine.getCountry(), null, null));
        // interested_in "1,3" is mapped, one entry per number, through the gender_option array to
        // the names joined by a comma.
        assertEquals("Man,Couple", ProfileUtils.formatOrientationList(R.array.gender_option, mine.getInterestedIn()));

        // the editor sends only what changed, under the form keys
        Profile edited = mine.clone();
        edited.setPartnerGender(2);
        edited.setPartnerHeight(175);
        edited.verifyOnly = 0;
        HashMap<String, String> form = new HashMap<>();
        ProfileUtils.collectChangedFields(edited, mine, form);
        // `TreeMap` sorts the keys, so the expected string does not depend on `HashMap` order;
        // unchanged fields such as the nickname must be absent.
        assertEquals("{p_gender=2, p_height=175, set_msg_verified_only=0}", new TreeMap<>(form).toString());
        List<String> kv = new ArrayList<>();
        // Flattens the map into alternating key and value strings, the varargs form `store.call`
        // takes.
        form.forEach((k, v) -> {
            kv.add(k);
            kv.add(v);
        });
        store.call(me, "user/profile", kv.toArray(new String[0]));
        // Saving the session again reloads the profile, so `me()` shows what the server now holds
        // rather than the pre-edit copy.
        TestUtil.saveSession(email);
        assertEquals("2 175 0", me().getPartnerGender() + " " + me().getPartnerHeight() + " " + me().verifyOnly);

        // The user views their own detail, so the summary is built from the server's JSON shape
        // and not from the form keys.
        People seen = People.fromJSON(store.call(me, "user/detail", "uid", String.valueOf(me)).optJSONObject("user"));
        assertEquals(age("1990-05-06") + ", Man, Straight & " + age("1992-07-08") + ", Woman, Bisexual",
                ProfileUtils.formatFullSummary(seen));
    }

    @Test
    public void j13AgeCountsWholeYearsFromEitherDateFormAndIsZeroForAFutureOrUnreadableDate() throws JSONException {
        LocalDate today = LocalDate.now();
        // A date exactly thirty years back means the birthday falls today, which is the boundary
        // case for whole years.
        LocalDate thirtyToday = today.minusYears(30);
        assertEquals(30, ProfileUtils.ageFromBirthday(thirtyToday.toString()));
        // The same date in month/day/year form must give the same age as the ISO form.
        assertEquals(30, ProfileUtils.ageFromBirthday(thirtyToday.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))));
        // A birthday one day later has not yet come round this year, so one year less.
        assertEquals(29, ProfileUtils.ageFromBirthday(thirtyToday.plusDays(1).toString()));
        // The first of next month is also still ahead, so 29.
        assertEquals(29, ProfileUtils.ageFromBirthday(thirtyToday.plusMonths(1).withDayOfMonth(1).toString()));
        // A birthday in the future gives 0, never a negative age.
        assertEquals(0, ProfileUtils.ageFromBirthday(today.plusDays(1).toString()));
        assertEquals(0, ProfileUtils.ageFromBirthday("soon"));
        assertEquals(0, ProfileUtils.ageFromBirthday(null));

        // someone the server sends without an age gets it from the birthday; a sent age wins
        JSONObject json = new JSONObject().put("uid", "7").put("nickname", "Bo").put("birthday", thirtyToday.toString());
        // The object has no age key, so the age is expected to be derived from the birthday.
        assertEquals(30, People.fromJSON(json).getAge());
        // `put` changes `json` in place and returns it; a sent age of 44 must win over the 30 from
        // the birthday.
        assertEquals(44, People.fromJSON(json.put("age", 44)).getAge());
    }

    @Test
    public void j13j16PeopleFromTheServerTellMyFavouriteAndKissAndWhichSideBlocked() {
        long me = signUp(mail());
        long bea = TestUtil.createUser(mail(), "nickname", "Bea", "orientation", "1", "birthday", "1993-01-02",
                "interested_in", "2", "country", "2", "city", "15");
        // Lower bound for the last-login check below, taken a second early as a margin.
        long before = System.currentTimeMillis() - 1000;
        store.call(me, "fav", "uid", String.valueOf(bea));
        store.call(me, "send_kiss", "uid", String.valueOf(bea));

        People seen = People.fromJSON(store.call(me, "user/detail", "uid", String.valueOf(bea)).optJSONObject("user"));
        assertTrue(seen.isFavd());
        // After one kiss the sender is expected to be unable to kiss again, while the other side
        // still can.
        assertFalse(seen.isCanKiss());
        assertEquals(age("1993-01-02"), seen.getAge());
        assertEquals("London, GB", ProfileUtils.formatCountryCity(seen.getCountry(), seen.getCity()));
        People back = People.fromJSON(store.call(bea, "user/detail", "uid", String.valueOf(me)).optJSONObject("user"));
        assertFalse(back.isFavd());
        assertTrue(back.isCanKiss());
        // The timestamp must fall between just before the test's actions and now, which also shows
        // it is in milliseconds.
        assertTrue(back.getLastLoginTimestamp() >= before && back.getLastLoginTimestamp() <= System.currentTimeMillis());

        store.call(me, "user/block_user", "block_user_id", String.valueOf(bea));
        // Each side asks `block_check` about the other. The blocker sees blocked true, and the
        // blocked user sees blockMe true.
        People blocked = People.fromJSON(store.call(me, "user/block_check", "check_id", String.valueOf(bea)).optJSONObject("check_user"));
        People blocker = People.fromJSON(store.call(bea, "user/block_check", "check_id", String.valueOf(me)).optJSONObject("check_user"));
        assertEquals("true false", blocked.isBlocked() + " " + blocked.isBlockMe());
        assertEquals("false true", blocker.isBlocked() + " " + blocker.isBlockMe());
    }

    @Test
    public void j33MomentsTakeTheirPhotoFromPhotoIdElseFromSlotOneAndTheirTimeFromSecondsElseAGmtDate() throws JSONException {
        long ann = signUp(mail());
        // Status 4 is the value for which `isSenderVerified` is expected to be true here; it is
        // cleared further down to check the false case.
        store.setVerifyStatus(ann, 4);
        String photo = store.call(ann, "img/upload", "photo_file", TestUtil.jpeg(Color.BLUE), "type", "5").optString("photo_id");
        // The photo list refers to the uploaded `photo_id` under order 1.
        store.call(ann, "moment/post", "content", "Sunday", "photo", "[{\"order_id\":1,\"photo_id\":\"" + photo + "\"}]");
        JSONObject json = store.call(ann, "moment/user", "uid", String.valueOf(ann)).optJSONArray("moments").optJSONObject(0);

        Moment moment = Moment.fromJSON(json);
        assertEquals(photo, moment.getMomentImage());
        assertEquals("Sunday", moment.getContent());
        // `create_time` comes as seconds, and the model keeps milliseconds, hence the factor of
        // 1000.
        assertEquals(json.optLong("create_time") * 1000, moment.getCreateTime());
        assertTrue(moment.isSenderVerified());

        // Removing these keys forces each fallback: photo from the photo array, avatar null,
        // verified false, and the default width.
        json.remove("photo_id");
        json.remove("headimg");
        json.remove("verify_status");
        json.remove("width");
        // The entries are listed out of order, so "first" must be picked by its order_id of 1 and
        // not by its position in the array.
        json.put("photo", new JSONArray("[{\"photo_id\":\"second\",\"order_id\":2},{\"photo_id\":\"first\",\"order_id\":1}]"));
        // A text date instead of seconds is read as GMT; the expected value is that same moment in
        // UTC.
        json.put("create_time", "2024-03-05 10:20:30");
        Moment older = Moment.fromJSON(json);
        assertEquals("first", older.getMomentImage());
        assertEquals(Instant.parse("2024-03-05T10:20:30Z").toEpochMilli(), older.getCreateTime());
        assertNull(older.getSenderAvatar());
        assertFalse(older.isSenderVerified());
        // With no width sent, the image width is expected to fall back to 200 dp converted to
        // pixels.
        assertEquals(SmartUtil.dp2px(200), older.getMomentImageWidth());
    }

    @Test
    public void j04EveryBadgeCounterIsReplacedAndTheNotificationPreviewNeedsBothParts() throws JSONException {
        long me = signUp(mail());
        long fan = TestUtil.createUser(mail(), "nickname", "Fan", "orientation", "1", "birthday", "1990-01-01", "interested_in", "2");
        // Four different actions by one fan, each expected to raise its own counter by one and to
        // add one notification.
        store.call(fan, "match/action", "uid", String.valueOf(me), "option", "like");
        store.call(fan, "send_kiss", "uid", String.valueOf(me));
        store.call(fan, "fav", "uid", String.valueOf(me));
        store.call(fan, "user/detail", "uid", String.valueOf(me));

        Badge badge = UserDataManager.getInstance().getBadge();
        Badge.initData(badge, store.call(me, "user/overview").optJSONObject("user").optJSONObject("badge"));
        assertEquals("1 1 1 1 4", badge.getNewLikeMeCount() + " " + badge.getNewRoseMeCount() + " " + badge.getNewFavdMeCount()
                + " " + badge.getNewViewedMeCount() + " " + badge.getNewNotificationCount());
        // The test expects 8, equal to the four single counters plus the four notifications.
        assertEquals(8, badge.getNewRelationCount());
        assertEquals("Fan visited your profile", badge.getLastNotificationContent());

        // Counters absent from this object are expected to drop to zero, while match becomes 2.
        // The notification array has text but no second part, so the earlier preview must stay.
        Badge.initData(badge, new JSONObject().put("match", 2).put("l_notification", new JSONArray().put("only text")));
        assertEquals("2 0 0", badge.getNewMatchCount() + " " + badge.getNewLikeMeCount() + " " + badge.getNewNotificationCount());
        assertEquals("Fan visited your profile", badge.getLastNotificationContent());
        // An empty object is expected to leave every counter as it was.
        Badge.initData(badge, new JSONObject());
        assertEquals(2, badge.getNewMatchCount());
    }

    // ---------------------------------------------------------------- what the device keeps

    @Test
    public void j41j44j46WhatTheEditorsKeepOnTheDeviceComesBackUnchangedAfterARestart() throws IOException {
        // Picking a photo from the gallery needs read access under Robolectric's permission
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String email = mail();
        long me = TestUtil.createUser(email, "nickname", "Ann", "orientation", "2", "birthday", "1995-04-02",
                "interested_in", "1", "country", "1", "city", "2", "kik", "annkik");
        // Three album uploads (type 4), each a different colour so the files differ.
        for (int colour : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
            store.call(me, "img/upload", "photo_file", TestUtil.jpeg(colour), "type", "4");
        }
        store.setVerifyStatus(me, 4);
        store.setVip(me, true);
        TestUtil.saveSession(email);
        // Copies the list, so the later comparison is not made against an object the manager might
        // change.
        List<String> album = new ArrayList<>(me().getUserAlbumImageList());

        restart();
        // After the restart the status, album, location and contacts must all come from what was
        // saved.
        assertEquals(4, me().getVerifyStatus());
        assertEquals(album, me().getUserAlbumImageList());
        assertEquals("San Francisco, US", ProfileUtils.formatCountryCity(me().getCountry(), me().getCity()));
        assertEquals("annkik", me().getContacts().getKik());

        ProfileModifyActivity edit = Robolectric.buildActivity(ProfileModifyActivity.class).setup().get();
        TestUtil.settle(); // the overview asked for as the app comes to the front brings the album as it was
        tap(edit, R.id.profile_edit_avatar_fr);
        // Deletes the third album photo; the confirm dialog must be accepted before anything
        // changes.
        tap(edit, R.id.profile_photos_album_3_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok).performClick();
        tap(edit, R.id.profile_photos_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_options_choose).performClick();
        // The gallery request the editor started; answering it with `Uri.fromFile` stands in for
        // the user choosing a file.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picked = new File(edit.getCacheDir(), "avatar.jpg");
        Files.write(picked.toPath(), TestUtil.jpeg(Color.YELLOW));
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The new avatar is processed off the main thread, so the test waits until the pending
        // head image is set.
        TestUtil.waitFor(() -> !AppUtils.isEmpty(me().getHeadImagePending()));
        String avatar = me().getHeadImagePending();

        PrivacyPreferActivity privacy = Robolectric.buildActivity(PrivacyPreferActivity.class).setup().get();
        TestUtil.idleFor(300);
        // Flips the switch on the second row of the gender list; the profile is expected to record
        // "2" as a blocked gender.
        tap(((ListView) privacy.findViewById(R.id.privcay_setting_gender_list)).getChildAt(1), R.id.privacy_gender_sw);
        assertEquals("2", me().blockGenders);

        restart();
        // Only the first two album photos survive the delete.
        assertEquals(album.subList(0, 2), me().getUserAlbumImageList());
        // After the restart, the pending avatar is expected to be what `getWrappedHeadImage`
        // returns.
        assertEquals(avatar, me().getWrappedHeadImage());
        assertEquals("2", me().blockGenders);
    }

    @Test
    public void j11AVipsSavedFilterSendsEveryConditionButANonVipOnlyGenderAndAge() {
        String email = mail();
        long me = signUp(email);
        store.setVip(me, true);
        TestUtil.saveSession(email);
        // The search filter is kept per key; `putFilter` below stores the changed object under the
        // same key.
        Filter filter = UserDataManager.getInstance().getFilter(GlobalDef.SEARCH_FILTER);
        filter.gender = "1,3";
        filter.minAge = 25;
        filter.maxAge = 40;
        filter.country = new Country(1, "United States", "US");
        filter.area = new State(0, "", 1); // none chosen
        filter.city = new City(2, "San Francisco", 1);
        filter.minHeight = 60;
        filter.maxHeight = 70;
        filter.isVerified = true;
        filter.isActive = true;
        filter.distance = 50;
        // Stored before the restart, so the request must be built from what was persisted.
        UserDataManager.getInstance().putFilter(GlobalDef.SEARCH_FILTER, filter);

        restart();
        // Loads the profile again so that VIP status is known before the filter is turned into
        // request parameters.
        me();
        Map<String, String> sent = new TreeMap<>();
        Filter.fillRequestParams(UserDataManager.getInstance().getFilter(GlobalDef.SEARCH_FILTER), sent);
        // Area id 0 is not sent, and `isVerified` becomes verify_status=4. Heights 60 and 70 are
        // sent as 152 and 178, matching a multiplication by 2.54 with rounding (152.4 and 177.8).
        assertEquals("{active=1, age=25,40, city=2, country=1, distance=50, gender=1,3, height=152,178, verify_status=4}",
                sent.toString());

        store.setVip(me, false);
        TestUtil.saveSession(email);
        sent.clear();
        Filter.fillRequestParams(UserDataManager.getInstance().getFilter(GlobalDef.SEARCH_FILTER), sent);
        // Without VIP, only gender and age remain, although the stored filter still holds the
        // other conditions.
        assertEquals("{age=25,40, gender=1,3}", sent.toString());
    }

    // ---------------------------------------------------------------- limits and gates

    private static String topCard(Activity home) {
        // Returns null when the card view is absent or has no top card, so the wait loops can poll
        // before the list loads.
        CardLayout cards = home.findViewById(R.id.square_card_view);
        return cards == null || cards.getTopCard() == null ? null : cards.getTopCard().getContent().getNickname();
    }

    @Test
    public void j12TheHundredthCardLikeOfTheDayIsANonVipsLastWhilePassesAndVipsGoOn() {
        // `nanoTime % 600000` lies in 0..599999; divided by 10000 it gives 0 to just under 60. The
        // longitude is therefore in [20, 80), away from other tests' users.
        double lon = 20 + System.nanoTime() % 600_000 / 10_000.0; // a spot of this test's own
        String[] names = {"Ann", "Bea", "Cat", "Dee"};
        // Four women placed 0.01 degrees of longitude apart at latitude 10, so they are found near
        // the device's position.
        for (int i = 0; i < names.length; i++) {
            store.setLocation(TestUtil.createUser(mail(), "nickname", names[i], "orientation", "2", "birthday", "1995-01-01",
                    "interested_in", "1"), lon + i * 0.01, 10);
        }
        String email = mail();
        // A man interested in women, so the four are his candidates.
        long me = TestUtil.createUser(email, "nickname", "Max", "orientation", "1", "birthday", "1990-01-01", "interested_in", "2");
        TestUtil.saveSession(email);
        HomeActivity home = (HomeActivity) launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(10);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix at the same spot as the candidates, given after the location permissions are
        // granted.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ((TabLayout) home.findViewById(R.id.quick_match_toolbar_tabs)).getTabAt(1).view.performClick();
        TestUtil.waitFor(() -> "Ann".equals(topCard(home)));
        TestUtil.idleFor(1500);
        // Counts 99 likes made earlier, so the next like is the hundredth of the day.
        for (int i = 0; i < 99; i++) {
            UserActions.incrementMatchPlayCount(); // the likes of earlier today
        }
        // Empties the queue of started activities, so the VIP intent checked below is the first
        // one after the likes.
        while (nextStarted() != null) {
            // what the start opened
        }

        // The hundredth like still goes through and moves to the next card.
        tap(home, R.id.square_like);
        TestUtil.waitFor(() -> "Bea".equals(topCard(home)));
        tap(home, R.id.square_like);
        // The hundred-and-first like opens the VIP screen with init_page 4 instead, and the card
        // stays.
        Intent vip = nextStarted();
        assertEquals(VipPurchaseActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(4, vip.getIntExtra("init_page", 0));
        assertEquals("Bea", topCard(home));
        // A pass is not limited, so it still moves on.
        tap(home, R.id.square_pass);
        TestUtil.waitFor(() -> "Cat".equals(topCard(home)));

        store.setVip(me, true);
        TestUtil.saveSession(email);
        // Once VIP, a like past the limit moves on and starts nothing.
        tap(home, R.id.square_like);
        TestUtil.waitFor(() -> "Dee".equals(topCard(home)));
        assertNull(nextStarted());
    }

    @Test
    public void j25j27ANonVipReadsOnlyUnlockedContactsAndSupportWhileAVipReadsAll() {
        String email = mail();
        long me = signUp(email);
        // Contacts are saved directly with ids unlikely to clash with store-created users.
        long bob = 900_001, cy = 900_002;
        JoyDBService.getInstance().saveContact(new Contact(bob, "Bob", "", 1, 0));
        JoyDBService.getInstance().saveContact(new Contact(cy, "Cy", "", 1, 1));
        // Contacts are saved asynchronously, so the test waits until both statuses are loaded.
        TestUtil.waitFor(() -> UserDataManager.getInstance().getContactStatuses().size() == 2);

        // Bob is saved with a 0 in the last field and is denied; Cy, saved with 1, is allowed.
        assertFalse(UserActions.hasVipAccess(bob, "Bob"));
        assertTrue(UserActions.hasVipAccess(cy, "Cy"));
        // Uid 1 is let through whatever its name.
        assertTrue(UserActions.hasVipAccess(1L, "Team"));
        // The nickname SUPPORT in capitals passes, while a longer name such as Supporter does not.
        assertTrue(UserActions.hasVipAccess(900_003L, "SUPPORT"));
        assertFalse(UserActions.hasVipAccess(900_004L, "Supporter"));
        JoyDBService.getInstance().unlockContact(bob); // as a message that unlocks the chat does
        TestUtil.waitFor(() -> UserActions.hasVipAccess(bob, "Bob"));

        store.setVip(me, true);
        TestUtil.saveSession(email);
        // As VIP, even an unknown contact is readable.
        assertTrue(UserActions.hasVipAccess(900_004L, "Dee"));
    }

    @Test
    public void j47APurchaseTheServerDoesNotVerifyLeavesMeUnpaidAndAVerifiedOneMakesMeVipEverywhere() throws JSONException {
        long me = signUp(mail());
        long bob = 900_011;
        JoyDBService.getInstance().saveContact(new Contact(bob, "Bob", "", 1, 0));
        TestUtil.waitFor(() -> UserDataManager.getInstance().hasContact(bob));
        VipPurchaseActivity vip = Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
        // `getChatManager` is typed here as the `BillingManager` that receives purchase updates.
        BillingManager billing = ThreeJoyApp.getChatManager();
        // Both purchases share this prefix and differ only in `purchaseState`, which closes the
        // JSON.
        String order = "{\"orderId\":\"GPA.1\",\"productId\":\"vip_1m_new\",\"purchaseToken\":\"t1\",\"acknowledged\":true,";
        List<Purchase> bought = Collections.singletonList(new Purchase(order + "\"purchaseState\":0}", "sig"));
        // Clears earlier dialogs, so the null check below can only see dialogs from these updates.
        ShadowDialog.reset();

        // A canceled result is expected to show nothing even though it carries a purchase.
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), bought);
        billing.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(order + "\"purchaseState\":4}", "sig"))); // pending
        TestUtil.runFor(1000);
        // Neither the cancel nor the pending purchase may lead to a dialog within a second.
        assertNull(ShadowDialog.getLatestDialog());

        billing.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
        // The store has not marked this user VIP, so the check fails and the user stays non-VIP in
        // memory, in prefs and for locked contacts.
        awaitAlert(vip.getString(R.string.purchase_verify_fail));
        assertFalse(me().isVip());
        assertEquals(0, SharedPrefUtils.getIntPref("profile", "vip_status"));
        assertFalse(UserActions.hasVipAccess(bob, "Bob"));

        store.setVip(me, true); // the store has verified this purchase (only a test may say so)
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
        awaitAlert(vip.getString(R.string.vip_upgrade_success));
        assertTrue(me().isVip());
        // A verified purchase also unlocks Bob's contact asynchronously, so the test waits for
        // status 1.
        TestUtil.waitFor(() -> UserDataManager.getInstance().getContactStatus(bob) == 1);
        restart();
        // The VIP state must survive a restart.
        assertTrue(me().isVip());
    }

    /**
     * Builds only the response code, the one part the billing callback checks in these tests.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void awaitAlert(String text) {
        // Waits for a showing dialog whose tip text equals the given string, so an older or hidden
        // dialog does not count.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip)).getText().toString()));
    }

    @Test
    public void j54OnlyANumericallyHigherThreePartVersionAsksForAnUpgrade() {
        String current = AppUtils.getAppVersionName(RuntimeEnvironment.getApplication());
        // The version name of the build under test; the later comparisons use it as the installed
        // one.
        assertEquals("1.0.0", current);
        // Parts are compared as numbers, so 10 beats 9 although "1" sorts before "9" as text.
        assertTrue(VersionUtils.isVersionGreater("1.10.0", "1.9.9"));
        assertFalse(VersionUtils.isVersionGreater("1.9.10", "1.10.0"));
        // An equal version is not greater, so no upgrade is asked for.
        assertFalse(VersionUtils.isVersionGreater(current, current));
        assertFalse(VersionUtils.isVersionGreater("0.9.9", current));
        // A two-part version is not counted as greater, even with a higher first part.
        assertFalse(VersionUtils.isVersionGreater("2.0", current));
        assertFalse(VersionUtils.isVersionGreater("", current));
    }

    @Test
    public void j42EachContactHandleHasItsOwnLimitAndMessageAndSnapchatHasNone() {
        ContactInfo handles = new ContactInfo();
        handles.setFacebook(chars(100));
        handles.setInstragram(chars(100));
        handles.setKik(chars(30));
        handles.setWechat(chars(30));
        handles.setWhatsapp(chars(30));
        handles.setSnapchat(chars(300));
        // 0 means no error; each handle sits exactly at its limit, and Snapchat at 300 passes.
        assertEquals(0, ValidationUtils.getValidationErrorRes(handles));

        // One field goes over its limit at a time, and the previous one is emptied first, so each
        // message can only come from that field.
        handles.setWhatsapp(chars(31));
        assertEquals(R.string.whatsapp_too_more_char, ValidationUtils.getValidationErrorRes(handles));
        handles.setWhatsapp("");
        handles.setWechat(chars(31));
        assertEquals(R.string.wechat_too_more_chat, ValidationUtils.getValidationErrorRes(handles));
        handles.setWechat("");
        handles.setInstragram(chars(101));
        assertEquals(R.string.instagram_too_more_chat, ValidationUtils.getValidationErrorRes(handles));
        handles.setInstragram("");
        handles.setFacebook(chars(101));
        // Facebook over 100 characters is expected to return the phone_number_too_more_char
        // resource.
        assertEquals(R.string.phone_number_too_more_char, ValidationUtils.getValidationErrorRes(handles));
    }

    private static String chars(int n) {
        // A string of n zero chars with each one replaced by 'a', so its length is exactly n.
        return new String(new char[n]).replace('\0', 'a');
    }

    // ---------------------------------------------------------------- photos

    @Test
    public void j28j49APhotoIsTurnedUprightByItsExifAndShrunkToTheLimitKeepingItsShape() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File taken = new File(dir, "taken.jpg");
        Files.write(taken.toPath(), TestUtil.jpeg(Color.RED)); // 64 x 48
        ExifInterface exif = new ExifInterface(taken.getPath());
        // Marks the image as rotated by 90 degrees without changing its pixels.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File upright = new File(dir, "upright.jpg");
        // Copying applies the EXIF rotation, so 64x48 becomes 48x64 in the written file.
        UserActions.copyUriToFile(Uri.fromFile(taken), upright);
        assertEquals("48x64", dimensions(upright));
        // The size read back is expected to match the upright pixels and not the stored
        // orientation.
        Size small = BitmapUtils.getImageSize(upright);
        assertEquals("48x64", small.width + "x" + small.height);

        Bitmap wide = Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        File big = new File(dir, "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File sent = new File(dir, "sent.jpg");
        // 1500x1000 is shrunk to 750 wide, keeping the 3:2 shape; the returned size is 750x500.
        Size size = BitmapUtils.resizeImageTo(big, sent);
        assertEquals("750x500", size.width + "x" + size.height);
        BitmapFactory.Options bounds = bounds(sent);
        // Checks the real file, not just the returned size: 2×width against 3×height may differ by
        // up to 3 for rounding. For 750x500 both sides are 1500.
        assertTrue(dimensions(sent), bounds.outWidth <= 750 && Math.abs(bounds.outWidth * 2 - bounds.outHeight * 3) <= 3);
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so width and height are filled without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    private static String dimensions(File file) {
        BitmapFactory.Options options = bounds(file);
        return options.outWidth + "x" + options.outHeight;
    }
}
