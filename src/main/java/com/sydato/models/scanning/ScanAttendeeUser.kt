package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

/**
 * An attendee as a session check-in sees them.
 */
class ScanAttendeeUser(
        val id: Long,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        val avatar: String?)
