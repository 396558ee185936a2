/*
 * Static helpers that send one user action at a time to the backend and then update shared app
 * state. The network methods build a HashMap of form fields and hand it to NetworkApi.postForm, or
 * postFile for uploads, together with a ResponseCallback and a trailing boolean. On success they
 * update UserDataManager, write SharedPrefUtils values, post EventBus events or call the caller's
 * ActionCallback or JsonCallback. A daily match-play counter lives in the "match_play_limit"
 * preference group, under a key made of the profile id plus today's ISO date, and is shared by the
 * reset, increment, read and limit-check methods. The rest build Intents that open other screens
 * with fixed request codes.
 */
package com.alnenia.hookup.threejoy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.alnenia.hookup.threejoy.ActionCallback;
import com.alnenia.hookup.threejoy.JsonCallback;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.ErrorEvent;
import com.alnenia.hookup.threejoy.event.IndexHolder;
import com.alnenia.hookup.threejoy.event.LoadingEvent;
import com.alnenia.hookup.threejoy.event.MomentIndex;
import com.alnenia.hookup.threejoy.event.NameHolder;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.event.SelectEvent;
import com.alnenia.hookup.threejoy.model.Badge;
import com.alnenia.hookup.threejoy.model.Moment;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.VerificationChecker;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.PhotoShowActivity;
import com.alnenia.hookup.threejoy.view.activity.ReportActivity;
import com.alnenia.hookup.threejoy.view.activity.UserInfoActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; every method is static and works only through singletons such as
 * UserDataManager, NetworkApi, SharedPrefUtils and the default EventBus.
 */
public class UserActions {
    /**
     * Asks the in-app review API for a ReviewInfo and launches the review flow only when that
     * request succeeds. A failed request is dropped without any message to the user.
     */
    public static void requestReview(Activity context) {
        ReviewManager manager = ReviewManagerFactory.create(context);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(context, reviewInfo);
            }
        });
    }

    /**
     * On success the optional callback runs first, then a MomentIndex carrying both the moment and
     * its list index is posted so subscribers can drop that exact position. On failure only a
     * short toast is shown and no event is posted.
     */
    public static void deleteMoment(final Context context, final Moment moment, final int index, final ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("moment_id", moment.getMomentId());
        NetworkApi.getInstance().postForm(context, "moment/delete_moment", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (callback != null) {
                    callback.onAction();
                }
                EventBus.getDefault().post(new MomentIndex(moment, index));
            }

            @Override
            public void onError(JSONObject errorBody) {
                ToastUtils.showShortToastRes(R.string.remove_moment_error);
            }
        }, true);
    }

    /**
     * Returns before any request when AppUtils.isEmpty reports photoId empty, so the callback
     * never runs in that case. The int type is sent as its decimal string, so 2 becomes "2".
     */
    public static void deletePhoto(final Context context, final String photoId, int type, final ActionCallback callback) {
        if (AppUtils.isEmpty(photoId)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", Integer.valueOf(type).toString());
        map.put("action", "delete");
        map.put("photo_id", photoId);
        NetworkApi.getInstance().postForm(context, "user/img_update", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (callback != null) {
                    callback.onAction();
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                DialogUtils.showAlert(context, R.string.delete_album_failed);
            }
        }, false);
    }

    /**
     * The context is cast to BaseActivity, so passing any other Context type throws
     * ClassCastException before the report screen opens.
     */
    public static void reportUser(Context context, String targetUid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("uid", targetUid);
        ((BaseActivity)context).launchIntent(intent);
    }

    /**
     * Sends action "1" for the given badge type and changes nothing locally until the server
     * succeeds; errors are ignored. For type 3, the new-match count is checked before
     * setValue(type, 0) runs, and a SelectEvent is posted only if that count was above zero. An
     * ErrorEvent is then posted after every successful clear.
     */
    public static void clearBadge(final Context context, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "1");
        map.put("type", Integer.valueOf(type).toString());
        NetworkApi.getInstance().postForm(context, "user/badge", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (type == 3 && UserDataManager.getInstance().getBadge().getNewMatchCount() > 0) {  // new match
                    EventBus.getDefault().post(new SelectEvent());
                }
                UserDataManager.getInstance().getBadge().setValue(type, 0);
                EventBus.getDefault().post(new ErrorEvent());
            }

            @Override
            public void onError(JSONObject errorBody) {
            }
        }, false);
    }

    /**
     * Sends the current voice-intro value as delete_voice, with an empty voice and a voice_time of
     * "0". The in-memory profile and the "profile" preferences are cleared only after success, so
     * a failed request leaves both as they were.
     */
    public static void clearVoiceIntro(final Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserDataManager.getInstance().getProfile().getId());
        map.put("delete_voice", UserDataManager.getInstance().getProfile().getVoiceIntro());
        map.put("voice", "");
        map.put("voice_time", "0");
        NetworkApi.getInstance().postForm(context, "user/profile", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                UserDataManager.getInstance().getProfile().setVoiceIntro("");
                UserDataManager.getInstance().getProfile().setVoiceLength(0);
                SharedPrefUtils.putStringPref("profile", "voice", "");
                SharedPrefUtils.putIntPref("profile", "voice_time", 0);
            }

            @Override
            public void onError(JSONObject errorBody) {
            }
        }, false);
    }

    /**
     * Uses the application context and a null callback, so the server's answer is never read; the
     * session token from SessionStore travels alongside the device token.
     */
    public static void registerDevice(String regToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_token", regToken);
        map.put("token", SessionStore.getToken());
        NetworkApi.getInstance().postForm(ThreeJoyApp.getAppContext(), "device_regist", map, null, false);
    }

    /**
     * Writes 100 under today's key. Since isPlayLimitReached counts anything above 99 as the
     * limit, a non-VIP user counts as at the limit for the rest of the day.
     */
    public static void resetMatchPlayLimit() {
        SharedPrefUtils.putIntPref(
                "match_play_limit", UserDataManager.getInstance().getProfile().getId() + DateUtil.isoDateFormat.format(new Date()), 100);
    }

    /**
     * The flag travels as "1" or "0" with the profile id; there is no callback, so the caller
     * never learns the outcome.
     */
    public static void setMessageVerifiedOnly(Context context, boolean verifiedOnly) {
        HashMap<String, String> map = new HashMap<>();
        map.put("set_msg_verified_only", verifiedOnly ? "1" : "0");
        map.put("uid", UserDataManager.getInstance().getProfile().getId());
        NetworkApi.getInstance().postForm(context, "user/profile", map, null, false);
    }

    /**
     * Only checkType 1 and 2 do anything. Type 1 shows the hold tip at most once per three days
     * (259,200,000 ms), stores the time it was shown and resets the recover flag to 0. Type 2
     * shows the recover tip only while that flag is 0 and then sets it to 1, so it appears once
     * after each hold tip. For example, after a hold tip at time T, another type 1 call at T plus
     * two days shows nothing.
     */
    public static void checkSubscriptionTips(BaseActivity context, int checkType) {
        if (checkType == 1) {
            long lastNotifyTime = SharedPrefUtils.getLongPref("sp_flag", "last_subs_status_nofity_time");
            long now = System.currentTimeMillis();
            if (now - lastNotifyTime > 3 * 24 * 60 * 60 * 1_000L) {
                DialogUtils.showAlertDialog(context, context.getString(R.string.purchase_hold_tip), true, R.string.go_google_play,
                        () -> UserActions.openGooglePlaySubscriptions(context),
                        R.string.cancel, ()->{});
                SharedPrefUtils.putLongPref("sp_flag", "last_subs_status_nofity_time", now);
                SharedPrefUtils.putIntPref("sp_flag", "show_subs_recover_tip", 0);
            }
        } else if (checkType == 2) {
            if (SharedPrefUtils.getIntPref("sp_flag", "show_subs_recover_tip") == 0) {
                DialogUtils.showAlert(context, context.getString(R.string.purchase_recover_tip));
                SharedPrefUtils.putIntPref("sp_flag", "show_subs_recover_tip", 1);
            }
        }
    }

    /**
     * The local block list is changed only after the server confirms; the callback then runs. A
     * failure shows a long toast and leaves local state unchanged.
     */
    public static void unblockUser(final Context context, final String unblockId, final ActionCallback callback) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("unblock_id", unblockId);
        NetworkApi.getInstance().postForm(context, "user/unblock_user", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                UserDataManager.getInstance().unblockUser(unblockId);
                if (callback != null) {
                    callback.onAction();
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                ToastUtils.showLongToastRes(R.string.unblock_failed);
            }
        }, true);
    }

    /**
     * Sends one arbitrary field along with the profile id, without a callback. The field is put
     * after "uid", so a key of "uid" replaces the id sent.
     */
    public static void updateProfileField(Context context, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserDataManager.getInstance().getProfile().getId());
        map.put(key, value);
        NetworkApi.getInstance().postForm(context, "user/profile", map, null, false);
    }

    /**
     * Returns silently when the path is empty or the file does not exist, so callers get no
     * callback and no error in those cases. On success the whole response body is passed to the
     * JsonCallback; on failure an alert dialog is shown instead.
     */
    public static void uploadPhoto(final Context context, String path, int type, final JsonCallback callback, boolean showLoading) {
        if (AppUtils.isEmpty(path)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", Integer.valueOf(type).toString());
        map.put("file_name", "photo_file");
        File file = new File(path);
        if (file.exists()) {
            BitmapUtils.getImageSize(file);
            NetworkApi.getInstance().postFile(context, "img/upload", map, "photo_file", file, new NetworkApi.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject body) {
                    if (callback != null) {
                        callback.onResult(body);
                    }
                }

                @Override
                public void onError(JSONObject errorBody) {
                    DialogUtils.showAlert(context, R.string.photo_upload_error);
                }
            }, showLoading);
        }
    }

    /**
     * recordTime is in milliseconds and is sent as whole seconds using integer division, so 2500
     * becomes "2". The upload always reads the fixed file audio_rec.amr from app storage; if
     * StorageUtils returns null or the file is missing, no request is made and the callback never
     * runs.
     */
    public static void uploadVoice(Context context, int mediaType, long recordTime, final JsonCallback callback, boolean showLoading) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", Integer.valueOf(mediaType).toString());
        map.put("file_name", "audio_file");
        map.put("voice_time", Long.valueOf(recordTime / 1000).toString());
        File recordFile = StorageUtils.getFilesFile("audio_rec.amr", context);
        if (recordFile != null && recordFile.exists()) {
            BitmapUtils.getImageSize(recordFile);
            NetworkApi.getInstance().postFile(context, "img/upload", map,
                    "audio_file", recordFile, new NetworkApi.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject body) {
                            if (callback != null) {
                                callback.onResult(body);
                            }
                        }

                        @Override
                        public void onError(JSONObject errorBody) {
                            ToastUtils.showLongToastRes(R.string.upload_failed);
                        }
                    }, showLoading);
        }
    }

    /**
     * Favoriting sends only the uid, while unfavoriting adds unfav=1; the server tells the two
     * apart by whether that field is present.
     */
    public static void setFavorite(Context context, final String uid, boolean favorite, final ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        if (!favorite) {
            map.put("unfav", "1");
        }
        NetworkApi.getInstance().postForm(context, "fav", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (callback != null) {
                    callback.onAction();
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                Log.w("RelationAction", "Add fav failed");
            }
        }, false);
    }

    /**
     * Reads today's count through getMatchPlayCountFor and stores count + 1, for example 4 becomes
     * 5. Because the key includes the date, counting restarts under a new key each day. The read
     * and the write are separate calls, not one atomic step.
     */
    public static void incrementMatchPlayCount() {
        String monthDay = DateUtil.isoDateFormat.format(new Date());
        String key = UserDataManager.getInstance().getProfile().getId() + monthDay;
        int count = getMatchPlayCountFor(key);
        SharedPrefUtils.putIntPref("match_play_limit", key, count + 1);
    }

    /**
     * needAlert is passed straight to postForm. On success the local block list is updated, then a
     * NameHolder with the blocked id is posted, then the callback runs.
     */
    public static void blockUser(final Context context, final String blockId, boolean needAlert, final ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("block_user_id", blockId);
        NetworkApi.getInstance().postForm(context, "user/block_user", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                UserDataManager.getInstance().blockUser(blockId);
                EventBus.getDefault().post(new NameHolder(blockId));

                if (callback != null) {
                    callback.onAction();
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                ToastUtils.showLongToastRes(R.string.block_failed);
            }
        }, needAlert);
    }

    /**
     * Sends today's date in the compact format along with the id. When is_block is 1, error_code
     * 136 is added to the success body, so the callback reads that case through the same
     * error_code field it sees in error bodies. The error body is also passed to the same
     * callback, so callers must inspect error_code rather than assume success. If put throws a
     * JSONException it is swallowed, and the body goes out unchanged.
     */
    public static void checkBlocked(final Context context, String checkId, final JsonCallback callback, boolean needAlert) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_id", checkId);
        Date now = new Date();
        map.put("date", DateUtil.formatDate(now, DateUtil.compactDateFormat));
        NetworkApi.getInstance().postForm(context, "user/block_check", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                int blockCount = body.optInt("is_block");
                if (callback != null) {
                    if (blockCount == 1) {
                        try {
                            body.put("error_code", 136);
                        } catch (JSONException ignore) {
                        }
                    }
                    callback.onResult(body);
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                if (callback != null) {
                    callback.onResult(errorBody);
                }
            }
        }, needAlert);
    }

    /**
     * Matches a word anywhere inside the lowercased content, so a risk word only matches if it is
     * stored in lowercase. The first hit returns true, and an empty word list returns false.
     */
    public static boolean containsBannedWord(String content) {
        if (AppUtils.isEmpty(content)) {
            return false;
        }

        String[] riskWords = UserDataManager.getInstance().getRiskWords();
        for (int i = 0; i < riskWords.length; i++) {
            if (content.toLowerCase().contains(riskWords[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts with no form fields. The callback runs only on success, and errors are ignored without
     * any message.
     */
    public static void deleteAccount(Context context, final ActionCallback callback) {
        NetworkApi.getInstance().postForm(context, "user/delete_account", new HashMap<>(), new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (callback != null) {
                    callback.onAction();
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
            }
        }, true);
    }

    /**
     * The callback runs only on success; a failure is only logged under the "RelationAction" tag.
     */
    public static void sendKiss(Context context, String kissUid, final ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", kissUid);
        NetworkApi.getInstance().postForm(context, "send_kiss", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (callback != null) {
                    callback.onAction();
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                Log.w("RelationAction", "Kiss failed");
            }
        }, false);
    }

    /**
     * match is sent as "1" only when liking someone whose isLikeMe is true; for example, an unlike
     * on such a person sends "unlike" with match "0". The callback runs only when the response
     * itself reports match 1, not for every successful like.
     */
    public static void matchAction(Context context, People people, boolean isLike, final ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("option", isLike ? "like" : "unlike");
        map.put("uid", people.getId());
        boolean isMatch = people.isLikeMe() && isLike;
        map.put("match", isMatch ? "1" : "0");

        NetworkApi.getInstance().postForm(context, "match/action", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                if (body.optInt("match", 0) == 1) {
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                Log.w("MatchAction", "Match action failed");
            }
        }, false);
    }

    /**
     * Get list type according to service's list action
     * @param listUri the list action url
     * @param typeStr the string value of type parameter
     * @return the list type, or 0 if the list is not known
     */
    public static int listTypeOf(String listUri, String typeStr) {
        // Both switches are on strings, so a null listUri throws NullPointerException, and so does
        // a null typeStr for "user/like_list". "fav_list" uses equals, so a null typeStr there
        // simply gives 0. For example, ("user/like_list", "3") gives 5 and ("kiss_list", anything)
        // gives 6.
        switch (listUri) {
            case "user/like_list":
                switch (typeStr) {
                    case "1":
                        return 3;
                    case "3":
                        return 5;
                    default:
                        return 0;
                }

            case "fav_list":
                if ("fav_me".equals(typeStr)) {
                    return 7;
                }
                return 0;

            case "kiss_list":
                return 6;

            case "visitors_list":
                return 8;

            default:
                return 0;
        }
    }

    /**
     * Same key as incrementMatchPlayCount, the profile id followed by today's ISO date; the value
     * when nothing is stored comes from SharedPrefUtils.getIntPref.
     */
    public static int getMatchPlayCount() {
        String monthDay = DateUtil.isoDateFormat.format(new Date());
        int count = SharedPrefUtils.getIntPref(
                "match_play_limit", UserDataManager.getInstance().getProfile().getId() + monthDay);
        return count;
    }

    public static int getMatchPlayCountFor(String key) {
        return SharedPrefUtils.getIntPref("match_play_limit", key);
    }

    /**
     * Adds v_d=1 to the request only when a VPN is detected. On success a non-empty "user" object
     * replaces the whole profile with a new Profile and refills the badge from its nested "badge"
     * object. A RefreshEvent is posted through the chat manager's post, and LoadingEvent and
     * ErrorEvent are posted sticky, so subscribers that register later still receive them.
     */
    public static void loadOverview() {
        HashMap<String, String> map = new HashMap<>();
        if (VerificationChecker.isVpnActive(ThreeJoyApp.getAppContext())) {
            map.put("v_d", "1");
        }

        NetworkApi.getInstance().postForm(ThreeJoyApp.getAppContext(), "user/overview", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                JSONObject userJson = body.optJSONObject("user");
                if (!AppUtils.isEmpty(userJson)) {  // User info maybe empty
                    Profile profile = new Profile();
                    ProfileUtils.fillProfileFromJson(profile, userJson);
                    UserDataManager.getInstance().setProfile(profile);
                    Badge.initData(UserDataManager.getInstance().getBadge(), userJson.optJSONObject("badge"));

                    ThreeJoyApp.getChatManager().post(() -> {
                        EventBus.getDefault().post(new RefreshEvent());
                    });
                    EventBus.getDefault().postSticky(new LoadingEvent());
                    EventBus.getDefault().postSticky(new ErrorEvent());
                }

                JSONArray notifJson = body.optJSONArray("l_n");
                if (!AppUtils.isEmpty(notifJson)) {
                    // Only the first entry of the l_n array is used. Its add_time is read as
                    // seconds and multiplied by 1000 before formatting, so 1700000000 becomes
                    // 1700000000000 ms.
                    JSONObject notif = notifJson.optJSONObject(0);
                    if (!AppUtils.isEmpty(notif)) {
                        UserDataManager.getInstance().getBadge().setLastNotificationContent(notif.optString("content"));
                        UserDataManager.getInstance().getBadge().setLastNotificationTime(DateUtil.formatTimestamp(notif.optLong("add_time") * 1_000));
                        EventBus.getDefault().postSticky(new ErrorEvent());
                    }
                }

                // A missing or non-positive purchase_status posts nothing; any value above 0 is
                // forwarded as an IndexHolder.
                int purchaseStatus = body.optInt("purchase_status", 0);
                if (purchaseStatus > 0) {
                    EventBus.getDefault().post(new IndexHolder(purchaseStatus));
                }
            }

            @Override
            public void onError(JSONObject errorBody) {
                // Only error code 998 has an effect: a remote logout with the vpn_detected
                // message. Every other error code is ignored.
                int code = errorBody.optInt("error_code");
                if (code == 998) {  // VPN is using
                    ThreeJoyApp.getAuthManager().logoutRemote(ThreeJoyApp.getAppContext(), false, null, R.string.vpn_detected);
                }
            }
        }, false);
    }

    /**
     * Any exception from startActivity, such as no app able to handle the view intent, is caught
     * and shown as a short toast.
     */
    public static void openGooglePlaySubscriptions(Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("Can not go to google play!");
        }
    }

    /**
     * Unlike the subscriptions helper, this call is not wrapped in a try block, so a device with
     * no handler for the location settings action throws to the caller.
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static boolean hasVipAccess(@NonNull Long userId, String nickname) {
        if (userId == 500066L) {
            UserDataManager.getInstance().logContactStatus();
        }
        return UserDataManager.getInstance().getProfile().isVip()
                || UserDataManager.getInstance().getContactStatus(userId) > 0
                || isSupportUser(userId.toString(), nickname);
    }

    /**
     * VIP profiles are never limited. For others the limit counts as reached at 100 or more plays
     * today, so 99 gives false and 100 gives true.
     */
    public static boolean isPlayLimitReached() {
        String monthDay = DateUtil.isoDateFormat.format(new Date());
        if (!UserDataManager.getInstance().getProfile().isVip()) {
            int count = getMatchPlayCountFor(UserDataManager.getInstance().getProfile().getId() + monthDay);
            if (count > 99) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null someUid gives false, but a null profile id throws, since equals is called on the
     * profile's id.
     */
    public static boolean isSelf(String someUid) {
        String uid = UserDataManager.getInstance().getProfile().getId();
        return uid.equals(someUid);
    }

    /**
     * Either rule alone is enough: uid exactly "1", or nickname "support" ignoring case. A null
     * nickname is handled by equalsIgnoreCase and gives false.
     */
    public static boolean isSupportUser(String uid, String nickname) {
        if ("1".equals(uid)) {
            return true;
        }
        return "support".equalsIgnoreCase(nickname);
    }

    /**
     * URIs with the content scheme are copied as-is through saveContentUri; every other scheme,
     * including null, goes through saveRotatedImage.
     */
    public static void copyUriToFile(Uri uri, File outputFile) {
        if ("content".equals(uri.getScheme())) {
            BitmapUtils.saveContentUri(uri, outputFile);
        } else {
            BitmapUtils.saveRotatedImage(uri, outputFile);
        }
    }

    /**
     * Opens the photo viewer with request code 7, the same code openUserInfo uses when no avatar
     * view is given.
     */
    public static void showPhoto(BaseActivity context, String uid, String photo, int type) {
        Intent showIntent = new Intent(context, PhotoShowActivity.class);
        showIntent.putExtra("uid", uid);
        showIntent.putExtra("photo", photo);
        showIntent.putExtra("type", type);
        context.launchIntentForResult(showIntent, 7);
    }

    /**
     * A null person or a support user opens nothing. With an avatar view, the activity starts
     * through a shared-element transition named by R.string.avatar with request code 4001. Without
     * one, it goes through BaseActivity.launchIntentForResult with code 7, so in that branch the
     * context must be a BaseActivity. fromBlockList is added only for blocked people, so receivers
     * should treat its absence as false.
     */
    @SuppressLint("RestrictedApi")
    public static void openUserInfo(Activity context, View avatarImage, People people) {
        if (people == null || isSupportUser(people.getId(), people.getNickname())) {
            return;
        }

        boolean transition = avatarImage != null;
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("uid", people.getId());
        intent.putExtra("headimg", people.getHeadImage());
        intent.putExtra("distance", people.getDistance());
        intent.putExtra("transition", transition);
        if(people.isBlocked()) {
            intent.putExtra("fromBlockList", true);
        }
        if (avatarImage != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                    avatarImage, context.getResources().getString(R.string.avatar));
            context.startActivityForResult(intent, 4001, options.toBundle());
        } else {
            ((BaseActivity)context).launchIntentForResult(intent, 7);
        }
    }

    /**
     * Uses request code 2, the same code as openVipPurchasePage, so result handling cannot tell
     * the two entry points apart by code.
     */
    public static void openVipPurchase(BaseActivity context) {
        context.openActivityForResult(context, VipPurchaseActivity.class, 2);
    }

    /**
     * Same screen and request code as openVipPurchase, plus an init_page extra that selects the
     * starting page.
     */
    public static void openVipPurchasePage(BaseActivity context, int initPage) {
        Intent intent = new Intent(context, VipPurchaseActivity.class);
        intent.putExtra("init_page", initPage);
        context.launchIntentForResult(intent, 2);
    }
}
