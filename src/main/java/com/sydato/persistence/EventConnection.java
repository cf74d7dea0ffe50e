/*
 * Entity of the EVENT_CONNECTION table, mapped by EventConnectionDao: a row key and the event id,
 * indexed so that the rows of one event are found quickly.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * One of the user's connections who attends a session.
 */
@Entity
public class EventConnection {
    @Id
    private Long id;

    @Index
    private Long eventId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }
}
