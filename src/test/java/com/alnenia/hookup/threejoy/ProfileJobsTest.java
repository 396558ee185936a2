/*
 * Robolectric UI tests that walk through the profile area of the app: my center, profile editing,
 * voice intro, photos, verification and privacy. Each test signs up a fresh user through ann(),
 * launches the app from Home, and drives screens with taps, dragged picker wheels and simulated
 * camera, gallery and recorder results. It then checks what the backend keeps through saved(), and
 * sometimes again after freshStart() has restarted the process. ann() must run before any screen
 * is opened, because it sets me, which saved() reads, and saves the session the app finds when it
 * starts.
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
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.alnenia.hookup.threejoy.media.AudioPlayer;
import com.alnenia.hookup.threejoy.view.activity.FeedbackListActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.PrivacyPreferActivity;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.activity.UserMomentListActivity;
import com.alnenia.hookup.threejoy.view.activity.UserVerifyActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs J40-J46: my center and my profile. */
public class ProfileJobsTest extends JobBase {
    /**
     * Used both as the sign-up birthday and to work out the expected age text; its month also
     * decides which last day the day-wheel test expects.
     */
    private static final String BIRTHDAY = "1995-04-02";

    /** The stand-in keeps its users for the whole run: each test signs up its own Ann. */
    private static int run;
    /**
     * Uid of the user from the latest ann() call; saved() queries with it, so it is only
     * meaningful after ann() has run in the same test.
     */
    private long me;

    /** Signs up Ann (a woman looking for men) with the extra fields given; returns her uid. */
    private long ann(String... fields) {
        // The four fixed key/value pairs take slots 0 to 7, and the extra pairs are copied after
        // them; for example ann("facebook", "ann.fb") gives ten entries.
        String[] all = new String[fields.length + 8];
        System.arraycopy(new String[] {"nickname", "Ann", "orientation", "2", "birthday", BIRTHDAY, "interested_in", "1"}, 0, all, 0, 8);
        System.arraycopy(fields, 0, all, 8, fields.length);
        // The counter is static and pre-incremented, so the first sign-up uses 1 and every later
        // one in the same JVM gets a new address.
        String email = "ann" + ++run + "@profile.example";
        me = TestUtil.createUser(email, all);
        // Saving the session lets the app start already signed in as this user instead of on a
        // sign-in screen.
        TestUtil.saveSession(email);
        return me;
    }

    /** From the start to my center, through the toolbar avatar on Home. */
    private MyCenterActivity openMyCenter() {
        Activity home = launch();
        // Landing on Home confirms that the saved session was picked up at launch.
        assertTrue(home instanceof HomeActivity);
        tap(home, R.id.quick_match_toolbar_avatar);
        return follow(MyCenterActivity.class);
    }

    private ProfileModifyActivity openProfileEdit() {
        tap(openMyCenter(), R.id.fragment_center_profile_edit_icon);
        return follow(ProfileModifyActivity.class);
    }

    /** My profile as the stand-in keeps it (what the next sign-in or start reads). */
    private JSONObject saved() {
        // Returns the "user" object of the overview reply, or null when the reply has none.
        return store.call(me, "user/overview").optJSONObject("user");
    }

    /** The program's process ends and it starts again: its statics go, the Application is created anew. */
    private static void freshStart() {
        // Clearing statics first makes the new onCreate() rebuild app state, so anything shown
        // afterwards has to come from the backend rather than from memory.
        TestUtil.resetStatics();
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static int age(String birthday) {
        // Counts whole years only, so the age goes up on the birthday itself and not at the start
        // of the calendar year.
        return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
    }

    private static Dialog dialog() {
        // Uses the most recently created dialog as the one on top.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog on top. */
    private static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        TestUtil.idleFor(300);
    }

    private static String alertText() {
        // Checking isShowing guards against reading the text of a dialog that has already been
        // dismissed.
        assertTrue(dialog().isShowing());
        return ((TextView) dialog().findViewById(R.id.alert_dialog_tip)).getText().toString();
    }

    /** Drags a picker wheel of the dialog on top by some rows (upward: to later entries) and lets it settle. */
    private static void turn(int wheelId, int rows) {
        View wheel = dialog().findViewById(wheelId);
        // Assumes about five rows are visible, so one row is a fifth of the height; on a 500 px
        // wheel, rows = 1 moves the finger from 250 to 150.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, end = y - rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 40 ms apart, spread the finger's path evenly from the centre to the end
            // point.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10, 0));
        }
        // This move repeats the end point about half a second after the last one, so the release
        // carries no speed and the wheel stops at the dragged row instead of flinging further.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, end, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, end, 0));
        // Gives the wheel's snap-to-row animation time to finish before the selection is read.
        TestUtil.idleFor(800);
    }

    /** Taps the row of a list that shows the text, once the list has it. */
    private static void tapItem(ListView list, String text) {
        // A one-element array lets the lambda pass back the index it finds.
        int[] at = {-1};
        TestUtil.waitFor(() -> {
            // Rows are checked through freshly built adapter views, because the list may fill in
            // only after its data has loaded; waitFor keeps polling until a row shows the text.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The row's position is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        TestUtil.idleFor(300);
    }

    /**
     * Answers the activity's last request for a photo as the camera or the gallery would: the camera
     * writes it where the request says, the gallery hands back the Uri of a photo on the device.
     */
    private static void answerPhotoRequest(Activity activity) {
        // getNextStartedActivityForResult removes the request, so each photo request can be
        // answered only once, and only after the tap that started it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // For a camera request the photo is written into the cache directory under the last
        // segment of the EXTRA_OUTPUT Uri. For a gallery pick, nanoTime gives each file its own
        // name, so repeated picks in a loop do not overwrite one another.
        File photo = new File(activity.getCacheDir(), output != null ? output.getLastPathSegment() : "gallery" + System.nanoTime() + ".jpg");
        write(photo, TestUtil.jpeg(Color.RED));
        // A camera request that gave an output Uri gets a result with no data; a gallery pick gets
        // the photo's file Uri as its data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(photo)));
        TestUtil.idleFor(300);
    }

    private static void write(File file, byte[] bytes) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // Turns the checked IOException into a test failure.
            throw new AssertionError(e);
        }
    }

    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    // ------------------------------------------------------------------------------------- J40

    @Test
    public void j40MyCenterShowsMyNameAgeAvatarVipAndVerificationAndItsRowsOpenTheirScreens() {
        ann();
        // Uploading a photo before launch gives the center a real avatar to load, which the check
        // below tells apart from the default image.
        store.call(me, "img/upload", "photo_file", TestUtil.jpeg(Color.RED), "type", "2", "file_name", "photo_file");
        store.setVip(me, true);
        // Verify status 4 is expected to show as the verified text; j45 expects status 2 to show
        // as pending.
        store.setVerifyStatus(me, 4);
        MyCenterActivity center = openMyCenter();

        assertEquals("Ann, " + age(BIRTHDAY), text(center, R.id.fragment_center_nick_age));
        assertEquals(center.getString(R.string.verified), text(center, R.id.fragment_center_verify_status));
        assertEquals(View.VISIBLE, center.findViewById(R.id.fragment_center_vip_icon).getVisibility());
        // For a VIP, the VIP badge shows and the prompt row is hidden.
        assertEquals(View.GONE, center.findViewById(R.id.fragment_center_vip).getVisibility());
        ImageView avatar = center.findViewById(R.id.fragment_center_avatar); // my photo, not the default avatar
        TestUtil.waitFor(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);

        // opened[i] is the screen that rows[i] must start; nextStarted() removes each intent as it
        // is checked, so every iteration checks only its own tap.
        Class<?>[] opened = {ProfileModifyActivity.class, UserVerifyActivity.class, UserMomentListActivity.class,
                PrivacyPreferActivity.class, FeedbackListActivity.class};
        int[] rows = {R.id.fragment_center_profile_edit_icon, R.id.fragment_center_verify_fr,
                R.id.fragment_center_my_moments_fr, R.id.fragment_center_privacy_fr, R.id.fragment_center_feedback_fr};
        for (int i = 0; i < rows.length; i++) {
            tap(center, rows[i]);
            assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Settings opens inside the navigation host rather than as a new activity, so it is
        // checked through the current destination.
        tap(center, R.id.fragment_center_settings_fr);
        assertEquals(R.id.settingFragment,
                Navigation.findNavController(center, R.id.my_nav_host_fragment).getCurrentDestination().getId());
    }

    // ------------------------------------------------------------------------------------- J41

    @Test
    public void j41EditedDetailsAreSavedAndShownAgainAfterAFreshStart() {
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        type(edit, R.id.profile_edit_nick_input, "Annabel");
        type(edit, R.id.profile_edit_about_me_input, "Hiking and jazz");
        tap(edit, R.id.profile_edit_birthday_fr);
        turn(R.id.year_pv, 1); // a new year starts at its first day
        tapInDialog(R.id.tv_select);
        tap(edit, R.id.profile_edit_height_fr);
        // Five rows up from the starting height gives the 175 checked after saving.
        turn(R.id.list_pv, 5); // from 170 cm, where the wheel starts when no height is set
        tapInDialog(R.id.tv_select);
        tap(edit, R.id.profile_edit_orientation_fr);
        // Three rows on from the sign-up orientation gives the value the save check expects as 4.
        turn(R.id.list_pv, 3);
        tapInDialog(R.id.tv_select);
        tap(edit, R.id.profile_edit_interested_fr);
        // Ticking Couple keeps the sign-up choice, so the saved list becomes "1,3".
        findText(dialog().findViewById(R.id.multi_sel_list), "Couple").performClick();
        tapInDialog(R.id.tv_select);
        tap(edit, R.id.profile_edit_location_fr);
        // Each list is waited on in turn, because the state and city lists fill only after the row
        // above them has been picked.
        tapItem(dialog().findViewById(R.id.tv_country_list), "United States");
        tapItem(dialog().findViewById(R.id.tv_state_list), "California");
        tapItem(dialog().findViewById(R.id.tv_city_list), "San Francisco");
        tapInDialog(R.id.tv_select);
        // The texts are captured before saving, so they can be compared as shown, character for
        // character, after the restart.
        String[] shown = {text(edit, R.id.profile_edit_birthday_text), text(edit, R.id.profile_edit_height_text),
                text(edit, R.id.profile_edit_orientation_text), text(edit, R.id.profile_edit_interested_text),
                text(edit, R.id.profile_edit_location_text)};
        tap(edit, R.id.profile_edit_save);
        // The screen finishing is what marks the save as done.
        TestUtil.waitFor(edit::isFinishing);

        JSONObject saved = saved();
        assertEquals("Annabel", saved.optString("nickname"));
        // One row up on the year wheel moves the year by one and starts it at its first day.
        assertEquals("1996-01-01", saved.optString("birthday"));
        assertEquals(175, saved.optInt("height"));
        assertEquals(4, saved.optInt("my_orientation"));
        assertEquals("1,3", saved.optString("interested_in"));
        assertEquals("San Francisco", saved.optJSONObject("city").optString("name"));

        freshStart();
        MyCenterActivity center = openMyCenter();
        // Polled, because the center fills its name and age only after its request has answered.
        TestUtil.waitFor(() -> ("Annabel, " + age("1996-01-01")).equals(text(center, R.id.fragment_center_nick_age)));
        tap(center, R.id.fragment_center_profile_edit_icon);
        ProfileModifyActivity again = follow(ProfileModifyActivity.class);
        assertEquals("Annabel", text(again, R.id.profile_edit_nick_input));
        assertEquals("Hiking and jazz", text(again, R.id.profile_edit_about_me_input));
        String[] shownAgain = {text(again, R.id.profile_edit_birthday_text), text(again, R.id.profile_edit_height_text),
                text(again, R.id.profile_edit_orientation_text), text(again, R.id.profile_edit_interested_text),
                text(again, R.id.profile_edit_location_text)};
        // Joining both arrays compares all five fields in one assertion that shows every value if
        // it fails.
        assertEquals(String.join("|", shown), String.join("|", shownAgain));
    }

    @Test
    public void j41NicknameOutsideTwoToSixteenCharactersIsRefused() {
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        // One character and seventeen characters fall just outside the 2 to 16 range.
        for (String nick : new String[] {"A", "Abcdefghijklmnopq"}) {
            type(edit, R.id.profile_edit_nick_input, nick);
            tap(edit, R.id.profile_edit_save);
            assertEquals(edit.getString(R.string.nick_too_short_or_long), alertText());
            tapInDialog(R.id.alert_dialog_ok);
        }
        // Waiting here ensures that no delayed save or finish follows the refused attempts.
        TestUtil.runFor(1500);
        assertFalse(edit.isFinishing());
        assertEquals("Ann", saved().optString("nickname"));
    }

    /** The day wheel offers the days of the shown month (April has 30), so its last day is one of April's. */
    @Test
    public void j41TheBirthdayWheelOffersOnlyTheDaysOfTheShownMonth() {
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        tap(edit, R.id.profile_edit_birthday_fr);
        // Forty rows overshoots any month, so the wheel stops on its last day; only the day
        // changes, to 30.
        turn(R.id.day_pv, 40);
        tapInDialog(R.id.tv_select);
        tap(edit, R.id.profile_edit_save);
        TestUtil.waitFor(edit::isFinishing);
        assertEquals("1995-04-30", saved().optString("birthday"));
    }

    @Test
    public void j41AnEditedNicknameAloneAsksBeforeLeavingUnsaved() {
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        type(edit, R.id.profile_edit_nick_input, "Annabel");
        // Leaving with an unsaved nickname change brings up a confirmation instead of closing the
        // screen.
        tap(edit, R.id.profile_edit_back);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.sure_to_quit_without_save), alertText());
    }

    // ------------------------------------------------------------------------------------- J42

    @Test
    public void j42ContactHandlesAreEditedAndSavedWithTheProfile() {
        // The extra sign-up pair pre-fills the facebook handle that the contacts panel has to
        // show.
        ann("facebook", "ann.fb");
        ProfileModifyActivity edit = openProfileEdit();
        tap(edit, R.id.profile_edit_contacts_fr);
        assertEquals("ann.fb", text(edit, R.id.profile_contact_facebook_ed));
        type(edit, R.id.profile_contact_facebook_ed, "ann.rivers");
        type(edit, R.id.profile_contact_kik_ed, "annkik");
        // Done only closes the panel; nothing reaches the backend until the profile is saved.
        tap(edit, R.id.profile_contact_edit_done);
        tap(edit, R.id.profile_edit_save);
        TestUtil.waitFor(edit::isFinishing);

        JSONObject contacts = saved().optJSONObject("social_contact");
        assertEquals("ann.rivers", contacts.optString("facebook"));
        assertEquals("annkik", contacts.optString("kik"));
    }

    @Test
    public void j42AHandleLongerThanAllowedIsRefused() {
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        tap(edit, R.id.profile_edit_contacts_fr);
        // A 31-character handle, over the allowed length.
        type(edit, R.id.profile_contact_kik_ed, "k234567890123456789012345678901");
        tap(edit, R.id.profile_contact_edit_done);
        assertEquals(edit.getString(R.string.kik_too_more_chat), alertText());
        tapInDialog(R.id.alert_dialog_ok);
        // Backing out of the panel drops the refused handle, so the save that follows sends no
        // contacts and the key stays absent.
        tap(edit, R.id.profile_contact_edit_back);
        tap(edit, R.id.profile_edit_save);
        TestUtil.waitFor(edit::isFinishing);
        assertFalse(saved().has("social_contact"));
    }

    // ------------------------------------------------------------------------------------- J43

    /** Presses the record button for some seconds; the recorder writes its file as a device's would. */
    private static void record(Activity activity, long millis) {
        View button = activity.findViewById(R.id.voice_intro_fr);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The file starts with the AMR header text and sits in the files directory, so the upload
        // finds a clip there when the button is released.
        write(new File(activity.getFilesDir(), "audio_rec.amr"), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        TestUtil.runFor(millis); // the app times the recording by the wall clock
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        TestUtil.idleFor(300);
    }

    private static void tapRecordButton(Activity activity) {
        View button = activity.findViewById(R.id.voice_intro_fr);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A short press of about 80 ms counts as a tap, which plays or stops the clip instead of
        // recording.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));
        TestUtil.idleFor(300);
    }

    @Test
    public void j43VoiceIntroIsRecordedHeardReplacedAndDeleted() {
        grant(Manifest.permission.RECORD_AUDIO);
        // the device's player knows each clip (here as 7 s long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        tap(edit, R.id.profile_edit_add_voice);
        record(edit, 7000);
        // After a recording, the first tap starts playback and the second stops it.
        tapRecordButton(edit);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        tapRecordButton(edit);
        assertFalse(AudioPlayer.getInstance().isPlaying());
        tap(edit, R.id.voice_intro_done);
        TestUtil.waitFor(() -> edit.findViewById(R.id.profile_edit_voice_length) != null);
        assertEquals("7\"", text(edit, R.id.profile_edit_voice_length));
        // Done uploads the clip at once; the length is saved before the profile is saved.
        assertEquals(7, saved().optInt("voice_time"));

        tap(edit, R.id.profile_edit_voice_edit);
        // Deleting the clip reopens the recorder, so a new recording replaces it.
        tap(edit, R.id.voice_play_del);
        record(edit, 9000);
        tap(edit, R.id.voice_intro_done);
        TestUtil.waitFor(() -> edit.findViewById(R.id.profile_edit_voice_length) != null);
        assertEquals("9\"", text(edit, R.id.profile_edit_voice_length));
        assertEquals(9, saved().optInt("voice_time"));

        tap(edit, R.id.profile_edit_voice_edit);
        tap(edit, R.id.voice_play_del);
        // Leaving after a delete with no new recording removes the voice intro, and the add button
        // shows again.
        tap(edit, R.id.voice_intro_back);
        TestUtil.waitFor(() -> edit.findViewById(R.id.profile_edit_add_voice) != null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profile_edit_add_voice).getVisibility());
        // Polled, because the removal reaches the backend after the screen has changed.
        TestUtil.waitFor(() -> saved().optString("voice").isEmpty());
    }

    @Test
    public void j43ARecordingUnderFiveSecondsIsRefused() {
        grant(Manifest.permission.RECORD_AUDIO);
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        tap(edit, R.id.profile_edit_add_voice);
        // Three seconds is below the five-second minimum.
        record(edit, 3000);
        assertEquals(edit.getString(R.string.voice_too_short), alertText());
        tapInDialog(R.id.alert_dialog_ok);
        tap(edit, R.id.voice_intro_done);
        // Waits long enough for any late upload to have arrived before checking that none
        // happened.
        TestUtil.runFor(1500);
        assertEquals("", saved().optString("voice"));
    }

    // ------------------------------------------------------------------------------------- J44

    @Test
    public void j44AvatarIsChangedAndAlbumPhotosAreAddedAndDeleted() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ann();
        ProfileModifyActivity edit = openProfileEdit();
        tap(edit, R.id.profile_edit_avatar_fr);
        // slots[i] is tapped and marks[i] is the edit or delete mark that appears once that slot
        // holds a photo.
        int[] slots = {R.id.profile_photos_avatar, R.id.profile_photos_album_1, R.id.profile_photos_album_2};
        int[] marks = {R.id.profile_photos_avatar_edit, R.id.profile_photos_album_1_del, R.id.profile_photos_album_2_del};
        for (int i = 0; i < slots.length; i++) {
            tap(edit, slots[i]);
            tapInDialog(R.id.photo_options_choose);
            // Peeking leaves the request in place for answerPhotoRequest to take.
            assertEquals(Intent.ACTION_PICK, shadowOf(edit).peekNextStartedActivityForResult().intent.getAction());
            answerPhotoRequest(edit);
            View mark = edit.findViewById(marks[i]); // shown once the slot holds a photo
            TestUtil.waitFor(() -> mark.getVisibility() == View.VISIBLE);
        }
        JSONObject saved = saved();
        assertFalse(saved.optString("headimg").isEmpty());
        assertEquals(2, saved.optJSONArray("common_album").length());
        String second = saved.optJSONArray("common_album").optString(1);

        // Deleting the first album photo moves the second one into its slot, so the first slot
        // keeps its mark and the second loses it.
        tap(edit, R.id.profile_photos_album_1_del);
        tapInDialog(R.id.alert_dialog_ok);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profile_photos_album_1_del).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.profile_photos_album_2_del).getVisibility());
        TestUtil.waitFor(() -> saved().optJSONArray("common_album").length() == 1);
        // The remaining album entry is the photo that used to be second.
        assertEquals(second, saved().optJSONArray("common_album").optString(0));
    }

    // ------------------------------------------------------------------------------------- J45

    @Test
    public void j45VerificationPhotoIsTakenConfirmedAndUploadedAndTheStateBecomesPending() {
        grant(Manifest.permission.CAMERA);
        ann();
        MyCenterActivity center = openMyCenter();
        assertEquals(center.getString(R.string.verify_now), text(center, R.id.fragment_center_verify_status));
        tap(center, R.id.fragment_center_verify_fr);
        UserVerifyActivity verify = follow(UserVerifyActivity.class);
        tap(verify, R.id.take_verification_photo_button);
        // Peeking leaves the camera request for answerPhotoRequest, which writes the photo at the
        // request's EXTRA_OUTPUT name.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(verify).peekNextStartedActivityForResult().intent.getAction());
        answerPhotoRequest(verify);
        // The confirm view exists only after the taken photo has come back.
        assertNotNull(verify.findViewById(R.id.verify_confirm_photo));
        tap(verify, R.id.verify_confirm_done);
        TestUtil.waitFor(verify::isFinishing);

        assertEquals(2, saved().optInt("verify_status"));
        // The center is still open underneath and is expected to refresh its label to pending.
        TestUtil.waitFor(() -> center.getString(R.string.pending).equals(text(center, R.id.fragment_center_verify_status)));
    }

    // ------------------------------------------------------------------------------------- J46

    private PrivacyPreferActivity openPrivacy() {
        tap(openMyCenter(), R.id.fragment_center_privacy_fr);
        return follow(PrivacyPreferActivity.class);
    }

    private static void tapGenderSwitch(Activity privacy, String gender) {
        // Assumes the gender label and its switch share the same parent row.
        View row = (View) findText(privacy.findViewById(R.id.privcay_setting_gender_list), gender).getParent();
        row.findViewById(R.id.privacy_gender_sw).performClick();
        TestUtil.idleFor(300);
    }

    @Test
    public void j46StealthAndHiddenGendersAreSavedForAVip() {
        store.setVip(ann(), true);
        PrivacyPreferActivity privacy = openPrivacy();
        tap(privacy, R.id.privacy_setting_steal_sw);
        tapGenderSwitch(privacy, "Man");
        tapGenderSwitch(privacy, "Couple");
        // Switching on Man and Couple hides them, which is saved as "1,3"; stealth is saved as 1.
        TestUtil.waitFor(() -> saved().optInt("stealth") == 1 && saved().optString("privacy").equals("1,3"));
        // A VIP is never sent to the purchase screen.
        assertNull(nextStarted());
    }

    @Test
    public void j46SwitchingOnAsANonVipOpensThePurchaseScreenAndSavesNothing() {
        ann();
        PrivacyPreferActivity privacy = openPrivacy();
        tap(privacy, R.id.privacy_setting_steal_sw);
        Intent purchase = nextStarted();
        assertEquals(VipPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The stealth switch opens the purchase screen at page 7 and a gender switch opens it at
        // page 5.
        assertEquals(7, purchase.getIntExtra("init_page", 0));
        tapGenderSwitch(privacy, "Man");
        assertEquals(5, nextStarted().getIntExtra("init_page", 0));
        // The switch stays off, because the change is refused rather than saved.
        assertFalse(((android.widget.Switch) privacy.findViewById(R.id.privacy_setting_steal_sw)).isChecked());
        TestUtil.runFor(1500);
        JSONObject saved = saved();
        assertEquals(0, saved.optInt("stealth"));
        assertEquals("", saved.optString("privacy"));
    }
}
