package com.sydato.persistence;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A guide session on the user's My Schedule, with the minutes before its start to remind them
 * (zero or less: no reminder). A preset item was put there by the guide's organizer; a
 * waitlisted one holds the user's place on the waitlist of a full session.
 */
@Entity
public class MyScheduleItem {
    @Id
    private Long id;

    /**
     * Indexed because My Schedule items are queried by guide.
     */
    @Index
    private Integer guideId;

    /**
     * A plain index, not a unique one, so nothing here stops two items for the same event.
     */
    @Index
    private Long eventId;

    /**
     * Null means no reminder; AlarmUpdater sets no alarm for it.
     */
    private Integer reminderMinutesBefore;
    /**
     * Wrapper types, so these can be null for rows stored without a value; unboxing such a value
     * throws NullPointerException.
     */
    private Boolean preset;
    private Boolean waitlisted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Integer getReminderMinutesBefore() {
        return reminderMinutesBefore;
    }

    public void setReminderMinutesBefore(Integer reminderMinutesBefore) {
        this.reminderMinutesBefore = reminderMinutesBefore;
    }

    public Boolean getPreset() {
        return preset;
    }

    public void setPreset(Boolean preset) {
        this.preset = preset;
    }

    public Boolean getWaitlisted() {
        return waitlisted;
    }

    public void setWaitlisted(Boolean waitlisted) {
        this.waitlisted = waitlisted;
    }
}
