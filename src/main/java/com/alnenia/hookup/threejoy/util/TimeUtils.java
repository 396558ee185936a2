package com.alnenia.hookup.threejoy.util;

/**
 * Times shown in the conversation list.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * A contact's dateTimeFormat match time, shown like a message time; none shows nothing.
     */
    public static String formatMatchTime(String matchTime) {
        return AppUtils.isEmpty(matchTime) ? ""
                : DateUtil.formatTimestamp(DateUtil.parseDateTime(matchTime).getTime());
    }
}
