/*
 * Holds unread counts for several app sections, plus the latest notification's text and formatted
 * time, filled from a server JSON object by initData. Counts can also be set one at a time through
 * setValue, whose int codes are the public constants, or zeroed together with clear.
 * getNewRelationCount folds six of the counts into one total and leaves out messages and moments.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Badge {

    /**
     * Field codes for setValue, which handles MATCH through EVENT; any other code, Message and
     * MOMENT included, leaves every count unchanged.
     */
    public static final int Message     = 1;
    public static final int MOMENT      = 2;
    public static final int MATCH       = 3;
    public static final int LIKE_ME     = 5;
    public static final int ROSE        = 6;
    public static final int FAVD        = 7;
    public static final int VIEWED_ME   = 8;
    public static final int EVENT       = 9;

    /**
     * JSON key of a two-element array: the notification text, then its time in seconds.
     */
    public static final String LAST_NOTIFICATION = "l_notification";

    private int newMessageCount;
    private int newMatchCount;
    private int newMomentCount;
    private int newLikeMeCount;
    private int newRoseMeCount;
    private int newFavdMeCount;
    private int newViewedMeCount;
    private int newNotificationCount;

    private String lastNotificationContent;
    private String lastNotificationTime;

    /**
     * The strings start empty, so their getters return "" rather than null until a notification is
     * parsed.
     */
    public Badge() {
        this.lastNotificationContent = "";
        this.lastNotificationTime = "";
    }

    /**
     * Overwrites every count from the object, and optInt yields 0 for a missing or non-numeric
     * key, so absent sections reset to 0. An empty object returns early and leaves all prior
     * values in place.
     */
    public static void initData(Badge badge, JSONObject object) {
        if (AppUtils.isEmpty(object)) {
            return;
        }

        badge.setNewMessageCount(object.optInt("message"));
        badge.setNewMatchCount(object.optInt("match"));
        badge.setNewMomentCount(object.optInt("moment"));
        badge.setNewLikeMeCount(object.optInt("likeme"));
        badge.setNewRoseMeCount(object.optInt("rose"));
        badge.setNewFavdMeCount(object.optInt("fav"));
        badge.setNewViewedMeCount(object.optInt("viewedme"));
        badge.setNewNotificationCount(object.optInt("event"));

        JSONArray lastNotification = object.optJSONArray(Badge.LAST_NOTIFICATION);
        // Any array without exactly two entries is ignored, and the previous content and time are
        // kept.
        if (!AppUtils.isEmpty(lastNotification) && lastNotification.length() == 2) {
            badge.setLastNotificationContent(lastNotification.optString(0));
            // Seconds become milliseconds before formatting; for example, 1500 becomes 1500000.
            badge.setLastNotificationTime(DateUtil.formatTimestamp(lastNotification.optLong(1) * 1000));
        }
    }

    /**
     * Zeroes only the counts; the last notification content and time are kept.
     */
    public void clear() {
        this.newMessageCount = 0;
        this.newMatchCount = 0;
        this.newMomentCount = 0;
        this.newLikeMeCount = 0;
        this.newRoseMeCount = 0;
        this.newFavdMeCount = 0;
        this.newViewedMeCount = 0;
        this.newNotificationCount = 0;
    }

    public String getLastNotificationContent() {
        return lastNotificationContent;
    }

    public String getLastNotificationTime() {
        return lastNotificationTime;
    }

    public int getNewFavdMeCount() {
        return newFavdMeCount;
    }

    public int getNewLikeMeCount() {
        return newLikeMeCount;
    }

    public int getNewMatchCount() {
        return newMatchCount;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public int getNewMomentCount() {
        return newMomentCount;
    }

    public int getNewNotificationCount() {
        return newNotificationCount;
    }

    /**
     * Example: rose 1, viewed 2, fav 0, like 3, match 1 and event 0 give 7; the message and moment
     * counts never add in.
     */
    public int getNewRelationCount() {
        return newRoseMeCount + newViewedMeCount + newFavdMeCount + newLikeMeCount + newMatchCount + newNotificationCount;
    }

    public int getNewRoseMeCount() {
        return newRoseMeCount;
    }

    public int getNewViewedMeCount() {
        return newViewedMeCount;
    }

    public void setLastNotificationContent(String lastNotificationContent) {
        this.lastNotificationContent = lastNotificationContent;
    }

    public void setLastNotificationTime(String lastNotificationTime) {
        this.lastNotificationTime = lastNotificationTime;
    }

    public void setNewFavdMeCount(int newFavdMeCount) {
        this.newFavdMeCount = newFavdMeCount;
    }

    public void setNewLikeMeCount(int newLikeMeCount) {
        this.newLikeMeCount = newLikeMeCount;
    }

    public void setNewMatchCount(int newMatchCount) {
        this.newMatchCount = newMatchCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void setNewMomentCount(int newMomentCount) {
        this.newMomentCount = newMomentCount;
    }

    public void setNewNotificationCount(int newNotificationCount) {
        this.newNotificationCount = newNotificationCount;
    }

    public void setNewRoseMeCount(int newRoseMeCount) {
        this.newRoseMeCount = newRoseMeCount;
    }

    public void setNewViewedMeCount(int newViewedMeCount) {
        this.newViewedMeCount = newViewedMeCount;
    }

    /**
     * Example: setValue(ROSE, 4) sets the rose count to 4, which changes getNewRelationCount by 4
     * minus the old rose count.
     */
    public void setValue(int field, int value) {
        switch (field) {
            case MATCH:
                this.newMatchCount = value;
                break;

            case LIKE_ME:
                this.newLikeMeCount = value;
                break;

            case ROSE:
                this.newRoseMeCount = value;
                break;

            case FAVD:
                this.newFavdMeCount = value;
                break;

            case VIEWED_ME:
                this.newViewedMeCount = value;
                break;

            case EVENT:
                this.newNotificationCount = value;
                break;
        }
    }
}
