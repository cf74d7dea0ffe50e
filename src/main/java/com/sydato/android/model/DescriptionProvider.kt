package com.sydato.android.model

import android.content.Context

import com.sydato.android.R
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.guide.GuideEvent
import com.sydato.util.DateUtil

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * The second time text of a row: the end time, the end date on the first day of a multi-day
 * session ("Ends June 11"), and nothing for all-day rows or sessions without an end.
 */
class DescriptionProvider internal constructor(private val part: DayPart, private val context: Context) {
    fun get(start: LocalDateTime, end: LocalDateTime?, currentDate: LocalDate, timeZone: DateTimeZone): String = when {
        // All-day rows and rows with no end give an empty string, never null.
        end == null || part == DayPart.ALL_DAY -> ""
        // Only the first day shows the end date; timed rows and last days show the end time.
        part == DayPart.FIRST_DAY ->
            context.getString(R.string.ENDS_ON, DateUtil.getLocalizedDateString(context, end.toDate(), false))
        else -> DateUtil.getLocalizedTimeString(context, end.toDate())
    }

    /**
     * One per day: each event's part is worked out for currentDate.
     */
    class Factory(private val currentDate: LocalDate, private val hourOffset: Int, private val context: Context) {
        fun get(event: GuideEvent) = DescriptionProvider(DayPart.of(currentDate, hourOffset, event), context)
    }

    class AdHocScheduleFactory(private val currentDate: LocalDate, private val hourOffset: Int, private val context: Context) {
        fun get(item: AdHocScheduleItem) =
            DescriptionProvider(DayPart.of(currentDate, hourOffset, ScheduleUtil.toEvent(item)), context)
    }
}
