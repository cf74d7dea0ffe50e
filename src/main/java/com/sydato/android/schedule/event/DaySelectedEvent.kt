package com.sydato.android.schedule.event

import com.sydato.util.eventbus.Event

import org.joda.time.LocalDate

/**
 * The user picked a day of the schedule.
 */
class DaySelectedEvent(val day: LocalDate) : Event()
