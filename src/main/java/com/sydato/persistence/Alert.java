package com.sydato.persistence;

/**
 * A reminder of an event: which event, when it starts (ISO 8601 local time with a T) and how many
 * minutes before the start to alert.
 */
public interface Alert {
    String getEventLocalStartString();

    String getEventIdString();

    String getEventTitle();

    String getProductIdentifier();

    /**
     * Counted in minutes before the event's local start, not a clock time.
     */
    int getAlertTime();
}
