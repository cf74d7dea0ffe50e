package com.sydato.android.model

import android.content.Context

import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.AdHocScheduleItem

import org.joda.time.LocalDate

/**
 * The header of an ad hoc item's row, by the same rules as a session's.
 */
class HeaderProviderAdHocScheduleItem internal constructor(part: DayPart, hourOffset: Int, context: Context) :
    HeaderProvider(part, hourOffset, context) {

    class Factory(private val currentDate: LocalDate, private val hourOffset: Int, private val context: Context) {
        fun get(item: AdHocScheduleItem) =
            HeaderProviderAdHocScheduleItem(DayPart.of(currentDate, hourOffset, ScheduleUtil.toEvent(item)), hourOffset, context)
    }
}
