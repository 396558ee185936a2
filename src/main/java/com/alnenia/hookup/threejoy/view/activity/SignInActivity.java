/*
 * Signs a user in with email and password. On create it fills both fields from saved credentials
 * or intent extras and keeps the login button's look in step with whether both fields have text.
 * It may also show a tip alert once the layout is up. A login tap validates the input and clears
 * stored auth data when the email differs from the saved one, then posts the form. On success it
 * stores the profile, badge, latest notification, token and credentials. It then starts messaging
 * and device-token registration and opens HomeActivity as a new task.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.model.Badge;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.NetworkErrorMapper;
import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.notification.DeviceTokenManager;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements EditTextLayout.TextChangeListener {

    @BindView(R.id.login_email) EditTextLayout emailInput;
    @BindView(R.id.login_password) EditTextLayout passwordInput;
    @BindView(R.id.login_button) View loginButton;

    private Unbinder unbinder;
    /**
     * Email read from saved prefs at start. On login it is compared with the typed email to decide
     * whether stored auth data is cleared.
     */
    private String lastEmail;
    /**
     * Holds what saveCredentials was given after an earlier login, which is the hash rather than
     * the typed text.
     */
    private String savedPwd;
    /**
     * Set from the "logout" extra. When true, back opens the welcome screen in a cleared task.
     */
    boolean fromLogout = false;

    /**
     * Taken from the "tip" extra. A value of 0 means no alert is shown.
     */
    private int tipCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_login);
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        fromLogout = intent.getBooleanExtra("logout", false);
        tipCode = intent.getIntExtra("tip", 0);
        // The fields are filled before the listeners are attached, so loadSavedCredentials sets
        // the button look itself.
        loadSavedCredentials();
        emailInput.setTextChangeListener(this);
        passwordInput.setTextChangeListener(this);
        scheduleShowTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onTextChange(String text) {
        updateLoginButton();
    }

    @OnClick(R.id.login_back)
    void onBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.login_button)
    void onLoginButtonClick(View view) {
        if (validateInput()) {
            clearSessionIfEmailChanged();
            login();
        }
    }

    @OnClick(R.id.login_forget_password)
    void onForgetPassword(View view) {
        openActivity(this, ForgetPwdActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Clearing the task means back from the welcome screen cannot return to this sign-in
        // screen.
        if (fromLogout) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntentForResult(intent, 11);
        } else {
            super.onBackPressed();
            TransitionUtils.applyTransition(this, 11);
        }
    }

    /**
     * Checks empty email, then email format, then empty password, and stops at the first failure,
     * marking only that field.
     */
    private boolean validateInput() {
        String email = emailInput.getText();
        String password = passwordInput.getText();
        if (AppUtils.isEmpty(email)) {
            emailInput.setErrorText(R.string.email_empty);
            return false;
        } else if (! AppUtils.isValidEmail(email)) {
            emailInput.setErrorText(R.string.email_wrong_format);
            return false;
        } else if (AppUtils.isEmpty(password)) {
            passwordInput.setErrorText(R.string.password_empty);
            return false;
        }

        return true;
    }

    private void clearSessionIfEmailChanged() {
        if (AppUtils.isEmpty(lastEmail) || lastEmail.equals(emailInput.getText().trim())) {
            return;
        }

        ThreeJoyApp.getAuthManager().clearPrefs();
    }

    private void login() {
        String email = emailInput.getText();
        String password = passwordInput.getText();
        // The remembered password is already the MD5 hex that the servers take; a typed one is hashed.
        String pwdMd5 = password.equals(savedPwd) ? password : Md5Utils.md5Hex(password);

        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailInput.getText());
        params.put("pwd", pwdMd5);

        // The key v_d is sent as "1" only when a VPN is detected; otherwise it is absent.
        if (VerificationChecker.isVpnActive(this)) {
            params.put("v_d", "1");
        }

        NetworkApi.getInstance().postForm(SignInActivity.this, "user/login", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String token = response.optString("token");
                // Without a token the login ends silently: nothing is stored and no screen opens.
                if (AppUtils.isEmpty(token)) {
                    return;
                }

                JSONObject userData = response.optJSONObject("user");
                if (!AppUtils.isEmpty(userData)) {
                    saveProfile(userData);
                    Badge.initData(UserDataManager.getInstance().getBadge(), userData.optJSONObject("badge"));
                }

                JSONArray notifications = response.optJSONArray("l_n");
                // Only the first entry of "l_n" is used. Its add_time is multiplied by 1000 before
                // formatting, so a value of 60 becomes 60000.
                if (!AppUtils.isEmpty(notifications)) {
                    JSONObject first = notifications.optJSONObject(0);
                    if (! AppUtils.isEmpty(first)) {
                        UserDataManager.getInstance().getBadge().setLastNotificationContent(first.optString("content"));
                        UserDataManager.getInstance().getBadge().setLastNotificationTime(DateUtil.formatTimestamp(first.optLong("add_time") * 1000));
                    }
                }

                SessionStore.saveToken(token);
                // The hash, not the typed text, is what is saved with the email.
                ThreeJoyApp.getAuthManager().saveCredentials(email, pwdMd5);

                ThreeJoyApp.getAuthManager().startMessageService();
                DeviceTokenManager.registerDeviceToken();
                // purchase_status falls back to 0 when it is missing and is passed on to
                // HomeActivity.
                navigateToHome(response.optInt("purchase_status", 0));
            }

            @Override
            public void onError(JSONObject response) {
                // error_code falls back to 0 when it is missing, and the mapper turns it into the
                // alert's message resource.
                DialogUtils.showAlert(SignInActivity.this, NetworkErrorMapper.getErrorMessageRes(response.optInt("error_code")));
            }
        }, true);
    }

    private void navigateToHome(int purchaseStatus) {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and those below it, so back from
        // home cannot return to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("purchase_status", purchaseStatus);
        startActivity(intent);
    }

    private void loadSavedCredentials() {
        // A saved email wins over the "email" extra. With neither, the field is set to an empty
        // string.
        lastEmail = SharedPrefUtils.getStringPref("auth_token", "email");

        String email = getIntent().getStringExtra("email");
        emailInput.setText(!AppUtils.isEmpty(lastEmail) ? lastEmail : (AppUtils.isEmpty(email) ? "" : email));

        savedPwd = SharedPrefUtils.getStringPref("auth_token", "pwd");
        String pwd = getIntent().getStringExtra("pwd");
        // For example, with no saved password and a "pwd" extra of "secret", the field shows
        // "secret", and login hashes it because it differs from savedPwd.
        passwordInput.setText(!AppUtils.isEmpty(savedPwd) ? savedPwd : (!AppUtils.isEmpty(pwd) ? pwd : ""));

        updateLoginButton();
    }

    private void showTip() {
        if (tipCode != 0) {
            DialogUtils.showAlert(this, tipCode);
        }
    }

    private void updateLoginButton() {
        // Only the background changes. The button still accepts taps, and validateInput reports
        // whatever is missing.
        loginButton.setBackgroundResource(
                (!AppUtils.isEmpty(emailInput.getText()) && !AppUtils.isEmpty(passwordInput.getText()))
                ? R.drawable.bg_grad_c25
                : R.drawable.bg_gray_c25);
    }

    private void scheduleShowTip() {
        // Posting to the button runs showTip after onCreate returns and the view is attached.
        loginButton.post(() -> showTip());
    }

    private void saveProfile(JSONObject profileData) {
        // Builds a new Profile from the JSON and replaces the one held by UserDataManager.
        Profile profile = new Profile();
        ProfileUtils.fillProfileFromJson(profile, profileData);
        UserDataManager.getInstance().setProfile(profile);
    }
}
