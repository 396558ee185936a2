package com.alnenia.hookup.threejoy.util;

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
        return DateUtil.convertUtcFormat(gmtTime, DateUtil.gmtDateTimeFormat, DateUtil.dateTimeFormat);
    }
}
