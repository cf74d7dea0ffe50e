package com.sydato.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class DateUtil {

    public static String getLocalizedDateString(Context context, Date date) {
        return getLocalizedDateString(context, date, true);
    }

    /**
     * The date in the user's locale, such as "Mar 5, 2024"; the shorter form leaves out the year.
     */
    public static String getLocalizedDateString(Context context, Date date, boolean withYear) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
                | (withYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR);
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }
}
