package com.sydato.models.scanning

/**
 * The backend's answer to a scanned attendee code: the attendee and what the scan did.
 */
class ScanAttendeeResponse(val status: Status, val user: ScanAttendeeUser) {

    /**
     * Constant names must match the server's status strings exactly.
     */
    enum class Status { VERIFIED, ALREADY_VERIFIED, UNKNOWN }
}
