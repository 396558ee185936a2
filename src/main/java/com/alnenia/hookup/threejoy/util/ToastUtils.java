/*
 * Shows toasts through one Toast reused for every message, only while the app is in the foreground
 * and the message is not empty; a new message replaces the text and duration of the current toast
 * instead of queuing another.
 */
package com.alnenia.hookup.threejoy.util;

import android.widget.Toast;

import com.alnenia.hookup.threejoy.ThreeJoyApp;

public class ToastUtils {

    /**
     * Created on first use with the application context.
     */
    private static Toast lastToast;

    public static void showToast(String message, int duration) {
        if (AppUtils.isEmpty(message) || !ThreeJoyApp.isInForeground()) {
            return;
        }

        if (lastToast == null)
            lastToast = Toast.makeText(ThreeJoyApp.getAppContext(), message, duration);
        else {
            lastToast.setText(message);
            lastToast.setDuration(duration);
        }
        lastToast.show();
    }

    public static void showLongToastRes(int textRes) {
        showToast(ThreeJoyApp.getAppContext().getString(textRes), Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(int textRes) {
        showToast(ThreeJoyApp.getAppContext().getString(textRes), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }
}
