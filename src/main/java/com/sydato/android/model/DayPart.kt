package com.sydato.android.model

import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.guide.GuideEvent

import org.joda.time.LocalDate

/**
 * What part of a day a session fills: a session within the day, the first or last day of a
 * multi-day one, or the whole day (all-day sessions and the middle days of multi-day ones).
 */
internal enum class DayPart {
    TIMED, FIRST_DAY, ALL_DAY, LAST_DAY;

    companion object {
        fun of(date: LocalDate, hourOffset: Int, event: GuideEvent): DayPart = when {
            // Only true counts, and null is treated as not all-day. This is checked first, so an
            // all-day multi-day session is ALL_DAY on every day.
            event.allDay == true -> ALL_DAY
            !ScheduleUtil.isMultiDayEvent(hourOffset, event) -> TIMED
            ScheduleUtil.isFirstDay(date, hourOffset, event) -> FIRST_DAY
            // Days between the first and last fall through to ALL_DAY.
            ScheduleUtil.isEndDay(date, hourOffset, event) -> LAST_DAY
            else -> ALL_DAY
        }
    }
}
