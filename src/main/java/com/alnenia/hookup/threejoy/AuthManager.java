/*
 * Stores the signed-in user's credentials and tears down local state on logout. saveCredentials
 * writes "email" and "pwd" to the SP_AUTH_TOKEN preference group, and getAuthCert reads them back
 * lazily, once. logoutRemote can notify the server first, but it does not wait for the reply: it
 * runs the local logout straight away. The local logout opens a screen in a fresh task, then
 * clears SessionStore, the UserDataManager caches and filters, and the stored contacts, and
 * disconnects the message service.
 */
package com.alnenia.hookup.threejoy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.model.AuthCert;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.SignInActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthManager {
    /**
     * Cached credentials, null until saveCredentials runs or getAuthCert finds stored values.
     */
    private AuthCert authCert;

    private Context context;

    private boolean loggedIn;

    public AuthManager(Context context) {
        this.context = context;
    }

    /**
     * A null targetClass falls back to SignInActivity. NEW_TASK is needed because context can be
     * the application context, and CLEAR_TASK drops the old back stack.
     */
    private void logout(Class targetClass, int tip) {
        if (targetClass == null)
            targetClass = SignInActivity.class;
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("logout", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tip", tip);
        context.startActivity(intent);

        SessionStore.clearSession();

        UserDataManager.getInstance().reset();
        UserDataManager.getInstance().resetFilters();

        JoyDBService.getInstance().clearAllContacts();

        Log.i("ThirderApp", "Stopping message service.");
        ThreeJoyApp.getMessageService().disconnect();
    }

    public void clearPrefs() {
        SharedPrefUtils.clearPrefs(GlobalDef.SP_CONTACT);
        SharedPrefUtils.clearPrefs(GlobalDef.SP_FLAG);
        SharedPrefUtils.clearPrefs(GlobalDef.MATCH_FILTER);
        SharedPrefUtils.clearPrefs(GlobalDef.SEARCH_FILTER);
    }

    public AuthCert getAuthCert() {
        if (authCert == null) {
            Map<String, String> prefs = (Map<String, String>) SharedPrefUtils.getAllPrefs(GlobalDef.SP_AUTH_TOKEN);
            // An empty group leaves authCert null, so callers must handle a missing certificate.
            if (!AppUtils.isEmpty(prefs))
                authCert = new AuthCert(prefs.get("email"), prefs.get("pwd"));
        }
        return authCert;
    }

    public void startMessageService() {
        loggedIn = true;
        if (VerificationChecker.getInstance().isVerified()) {
            Log.i("AuthManager", "Starting message service.");
            ThreeJoyApp.getMessageService().resume();
        }
    }

    public void logoutRemote(final Context context, boolean isUserAction, final Class targetClass, int tip) {
        // The server call only finishes a BaseActivity on success, and its errors are ignored. The
        // local logout below runs whether or not the call succeeds.
        if (isUserAction) {
            NetworkApi.getInstance().postForm(context, GlobalDef.API_LOGOUT, new HashMap<>(), new NetworkApi.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (context != null && context instanceof BaseActivity)
                        ((BaseActivity) context).finish();
                }

                @Override
                public void onError(JSONObject err) {

                }
            }, false);
        }

        logout(targetClass, tip);
    }

    public void saveCredentials(String email, String pwdMd5) {
        // The cache is updated along with the preferences, so getAuthCert returns the new values
        // without rereading them.
        authCert = new AuthCert(email, pwdMd5);
        Map<String, String> prefs = new HashMap<>();
        prefs.put("email", email);
        prefs.put("pwd", pwdMd5);
        SharedPrefUtils.putValues(GlobalDef.SP_AUTH_TOKEN, prefs);
    }
}
