/*
 * Listens for VerificationChecker's service start and stop events and only logs them, and only
 * while SessionStore holds a non-empty token. It starts and stops nothing itself.
 */
package com.alnenia.hookup.threejoy;

import android.util.Log;

import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class MessageServiceCallback implements VerificationChecker.Callback {
    @Override
    public void onServiceStart() {
        String token = SessionStore.getToken();
        if (!AppUtils.isEmpty(token)) {
            Log.i("ThirderApp", "Starting message service.");
        }
    }

    @Override
    public void onServiceStop() {
        String token = SessionStore.getToken();
        if (!AppUtils.isEmpty(token)) {
            Log.i("ThirderApp", "Stopping message service.");
        }
    }
}
