package com.sydato.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.StringRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * The T is a quoted literal; no zone or fraction of a second is read.
     */
    private static final String ISO_8601_WITH_T = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The time of day in the user's 12 or 24 hour format, e.g. "9:30 AM" or "09:30".
     */
    public static String getLocalizedTimeString(Context context, Date date) {
        return DateFormat.getTimeFormat(context).format(date);
    }

    public static String getLocalizedDateString(Context context, Date date) {
        return getLocalizedDateString(context, date, true);
    }

    /**
     * The date in the user's locale; the shorter form (showYear false) leaves out the year.
     */
    public static String getLocalizedDateString(Context context, Date date, boolean showYear) {
        // FORMAT_NO_YEAR leaves the year out even for a date in another year.
        int flags = DateUtils.FORMAT_SHOW_DATE | (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR);
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * Formats the date with DateUtils flags, or gives the today label when the date is today.
     */
    public static String formatDate(Context context, Date date, int flags, @StringRes int todayLabel) {
        // isToday compares against the device's current day in its default zone.
        if (DateUtils.isToday(date.getTime())) {
            return context.getString(todayLabel);
        }
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * Reads a local time such as "2030-06-10T09:00:00" in the given zone; null when it cannot be
     * read.
     */
    public static Date iso8601WithT_ToDate(String text, TimeZone timeZone) {
        if (text == null) {
            return null;
        }
        // A new format on every call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII whatever the user's locale.
        SimpleDateFormat format = new SimpleDateFormat(ISO_8601_WITH_T, Locale.US);
        format.setTimeZone(timeZone);
        try {
            // parse reads from the start and ignores trailing text, so "2030-06-10T09:00:00Z"
            // still parses.
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
