package com.sydato.attendees.util;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the signed-in user has connected with another attendee.
 */
public class AttendeeConnectionCreatedEvent extends Event {
}
