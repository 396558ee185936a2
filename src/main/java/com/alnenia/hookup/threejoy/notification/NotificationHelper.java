/*
 * Builds and posts the app's local notifications. On Android O and later the constructor creates
 * the "channel_thirder" channel, which buildNotification then assigns. showNotification posts
 * under one fixed id. showNotificationWithImage first loads an optional image with Glide and
 * rounds its corners, and uses the app logo when loading fails. isNotificationEnabled reports
 * whether notifications are allowed for the app.
 */
package com.alnenia.hookup.threejoy.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;

public class NotificationHelper {
    private NotificationManager notificationManager;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification must name an existing channel; here the id and the
            // visible name are the same string.
            NotificationChannel channel = new NotificationChannel("channel_thirder", "channel_thirder", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public Notification buildNotification(String title, String text, Bitmap img, Intent intent) {
        // The builder is made without a channel id, and setChannelId below adds it on O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);

        if (img != null) {
            builder.setLargeIcon(img);
        }

        if (intent != null) {
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag. Request code 0 with
                // FLAG_UPDATE_CURRENT means an existing PendingIntent for an equal Intent has its
                // extras replaced by the newest ones.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The same PendingIntent is used for tapping and as a full-screen intent, with the
            // high-priority argument false.
            builder.setFullScreenIntent(pendingIntent, false)
                    .setContentIntent(pendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_thirder");
        }

        return builder.build();
    }

    public boolean isNotificationEnabled() {
        // Stays false when the check throws, so a failure reads as disabled.
        boolean enabled = false;
        try {
            enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            Log.e("Notification", "Check notification is open failed", e);
        }

        return enabled;
    }

    public void showNotification(String title, String message, Bitmap img, Intent intent) {
        // Fixed id 99020, so each new notification replaces the previous one instead of stacking.
        notificationManager.notify(99020, buildNotification(title, message, img, intent));
    }

    @SuppressLint("CheckResult")
    public void showNotificationWithImage(String title, String message, String image, Intent intent) {
        // A null or empty URL skips image loading and posts without a large icon.
        if (AppUtils.isEmpty(image)) {
            showNotification(title, message, null, intent);
        } else {
            // Loading is asynchronous; the notification is posted from a callback after this
            // method has returned.
            Glide.with(ThreeJoyApp.getAppContext())
                    .load(image)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5.0F)))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            showNotification(title, message, BitmapUtils.drawableToBitmap(resource), intent);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the logo bitmap becomes the large icon, so a notification
                            // is still shown.
                            showNotification(title, message, BitmapFactory.decodeResource(context.getResources(), R.drawable.logo), intent);
                        }
                    });
        }
    }
}
