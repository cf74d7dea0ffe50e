/*
 * A text view that shows a date relative to now. The nested presenter finds the largest non-zero
 * field of the Joda Period between now and the date, and getRelativeTimeSpanString picks a format
 * by that unit: a just-now text, a relative span, or a localized date for month and year
 * differences.
 */
package com.sydato.ui.component

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet

import com.sydato.ui.R
import com.sydato.ui.themeable.ChameleonGBCompatTextView
import com.sydato.util.DateUtil

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.Period

class DateTimeTextView(context: Context, attrs: AttributeSet) :
    ChameleonGBCompatTextView(context, attrs) {

    var presenter = DateTimeTextViewPresenter(this)

    class DateTimeTextViewPresenter(val view: DateTimeTextView) {
        // Fields of Period(now, date) are negative for past dates. The scan goes from millis up to
        // years and keeps the last non-zero one, so the largest unit wins, and all zero gives MS.
        // For a date 10 days 2 hours ago, weeks is -1, days -3 and hours -2, giving WEEK.
        fun getLargestTimeUnit(date: Date): TimeUnitEnum {
            val start = Date()

            val period = Period(start.time, date.time)

            val ms = TimeUnit(TimeUnitEnum.MS, period.millis)
            val sec = TimeUnit(TimeUnitEnum.SEC, period.seconds)
            val min = TimeUnit(TimeUnitEnum.MIN, period.minutes)
            val hour = TimeUnit(TimeUnitEnum.HOUR, period.hours)
            val day = TimeUnit(TimeUnitEnum.DAY, period.days)
            val week = TimeUnit(TimeUnitEnum.WEEK, period.weeks)
            val month = TimeUnit(TimeUnitEnum.MONTH, period.months)
            val year = TimeUnit(TimeUnitEnum.YEAR, period.years)

            val durations = arrayOf(ms, sec, min, hour, day, week, month, year)

            var largestTimeUnit = durations[0]

            for (i in durations.indices) {
                if (durations[i].value != 0) {
                    largestTimeUnit = durations[i]
                }
            }

            return largestTimeUnit.type
        }
    }

    private fun getFormattedDateTime(date: Date, minResolution: Long): String {
        return DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), minResolution).toString()
    }

    private fun getLargestTimeUnit(date: Date): TimeUnitEnum {
        return presenter.getLargestTimeUnit(date)
    }

    private fun getRelativeTimeSpanString(date: Date?): String {
        if (context == null || date == null) {
            return ""
        }

        // Copies the date through a Calendar, so copy holds the same instant as date, not the
        // current time.
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        val copy = calendar.time

        when (getLargestTimeUnit(copy)) {
            TimeUnitEnum.MS -> {
                return context.getString(R.string.JUST_NOW)
            }
            TimeUnitEnum.SEC ->
                return if (System.currentTimeMillis() - date.time < 0) {
                    context.getString(R.string.JUST_NOW)
                } else {
                    getFormattedDateTime(date, 0)
                }
            // Resolution 0 lets DateUtils choose the unit itself, for example minutes for a date
            // 90 seconds ago.
            TimeUnitEnum.MIN, TimeUnitEnum.HOUR, TimeUnitEnum.DAY ->
                return getFormattedDateTime(date, 0)
            // Week resolution makes the span read in whole weeks.
            TimeUnitEnum.WEEK ->
                return getFormattedDateTime(date, DateUtils.WEEK_IN_MILLIS)
            // MONTH and the remaining YEAR case show a localized date instead of a relative span.
            TimeUnitEnum.MONTH ->
                return DateUtil.getLocalizedDateString(context, date, false)
            else ->
                return DateUtil.getLocalizedDateString(context, date)
        }
    }

    fun setDate(date: Date?) {
        text = getRelativeTimeSpanString(date)
    }

    fun setDateTime(dateTime: DateTime) {
        text = getRelativeTimeSpanString(dateTime.toDate())
    }

    enum class TimeUnitEnum {
        MS, SEC, MIN, HOUR, DAY, WEEK, MONTH, YEAR
    }

    class TimeUnit(val type: TimeUnitEnum, val value: Int)

}
