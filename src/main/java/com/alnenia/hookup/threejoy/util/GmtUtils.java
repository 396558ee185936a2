package com.alnenia.hookup.threejoy.util;

import java.util.Date;

/**
 * Reads times the chat server sends in GMT.
 */
public final class GmtUtils {

    private GmtUtils() {
    }

    /**
     * A GMT dateTimeFormat time as local dateTimeFormat text; unreadable text is kept as it is.
     */
    public static String formatGmtTime(String gmtTime) {
        Date date = DateUtil.parse(gmtTime, DateUtil.gmtDateTimeFormat);
        return date == null ? gmtTime : DateUtil.formatDate(date, DateUtil.dateTimeFormat);
    }
}
