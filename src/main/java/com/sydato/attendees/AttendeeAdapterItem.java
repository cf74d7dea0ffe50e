package com.sydato.attendees;

import com.sydato.models.Attendee;
import com.sydato.models.util.UserUtil;

/**
 * An attendee as a row of a list, shown by name.
 */
public class AttendeeAdapterItem {
    private final Attendee attendee;

    public AttendeeAdapterItem(Attendee attendee) {
        this.attendee = attendee;
    }

    public Attendee getAttendee() {
        return attendee;
    }

    @Override
    public String toString() {
        // The text a list shows for this row, with the two names joined by UserUtil.
        return UserUtil.getName(attendee.getFirstName(), attendee.getLastName());
    }
}
