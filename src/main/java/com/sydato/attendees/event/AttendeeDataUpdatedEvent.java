package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the signed-in user's attendee data (such as the QR badge) has been reloaded.
 */
public class AttendeeDataUpdatedEvent extends Event {
}
