/*
 * Holds the session token in a static field backed by the "token" key of the SP_SESSION group.
 * saveToken writes both places. getToken rereads the preference whenever the cached value is
 * empty. clearSession nulls the cache and wipes the session, profile, history-mark and
 * match-play-limit groups, so the next getToken finds nothing stored.
 */
package com.alnenia.hookup.threejoy;

import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;

public class SessionStore {

    private static String token;

    public static void clearSession() {
        token = null;
        SharedPrefUtils.clearPrefs(GlobalDef.SP_PROFILE);
        SharedPrefUtils.clearPrefs(GlobalDef.SP_SESSION);
        SharedPrefUtils.clearPrefs(GlobalDef.SP_HISTORY_MARK);
        SharedPrefUtils.clearPrefs(GlobalDef.SP_MATCH_PLAY_LIMIT);
    }

    public static String getToken() {
        if (AppUtils.isEmpty(token))
            token = SharedPrefUtils.getStringPref(GlobalDef.SP_SESSION, "token");
        return token;
    }

    public static void saveToken(String token) {
        SessionStore.token = token;
        SharedPrefUtils.putStringPref(GlobalDef.SP_SESSION, "token", token);
    }
}
