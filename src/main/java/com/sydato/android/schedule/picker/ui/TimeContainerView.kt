package com.sydato.android.schedule.picker.ui

import org.joda.time.LocalDate

/**
 * A view that lets the user pick a day of the schedule.
 */
interface TimeContainerView {
    interface Listener {
        /**
         * The date is nullable, so listeners must handle null.
         */
        fun onDateSelected(date: LocalDate?)
    }
}
