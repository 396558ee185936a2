/*
 * Turns incoming Firebase data messages into local notifications. onMessageReceived parses the
 * "alert" data entry as JSON and takes its body, type and imageUrl fields. It asks shouldNotify
 * whether to show anything, which may also refresh the user's overview through
 * UserActions.loadOverview. It then hands the title, body, image and the Intent from buildIntent
 * to the app's notification manager. onNewToken re-registers a refreshed token only while a
 * session token exists.
 */
package com.alnenia.hookup.threejoy.notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.HistoryActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.NotifyListActivity;

import org.json.JSONObject;

public class FCMReceiver extends FirebaseMessagingService {
    /**
     * Maps a message type to the screen opened on tap; types with no case, such as "headimg", give
     * null.
     */
    private Intent buildIntent(String type) {
        Intent intent = null;
        switch (type) {
            case "match":
                intent = new Intent(ThreeJoyApp.getAppContext(), HistoryActivity.class);
                intent.putExtra("type", 1);
                // "match" uses the same type 1 as "like" but also asks for initial page 2.
                intent.putExtra("init_page", 2);
                break;

            case "like":
                intent = new Intent(ThreeJoyApp.getAppContext(), HistoryActivity.class);
                intent.putExtra("type", 1);
                break;

            case "kiss":
                intent = new Intent(ThreeJoyApp.getAppContext(), HistoryActivity.class);
                intent.putExtra("type", 2);
                break;

            case "view":
                intent = new Intent(ThreeJoyApp.getAppContext(), HistoryActivity.class);
                intent.putExtra("type", 3);
                break;

            case "fav":
                intent = new Intent(ThreeJoyApp.getAppContext(), HistoryActivity.class);
                intent.putExtra("type", 4);
                break;

            case "message":
                intent = new Intent(ThreeJoyApp.getAppContext(), HomeActivity.class);
                intent.putExtra("init_page", 1);
                break;

            case "moment":
                intent = new Intent(ThreeJoyApp.getAppContext(), HomeActivity.class);
                intent.putExtra("init_page", 2);
                break;

            case "notification":
                intent = new Intent(ThreeJoyApp.getAppContext(), NotifyListActivity.class);
                break;
        }

        return intent;
    }

    /**
     * Returns false for an empty body, for chat messages while the app is in the foreground, or
     * when the overview refresh throws.
     */
    private boolean shouldNotify(String message, String type) {
        if (AppUtils.isEmpty(message)) {
            return false;
        }

        try {
            switch (type) {
                case "message":
                    // A chat message is not shown while the app is visible, and the overview is
                    // not refreshed in that case.
                    if (ThreeJoyApp.isInForeground()) {
                        return false;
                    }
                    // falls through to sync the overview

                case "match":
                case "like":
                case "kiss":
                case "moment":
                case "view":
                case "fav":
                case "headimg":
                case "notification":
                    // sync profile overview
                    UserActions.loadOverview();
                    break;
                // Unknown types, including the empty string from a missing type field, are shown
                // without a refresh.
                default:
                    return true;
            }

            return true;
        } catch (Exception e) {
            // Any exception from the refresh ends here, and the notification is suppressed.
            Log.e("FCMessageReceiver", "Process incoming notification failed, message=" + message + ", type=" + type, e);
        }

        return false;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("FCMessageReceiver", "New FCM cloud message received from " + remoteMessage.getFrom() + " content: " + remoteMessage.getData());
        // Messages with an empty data map, such as notification-only payloads, are ignored.
        if (remoteMessage.getData().size() <= 0) {
            return;
        }

        String alert = remoteMessage.getData().get("alert");
        try {
            JSONObject object = new JSONObject(alert);
            // optString gives "" for absent keys, so shouldNotify and buildIntent get empty
            // strings rather than null.
            String message = object.optString("body");
            String type = object.optString("type");
            String imageUrl = object.optString("imageUrl");

            if (!shouldNotify(message, type)) {
                return;
            }

            // The title is new_message for chat and new_notification for every other type; an
            // unmapped type passes a null Intent, so the notification has no tap action.
            ThreeJoyApp.getNotificationManager().showNotificationWithImage(ThreeJoyApp.getAppContext().getString("message".equals(type) ? R.string.new_message : R.string.new_notification), message, imageUrl, buildIntent(type));
        } catch (Exception e) {
            Log.e("FCMessageReceiver", "Sent notification failed.", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.i("FCMessageReceiver", "Refresh new token: " + token);
        // register the new token to the server
        if (token != null) {
            // The new token is sent only while SessionStore holds a user token; otherwise it is
            // just logged.
            String userToken = SessionStore.getToken();
            if (userToken != null) {
                UserActions.registerDevice(token);
            }

        }
    }


}
