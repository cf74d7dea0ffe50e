package com.sydato.android.model

import android.content.Context

import com.sydato.android.R
import com.sydato.persistence.guide.GuideEvent
import com.sydato.util.DateUtil

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * Heads a row with its start time, or with "All Day" (id -1, before the times) when the session
 * fills the whole day or ends on it. A time's id counts the minutes since the day began, at
 * hourOffset o'clock, so headers sort in the order of the day.
 */
open class HeaderProvider internal constructor(private val part: DayPart, private val hourOffset: Int, private val context: Context) {
    fun get(start: LocalDateTime, end: LocalDateTime?, currentDate: LocalDate, timeZone: DateTimeZone): Header =
        if (part == DayPart.ALL_DAY || part == DayPart.LAST_DAY) {
            // -1 sorts before every time id, which is never below 0.
            Header(context.getString(R.string.ALL_DAY), -1)
        } else {
            // Minutes since hourOffset o'clock. With hourOffset 4, a 05:30 start gives 90 and a
            // 02:00 start gives 1320, after the evening.
            Header(DateUtil.getLocalizedTimeString(context, start.toDate()), start.minusHours(hourOffset).millisOfDay / 60000)
        }

    class Factory(private val currentDate: LocalDate, private val hourOffset: Int, private val context: Context) {
        fun get(event: GuideEvent) = HeaderProvider(DayPart.of(currentDate, hourOffset, event), hourOffset, context)
    }
}
