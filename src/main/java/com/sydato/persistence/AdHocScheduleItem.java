/*
 * greenDAO entity for one user-made entry on a guide's schedule; AdHocScheduleItemDao maps each
 * field to a column of AD_HOC_SCHEDULE_ITEM and back. Every field is a boxed or reference type, so
 * any column may be NULL, and a null field is written as SQL NULL and read back as null. Only the
 * no-argument constructor exists, which the DAO uses when it builds an entity from a row.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

import java.util.Date;

/**
 * An item the user put on their own schedule of a guide, with an optional reminder.
 */
@Entity
public class AdHocScheduleItem {
    /**
     * Null until inserted; the DAO then sets it to the new row id, and from then on hasKey is
     * true.
     */
    @Id
    private Long id;

    /**
     * Indexed so rows can be found by guide without a full scan; read back with getInt into an
     * Integer.
     */
    @Index
    private Integer guideId;

    private String productIdentifier;
    private String title;
    private String description;
    private String locationName;
    private String locationAddress;
    /**
     * Stored as milliseconds since the epoch and read back with new Date, so only the instant is
     * kept.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Saved as 1 or 0, with null kept as NULL, so it has three states.
     */
    private Boolean allDay;
    /**
     * A count of minutes; null is stored as SQL NULL and comes back as null.
     */
    private Integer reminderMinutesBefore;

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

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Integer getReminderMinutesBefore() {
        return reminderMinutesBefore;
    }

    public void setReminderMinutesBefore(Integer reminderMinutesBefore) {
        this.reminderMinutesBefore = reminderMinutesBefore;
    }
}
