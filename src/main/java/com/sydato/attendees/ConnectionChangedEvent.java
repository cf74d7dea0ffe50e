package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user's connections were reloaded or one was removed.
 */
public class ConnectionChangedEvent extends Event {
}
