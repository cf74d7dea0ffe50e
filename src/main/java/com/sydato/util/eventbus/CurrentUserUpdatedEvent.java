package com.sydato.util.eventbus;

/**
 * Posted when the signed-in user changes or signs out.
 */
public class CurrentUserUpdatedEvent extends Event {
}
