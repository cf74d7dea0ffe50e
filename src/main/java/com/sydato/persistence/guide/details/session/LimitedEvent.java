package com.sydato.persistence.guide.details.session;

import org.joda.time.LocalDateTime;

/**
 * A session whose places are limited: its capacity, the attendees registered so far and when
 * registration opens.
 */
public interface LimitedEvent {
    /**
     * Every getter returns an object type, so callers must allow for null.
     */
    Integer getMaxCapacity();

    Integer getRegisteredAttendees();

    LocalDateTime getLocalStartTime();

    LocalDateTime getLocalEndTime();

    LocalDateTime getLocalRegistrationStartTime();

    Boolean getRegistrationRequired();

    Boolean getWaitlist();
}
