package com.sydato.android.app.activity.guide.details.session

import com.sydato.persistence.guide.details.session.LimitedEvent

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * The limited places of a session: its capacity and registrations (-1 when unknown), whether it
 * requires registration or keeps a waitlist, and, given the guide's time zone, when registration
 * opens. A session that requires registration without saying its places is inconsistent.
 */
class EventLimitedData @JvmOverloads constructor(event: LimitedEvent, timeZone: DateTimeZone? = null) {
    /**
     * -1 stands for an unknown count; the check below rejects it only when registration is
     * required.
     */
    val maxCapacity: Int = event.maxCapacity ?: -1
    val registeredAttendees: Int = event.registeredAttendees ?: -1
    val registrationRequired: Boolean = event.registrationRequired == true
    val waitlist: Boolean = event.waitlist == true
    val registrationStart: DateTime? = timeZone?.let { event.localRegistrationStartTime?.toDateTime(it) }

    init {
        // Throws IllegalStateException when registration is required and either count is missing;
        // && binds tighter than ||.
        check(!registrationRequired || maxCapacity >= 0 && registeredAttendees >= 0) {
            "Session requires registration but has no capacity"
        }
    }
}
