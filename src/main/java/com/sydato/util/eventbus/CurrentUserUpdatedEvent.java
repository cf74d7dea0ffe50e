package com.sydato.util.eventbus;

/**
 * Posted when the signed-in user was set or changed.
 */
public class CurrentUserUpdatedEvent extends Event {
}
