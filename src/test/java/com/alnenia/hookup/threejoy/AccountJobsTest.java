/*
 * Drives the account flows end to end under Robolectric. Each test starts from a launched screen,
 * taps and types into views by id, and then checks several things: which screen the app asks to
 * start next, which dialogs and field errors appear, what shared preferences and SessionStore
 * hold, and what the server store and XmppServer report afterwards. Tests wait rather than assert
 * at once wherever a server answer or chat presence arrives asynchronously. The private helpers at
 * the end wrap the common routes to sign-in and to settings, the six-box code entry, a direct
 * login probe against the store, and waits for the next screen or an alert.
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
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.view.activity.FeedbackActivity;
import com.alnenia.hookup.threejoy.view.activity.ForgetPwdActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.RegisterActivity;
import com.alnenia.hookup.threejoy.view.activity.SignInActivity;
import com.alnenia.hookup.threejoy.view.activity.SplashActivity;
import com.alnenia.hookup.threejoy.view.activity.SuspendActivity;
import com.alnenia.hookup.threejoy.view.activity.WebActivity;
import com.alnenia.hookup.threejoy.view.activity.WelcomeActivity;
import com.alnenia.hookup.threejoy.view.widget.GridSelector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.XmppServer;

/** Jobs J01-J09: terms, account and session. */
public class AccountJobsTest extends JobBase {

    @Test
    public void j01WelcomeRefusesToGoOnUntilTheTermsAreTickedAndOpensTermsAndPrivacy() {
        // With no saved session the first screen must be Welcome; the terms box starts unticked.
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);

        // While the terms are unticked, both buttons only show a dialog and start nothing.
        tap(welcome, R.id.login_button);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the next isShowing check can only pass if the sign-up tap opens a dialog of
        // its own; otherwise the latest dialog would still be this closed one.
        ShadowDialog.getLatestDialog().dismiss();
        tap(welcome, R.id.sign_up_button);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TextView agreement = welcome.findViewById(R.id.welcome_agreement);
        // The test relies on span 0 being the terms link and span 1 the privacy link.
        ClickableSpan[] links = ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        // The terms intent is only inspected, which also takes it off the queue, so follow below
        // sees the privacy screen next.
        Intent terms = nextStarted();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://www.app-site.example/terms.html", terms.getStringExtra("url"));
        links[1].onClick(agreement);
        WebActivity privacy = follow(WebActivity.class);
        assertEquals("http://www.app-site.example/policy.html", privacy.getIntent().getStringExtra("url"));
        assertEquals(privacy.getString(R.string.privacy_policy), text(privacy, R.id.html_title));

        // Ticking the icon lifts the block, so the same login tap now moves on.
        tap(welcome, R.id.welcome_agreement_icon);
        tap(welcome, R.id.login_button);
        follow(SignInActivity.class);
    }

    @Test
    public void j01BackDuringTheSplashOpensNoScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed half a second into the splash. The splash is then destroyed, and time
        // runs 2100 ms further. The saved-session test shows that 2100 ms is enough for the splash
        // to move on by itself, so an empty queue here means back stopped it.
        TestUtil.idleFor(500);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        TestUtil.idleFor(2100);
        assertNull(nextStarted());
    }

    @Test
    public void j02SignUpThroughTheFiveStepsReachesHomeAndTheNewAccountSignsIn() throws Exception {
        // The address is taken up front, so the first valid "next" is refused with email_exists.
        TestUtil.createUser("account.taken@example.com");
        Activity welcome = launch();
        tap(welcome, R.id.welcome_agreement_icon);
        tap(welcome, R.id.sign_up_button);
        RegisterActivity signUp = follow(RegisterActivity.class);

        // "12345" is five characters and is refused locally. "secret2", with seven, passes later.
        type(signUp, R.id.fragment_sign_email, "account.taken@example.com");
        type(signUp, R.id.fragment_sign_password, "12345");
        tap(signUp, R.id.fragment_sign_location);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView countries = picker.findViewById(R.id.tv_country_list);
        // The country list fills asynchronously, so the first item can only be clicked once the
        // adapter has rows.
        TestUtil.waitFor(() -> countries.getAdapter().getCount() > 0);
        countries.performItemClick(null, 0, 0);
        // The picker's confirm button lives in the dialog's own view tree, not in the activity's.
        tap(picker.getWindow().getDecorView(), R.id.tv_select);
        shadowOf(signUp.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(signUp, R.id.fragment_sign_avatar);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.photo_options_choose);
        // A small JPEG written to the cache is the file the gallery result points at.
        File photo = new File(signUp.getCacheDir(), "gallery.jpg");
        Files.write(photo.toPath(), TestUtil.jpeg(Color.BLUE));
        // Takes the chooser intent off the queue that nextStarted and awaitNext read, so the later
        // screen checks do not see it.
        nextStarted();
        Intent gallery = shadowOf(signUp).getNextStartedActivityForResult().intent;
        shadowOf(signUp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // There are three attempts at the first step. The short password fails as a field error,
        // the taken address fails as a server alert, and the new address passes.
        tap(signUp, R.id.fragment_sign_next);
        assertEquals(signUp.getString(R.string.password_length_lt_min), fieldError(signUp, R.id.fragment_sign_password));
        type(signUp, R.id.fragment_sign_password, "secret2");
        tap(signUp, R.id.fragment_sign_next);
        assertEquals(signUp.getString(R.string.email_exists), awaitAlert());
        type(signUp, R.id.fragment_sign_email, "account.j02@example.com");
        tap(signUp, R.id.fragment_sign_next);

        // The next step's views appear only after the server has checked the address, so the test
        // waits for them.
        TestUtil.waitFor(() -> signUp.findViewById(R.id.fragment_sign_gender_list) != null);
        ((GridSelector) signUp.findViewById(R.id.fragment_sign_gender_list)).performItemClick(null, 0, 0);
        TestUtil.idleFor(300);
        type(signUp, R.id.fragment_sign_nickname, "Robin");
        // Each picker is confirmed with whatever it preselects.
        for (int field : new int[] {R.id.fragment_sign_birthday, R.id.fragment_sign_height, R.id.fragment_sign_orientation}) {
            tap(signUp, field);
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_select);
        }
        tap(signUp, R.id.fragment_sign_next);
        ((GridSelector) signUp.findViewById(R.id.fragment_sign_gender_list)).performItemClick(null, 1, 1);
        tap(signUp, R.id.fragment_sign_next);
        type(signUp, R.id.fragment_sign_about_me, "Likes long walks");
        tap(signUp, R.id.fragment_sign_next);

        // The last "next" sends the sign-up to the server, and the Home start only comes with its
        // answer.
        awaitNext();
        follow(HomeActivity.class);
        assertEquals("Robin", UserDataManager.getInstance().getProfile().getNickname());
        assertTrue(canSignIn("account.j02@example.com", "secret2"));
        // The uploaded avatar must have reached the server's record for the new user.
        assertFalse(store.headimg(String.valueOf(store.uidOf("account.j02@example.com"))).isEmpty());
        TestUtil.waitFor(() -> XmppServer.isOnline(String.valueOf(store.uidOf("account.j02@example.com"))));
    }

    @Test
    public void j03SignInReachesHomeWithTheProfileAndChatAndRefusesBadInput() {
        // Extra arguments are field/value pairs for the created user.
        long uid = TestUtil.createUser("account.j03@example.com", "nickname", "Robin");
        SignInActivity signIn = signInScreen();

        // An address without '@' is refused locally, and no request or screen follows.
        type(signIn, R.id.login_email, "robin.example.com");
        type(signIn, R.id.login_password, TestUtil.PASSWORD);
        tap(signIn, R.id.login_button);
        assertEquals(signIn.getString(R.string.email_wrong_format), fieldError(signIn, R.id.login_email));
        assertNull(nextStarted());

        type(signIn, R.id.login_email, "account.j03@example.com");
        type(signIn, R.id.login_password, "not-the-password");
        tap(signIn, R.id.login_button);
        // A wrong password gets past local checks and is refused by the server as an alert.
        assertEquals(signIn.getString(R.string.wrong_password), awaitAlert());

        type(signIn, R.id.login_password, TestUtil.PASSWORD);
        tap(signIn, R.id.login_button);
        awaitNext();
        follow(HomeActivity.class);
        assertEquals("Robin", UserDataManager.getInstance().getProfile().getNickname());
        // The session token is kept in preferences, so a later start can skip sign-in.
        assertNotNull(SharedPrefUtils.getStringPref("session", "token"));
        assertEquals(Md5Utils.md5Hex(TestUtil.PASSWORD), SharedPrefUtils.getStringPref("auth_token", "pwd")); // never the password itself
        TestUtil.waitFor(() -> XmppServer.isOnline(String.valueOf(uid)));
    }

    @Test
    public void j04ASavedSessionOpensHomeAndComingBackRefreshesProfileBadgesAndChat() {
        String uid = String.valueOf(TestUtil.createUser("account.j04@example.com"));
        // The stored session sends the splash straight on to Home.
        TestUtil.saveSession("account.j04@example.com");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestUtil.idleFor(2100);
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the splash's own intent, so any extras it carries reach Home.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        splash.pause().stop().destroy();
        TestUtil.waitFor(() -> XmppServer.isOnline(uid));

        // Stopping Home must take the user offline in chat within a second or so.
        home.pause().stop();
        TestUtil.idleFor(1000);
        TestUtil.waitFor(() -> !XmppServer.isOnline(uid));
        // Both changes are made on the server while Home is stopped, so only a refresh on return
        // can bring them in.
        store.setVerifyStatus(Long.parseLong(uid), 1);
        store.addEvent(Long.parseLong(uid), 0, 9, "Welcome back");

        home.restart().resume();
        // Verify status 1 and one new notification show that the resume pulled the profile and the
        // badges again.
        TestUtil.waitFor(() -> UserDataManager.getInstance().getProfile().getVerifyStatus() == 1
                && UserDataManager.getInstance().getBadge().getNewNotificationCount() == 1);
        TestUtil.waitFor(() -> XmppServer.isOnline(uid));
    }

    @Test
    public void j05ForgotPasswordSetsANewPasswordWithTheMailedCode() throws Exception {
        String email = "account.j05@example.com";
        TestUtil.createUser(email);
        SignInActivity signIn = signInScreen();
        tap(signIn, R.id.login_forget_password);
        ForgetPwdActivity forgot = follow(ForgetPwdActivity.class);

        type(forgot, R.id.forget_password_email_input, email);
        tap(forgot, R.id.forget_password_send);
        TestUtil.waitFor(() -> forgot.findViewById(R.id.fragment_forget_password_code_1) != null);
        // The first standalone run of six digits in the mail for this address is taken as the
        // code.
        String mail = new String(Files.readAllBytes(Paths.get("target/standin-mail", email + ".txt")), StandardCharsets.UTF_8);
        Matcher mailed = Pattern.compile("\\b(\\d{6})\\b").matcher(mail);
        assertTrue(mailed.find());
        String code = mailed.group(1);

        // A wrong code that always differs from the real one is used: "000000", or "111111" when
        // the real code is "000000".
        typeCode(forgot, code.equals("000000") ? "111111" : "000000");
        TestUtil.waitFor(() -> forgot.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));
        typeCode(forgot, code);
        TestUtil.waitFor(() -> forgot.findViewById(R.id.fragment_forget_password_new_password) != null);

        type(forgot, R.id.fragment_forget_password_new_password, "newpass1");
        type(forgot, R.id.fragment_forget_password_confirm_password, "newpass2");
        tap(forgot, R.id.forget_password_done);
        // Mismatched passwords are caught locally on the confirm field.
        assertEquals(forgot.getString(R.string.password_inconsistent), fieldError(forgot, R.id.fragment_forget_password_confirm_password));
        type(forgot, R.id.fragment_forget_password_confirm_password, "newpass1");
        tap(forgot, R.id.forget_password_done);
        // Finishing returns to the sign-in screen opened earlier, which the following lines reuse.
        TestUtil.waitFor(forgot::isFinishing);

        type(signIn, R.id.login_email, email);
        type(signIn, R.id.login_password, "newpass1");
        tap(signIn, R.id.login_button);
        awaitNext();
        follow(HomeActivity.class);
        // The old password must stop working, not just the new one start working.
        assertFalse(canSignIn(email, TestUtil.PASSWORD));
    }

    @Test
    public void j06ChangePasswordInSettingsLeavesOnlyTheNewPasswordAndRefusesAShortOne() {
        String email = "account.j06@example.com";
        TestUtil.createUser(email);
        Activity center = settings(email);
        tap(center, R.id.setting_account);
        tap(center, R.id.account_password_fr);

        type(center, R.id.old_password_input, TestUtil.PASSWORD);
        type(center, R.id.new_password_input, "12345");
        tap(center, R.id.reset_password_done);
        // A too-short new password is refused as an alert, and the server still accepts the old
        // one.
        assertEquals(center.getString(R.string.password_length_lt_min), awaitAlert());
        assertTrue(canSignIn(email, TestUtil.PASSWORD));

        type(center, R.id.new_password_input, "changed1");
        tap(center, R.id.reset_password_done);
        // The stored hash changes only after the server accepts the change, so the test waits for
        // it.
        TestUtil.waitFor(() -> Md5Utils.md5Hex("changed1").equals(SharedPrefUtils.getStringPref("auth_token", "pwd")));
        assertTrue(canSignIn(email, "changed1"));
        assertFalse(canSignIn(email, TestUtil.PASSWORD));
    }

    @Test
    public void j07SignOutEndsTheSessionAndChatAndALaterStartShowsWelcome() {
        String uid = String.valueOf(TestUtil.createUser("account.j07@example.com"));
        Activity center = settings("account.j07@example.com");
        // Settings is reached through a saved session, so chat must be online before sign-out is
        // tested.
        TestUtil.waitFor(() -> XmppServer.isOnline(uid));

        tap(center, R.id.setting_log_out);
        SignInActivity signIn = follow(SignInActivity.class);
        // Sign-out must clear the token both in preferences and in SessionStore.
        assertNull(SharedPrefUtils.getStringPref("session", "token"));
        assertNull(SessionStore.getToken());
        TestUtil.waitFor(() -> !XmppServer.isOnline(uid));
        // A fresh launch finds no session and shows Welcome.
        assertTrue(launch() instanceof WelcomeActivity);

        tap(signIn, R.id.login_button); // with the remembered e-mail and password
        awaitNext();
        follow(HomeActivity.class);
        TestUtil.waitFor(() -> XmppServer.isOnline(uid));
    }

    @Test
    public void j08DeleteAccountAfterConfirmingLeavesAnEmailThatCannotSignIn() {
        TestUtil.createUser("account.j08@example.com");
        Activity center = settings("account.j08@example.com");
        tap(center, R.id.setting_account);
        tap(center, R.id.account_delete_fr);
        // The delete only goes ahead after the confirm dialog's OK button.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_ok);

        awaitNext();
        follow(SignInActivity.class);
        assertFalse(canSignIn("account.j08@example.com", TestUtil.PASSWORD));
    }

    @Test
    public void j09ASuspendedAccountLandsOnTheSuspendedScreenAndItsFeedbackReachesSupport() {
        long uid = TestUtil.createUser("account.j09@example.com");
        // The suspension is set on the server, so sign-in learns of it from the login answer.
        store.suspend(uid, true);
        SignInActivity signIn = signInScreen();
        type(signIn, R.id.login_email, "account.j09@example.com");
        type(signIn, R.id.login_password, TestUtil.PASSWORD);
        tap(signIn, R.id.login_button);

        awaitNext();
        SuspendActivity suspended = follow(SuspendActivity.class);
        tap(suspended, R.id.banned_contact_btn);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        type(feedback, R.id.feedback_content, "Please look at my account");
        tap(feedback, R.id.feedback_send);
        // The feedback arrives at the server asynchronously, so the test waits for the last stored
        // entry to carry this text.
        TestUtil.waitFor(() -> store.lastFeedback() != null && "Please look at my account".equals(store.lastFeedback().content));
    }

    /**
     * Ticks the terms first, since the login button does nothing without them.
     */
    private SignInActivity signInScreen() {
        Activity welcome = launch();
        tap(welcome, R.id.welcome_agreement_icon);
        tap(welcome, R.id.login_button);
        return follow(SignInActivity.class);
    }

    /** From a saved session: Home, its toolbar avatar to My center, and on to Settings. */
    private Activity settings(String email) {
        // The session is saved before launch, so launch opens Home rather than Welcome.
        TestUtil.saveSession(email);
        Activity home = launch();
        tap(home, R.id.quick_match_toolbar_avatar);
        Activity center = follow(MyCenterActivity.class);
        tap(center, R.id.fragment_center_settings_fr);
        return center;
    }

    /**
     * Needs a code of at least six characters. It puts one digit in each box, and the final send
     * tap submits them.
     */
    private void typeCode(Activity activity, String code) {
        int[] digits = {R.id.fragment_forget_password_code_1, R.id.fragment_forget_password_code_2,
                R.id.fragment_forget_password_code_3, R.id.fragment_forget_password_code_4,
                R.id.fragment_forget_password_code_5, R.id.fragment_forget_password_code_6};
        for (int i = 0; i < 6; i++) {
            type(activity, digits[i], code.substring(i, i + 1));
        }
        tap(activity, R.id.forget_password_send);
    }

    private boolean canSignIn(String email, String password) {
        // Logs in against the store directly, outside the app, with the MD5 hex of the password as
        // the app sends it. It returns true only if the answer has a token.
        return store.call(0, "user/login", "email", email, "pwd", Md5Utils.md5Hex(password)).has("token");
    }

    /** Waits for the app to ask for its next screen (after a server's answer). */
    private static void awaitNext() {
        // It peeks rather than polls, so a following follow or nextStarted still finds the intent.
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Waits for an alert (dlg_alert), closes it and gives its text. */
    private static String awaitAlert() {
        // Only a showing dialog that contains alert_dialog_tip counts, so loading or picker
        // dialogs are passed over.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        String tip = ((TextView) alert.findViewById(R.id.alert_dialog_tip)).getText().toString();
        // Dismissed so a later awaitAlert cannot return this same dialog again.
        alert.dismiss();
        return tip;
    }

    /** The error line of an EditTextLayout field. */
    private static String fieldError(Activity activity, int field) {
        // The field id names the EditTextLayout container; its error TextView is looked up inside
        // it.
        return ((TextView) activity.findViewById(field).findViewById(R.id.edit_text_layout_error)).getText().toString();
    }
}
