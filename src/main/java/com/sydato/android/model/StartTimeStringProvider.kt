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
 * The first time text of a row: the start time, "All Day", or "Until" on the last day of a
 * multi-day session (its description gives the end time).
 */
class StartTimeStringProvider internal constructor(private val part: DayPart, private val context: Context) {
    /**
     * Ad hoc items go through ScheduleUtil.toEvent first, so they get the same day-part rules as
     * sessions.
     */
    fun get(start: LocalDateTime, end: LocalDateTime?, currentDate: LocalDate, timeZone: DateTimeZone): String = when (part) {
        DayPart.ALL_DAY -> context.getString(R.string.ALL_DAY)
        // Only the session's start time is shown on days other than the all-day and last-day ones.
        DayPart.LAST_DAY -> context.getString(R.string.UNTIL)
        else -> DateUtil.getLocalizedTimeString(context, start.toDate())
    }

    /**
     * Builds one provider per session. currentDate and hourOffset must match the day being listed,
     * because they decide the part.
     */
    class Factory(private val currentDate: LocalDate, private val hourOffset: Int, private val context: Context) {
        fun get(event: GuideEvent) = StartTimeStringProvider(DayPart.of(currentDate, hourOffset, event), context)
    }

    class AdHocScheduleFactory(private val currentDate: LocalDate, private val hourOffset: Int, private val context: Context) {
        fun get(item: AdHocScheduleItem) =
            StartTimeStringProvider(DayPart.of(currentDate, hourOffset, ScheduleUtil.toEvent(item)), context)
    }
}
