/*
 * Static helpers: null-safe emptiness checks overloaded by type, unit and text formatting, device
 * and package lookups, settings screens, and a version check that asks the server and posts an
 * event on the EventBus. The overload is chosen by the argument's static type, so a string typed
 * as Object goes to the Object version and counts as empty only when it is null.
 */
package com.alnenia.hookup.threejoy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.alnenia.hookup.threejoy.GlobalDef;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.event.AppNeedUpgradeEvent;
import com.alnenia.hookup.threejoy.network.NetworkApi;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe emptiness and equality checks, unit conversions and small app-level helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Any other object is empty only when it is null.
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    /**
     * A time or id of 0 means none.
     */
    public static boolean isEmpty(long value) {
        // Only 0 counts as empty; negative values, such as the negated ids built from randomLong,
        // do not.
        return value == 0;
    }

    public static boolean isEqualSafe(Object a, Object b) {
        // Two nulls are equal, and a null is never equal to a non-null value; otherwise a's own
        // equals decides.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The filter's height bounds are inches; the server takes centimetres.
     */
    public static int feetToCm(int inches) {
        // Rounds to the nearest centimetre. For example, 69 gives 69 × 2.54 = 175.26, so 175.
        return (int) Math.round(inches * 2.54);
    }

    /**
     * Centimetres as feet and inches, for example 175 gives 5'9".
     */
    public static String formatFeetAndInches(int cm) {
        // Rounds to whole inches before splitting. For example, 180 gives 70.87, so 71 inches,
        // shown as 5'11".
        int inches = (int) Math.round(cm / 2.54);
        return inches / 12 + "'" + inches % 12 + "\"";
    }

    public static String formatKmAway(double km) {
        // Locale.US keeps the decimal separator a dot whatever the device locale, so 3.14 gives
        // "3.1 km away".
        return String.format(Locale.US, "%.1f km away", km);
    }

    public static String formatDistanceMiles(double km) {
        // Divides by the number of kilometres in a mile. For example, 10 km gives 6.21, shown as
        // "6.2 mi".
        return String.format(Locale.US, "%.1f mi", km / 1.609344);
    }

    public static String formatNickAge(String nickname, int age) {
        return nickname + ", " + age;
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, so no context is needed. At density 2.0, 16 dp gives 32
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A positive random long, negated by callers for ids that cannot clash with the server's.
     */
    public static long randomLong() {
        // The range starts at 1 and stops below Long.MAX_VALUE, so the result is never 0 and
        // negating it never overflows.
        return ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    }

    public static boolean isValidEmail(CharSequence email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static int utf8Length(String text) {
        // Counts encoded bytes, not chars, so "é" gives 2; null gives 0.
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * The int text of the named child, or 0 when the child is absent.
     */
    public static int getIntChildValue(StandardExtensionElement element, String childName) {
        StandardExtensionElement child = element.getFirstElement(childName);
        // The text is trimmed before parsing, so " 12 " gives 12. Empty text gives 0, and
        // non-numeric text throws NumberFormatException.
        return child == null || isEmpty(child.getText()) ? 0 : Integer.parseInt(child.getText().trim());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) ThreeJoyApp.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Opens the given settings screen for this app.
     */
    public static void openAppSettings(Activity activity, String action) {
        // The data URI has the form package:<package name>, which tells the settings action which
        // app to show.
        Intent intent = new Intent(action, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openNotificationSettings(Activity activity) {
        // The per-app notification screen and its package extra exist from Android 8.0 (API 26);
        // older versions fall back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        } else {
            openAppSettings(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
    }

    /**
     * Asks the server which version it requires. get_version answers {"version": "x.y.z"}; a
     * version above this build's versionName posts AppNeedUpgradeEvent, and so does error 999
     * through NetworkApi.
     */
    public static void checkForUpdate(Context context) {
        String current = getAppVersionName(context);
        NetworkApi.getInstance().postForm(context, GlobalDef.API_VERSION, null, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (VersionUtils.isVersionGreater(response.optString("version"), current)) {
                    EventBus.getDefault().post(new AppNeedUpgradeEvent());
                }
            }

            // Failures are ignored here, so this check posts nothing when the request fails.
            @Override
            public void onError(JSONObject response) {
            }
        }, false);
    }
}
