package com.alnenia.hookup.threejoy.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date formats shared by the app and helpers around them. Message and match times are stored as
 * dateTimeFormat text in local time; the chat server exchanges the same pattern in GMT.
 */
public final class DateUtil {
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat monthAbbrevTimeFormat = new SimpleDateFormat("MMM d HH:mm", Locale.US);

    /**
     * dateTimeFormat's pattern in GMT, as the chat server reads and writes history times.
     */
    static final SimpleDateFormat gmtDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static final Pattern SKU_MONTHS = Pattern.compile("_(\\d+)m");

    static {
        gmtDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private DateUtil() {
    }

    /**
     * The formats are shared between threads, so every use here holds the format's lock.
     */
    public static String formatDate(Date date, DateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * Returns null when text is null or does not match the format.
     */
    static Date parse(String text, DateFormat format) {
        if (text == null) {
            return null;
        }
        synchronized (format) {
            try {
                return format.parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /**
     * An unreadable time counts as now.
     */
    public static Date parseDateTime(String text) {
        Date date = parse(text, dateTimeFormat);
        return date == null ? new Date() : date;
    }

    /**
     * The time of day for today, otherwise the month, day and time, as chat rows show them.
     */
    public static String formatTimestamp(long millis) {
        Date date = new Date(millis);
        return formatDate(date, isSameDay(new Date(), date) ? timeFormat : monthAbbrevTimeFormat);
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when both dateTimeFormat times are readable and at most windowMillis apart.
     */
    public static boolean isCloseInTime(String time1, String time2, int windowMillis) {
        Date first = parse(time1, dateTimeFormat);
        Date second = parse(time2, dateTimeFormat);
        return first != null && second != null
                && Math.abs(first.getTime() - second.getTime()) <= windowMillis;
    }

    public static boolean isWithinLastDay(long millis) {
        long age = System.currentTimeMillis() - millis;
        return millis > 0 && age < TimeUnit.DAYS.toMillis(1);
    }

    /**
     * A local dateTimeFormat time in GMT, or null when it cannot be read.
     */
    public static String toGmtString(String localTime) {
        Date date = parse(localTime, dateTimeFormat);
        return date == null ? null : formatDate(date, gmtDateTimeFormat);
    }

    /**
     * A GMT dateTimeFormat time in milliseconds, or 0 when it cannot be read.
     */
    public static long parseGmtMillis(String gmtTime) {
        Date date = parse(gmtTime, gmtDateTimeFormat);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Reformats text from one format to another; text that does not match is returned as is.
     */
    public static String convertUtcFormat(String text, DateFormat from, DateFormat to) {
        Date date = parse(text, from);
        return date == null ? text : formatDate(date, to);
    }

    /**
     * An ISO date as the app shows it.
     */
    public static String formatDisplayDate(String isoDate) {
        return convertUtcFormat(isoDate, isoDateFormat, slashDateFormat);
    }

    /**
     * Whole seconds within the hour, as the voice length a chat message carries.
     */
    public static String getSecondsOfHour(long millis) {
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) % 3600);
    }

    public static String formatMinutesSeconds(long millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The day a subscription bought at purchaseTime runs out; the months come from the sku, as in
     * "vip_3m_new".
     */
    public static String formatVipExpiry(String sku, long purchaseTime) {
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(purchaseTime);
        Matcher matcher = SKU_MONTHS.matcher(sku == null ? "" : sku);
        if (matcher.find()) {
            expiry.add(Calendar.MONTH, Integer.parseInt(matcher.group(1)));
        }
        return formatDate(expiry.getTime(), isoDateFormat);
    }
}
