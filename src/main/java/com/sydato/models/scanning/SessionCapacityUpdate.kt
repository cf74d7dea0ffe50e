package com.sydato.models.scanning

/**
 * How many attendees are checked in to a session, and its capacity (0 for no limit).
 */
class SessionCapacityUpdate(val numVerified: Int, val maxCapacity: Int)
