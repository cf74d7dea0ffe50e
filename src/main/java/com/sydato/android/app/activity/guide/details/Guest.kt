package com.sydato.android.app.activity.guide.details

/**
 * A guest of an ad hoc item and their answer to its invitation, a MeetingStatus's status.
 */
class Guest(val name: String, val status: String)
