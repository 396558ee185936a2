/*
 * Fetches the Firebase instance ID asynchronously and passes its token to
 * UserActions.registerDevice, logging instead of throwing when either step fails.
 */
package com.alnenia.hookup.threejoy.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alnenia.hookup.threejoy.util.UserActions;

public class DeviceTokenManager {
    public static void registerDeviceToken() {
        // The lambda runs when the fetch completes; registerDeviceToken itself returns at once.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("DeviceTokenManager", "Get instance ID failed", task.getException());
                return;
            }

            // Exceptions from reading the result or sending it are caught so they do not escape
            // the completion callback.
            try {
                UserActions.registerDevice(task.getResult().getToken());
            } catch (Exception e) {
                Log.e("DeviceTokenManager", "Send token failed", e);
            }
        });
    }
}
