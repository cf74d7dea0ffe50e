package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when a connection invitation was sent, accepted or declined.
 */
public class EventConnectInvitationUpdated extends Event {
}
