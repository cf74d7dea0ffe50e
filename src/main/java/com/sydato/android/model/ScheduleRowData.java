/*
 * Holds one schedule row's data as public final fields set once in the constructor, so a row is
 * never changed after it is built.
 */
package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;

/**
 * One row of a day's schedule, ready to show: a session, an ad hoc item or a meeting invitation,
 * with its texts, its sticky header and its flags. Exactly one of the model objects is set.
 */
public class ScheduleRowData {
    /**
     * guideId, id and rank are boxed and may be null; unboxing them into int or long throws when
     * they are.
     */
    public final Integer guideId;
    public final Long id;
    public final Integer rank;
    public final String title;
    public final Date start;
    public final Date end;
    public final String startTimeText;
    public final String descriptionText;
    public final String alarmText;
    /**
     * The list is kept as passed, so the row and its caller share it.
     */
    public final List<Integer> trackColors;
    public final String headerText;
    public final int headerId;
    /**
     * A count already turned into text, not a number.
     */
    public final String connectedAttendeesCount;
    public final EventLimitedData limitedData;
    public final boolean isAdded;
    public final boolean allDay;
    public final boolean isLastDayOfMultiDay;
    public final boolean allowAdd;
    public final String locationText;
    public final boolean isPreset;
    public final boolean isAdHocEvent;
    public final boolean isMeetingInvite;
    /**
     * The isAdHocEvent and isMeetingInvite flags are passed separately from these model objects
     * and are not checked against them here.
     */
    public final GuideEvent guideEvent;
    public final AdHocScheduleItem adHocScheduleItem;
    public final MeetingInvitation meetingInvitation;

    /**
     * The 25 parameters go to the fields in declaration order; many share a type, such as the
     * String texts and the booleans, so arguments swapped between them still compile and land in
     * the wrong field.
     */
    public ScheduleRowData(Integer guideId, Long id, Integer rank, String title, Date start, Date end,
                           String startTimeText, String descriptionText, String alarmText,
                           List<Integer> trackColors, String headerText, int headerId,
                           String connectedAttendeesCount, EventLimitedData limitedData,
                           boolean isAdded, boolean allDay, boolean isLastDayOfMultiDay, boolean allowAdd,
                           String locationText, boolean isPreset, boolean isAdHocEvent, boolean isMeetingInvite,
                           GuideEvent guideEvent, AdHocScheduleItem adHocScheduleItem, MeetingInvitation meetingInvitation) {
        this.guideId = guideId;
        this.id = id;
        this.rank = rank;
        this.title = title;
        this.start = start;
        this.end = end;
        this.startTimeText = startTimeText;
        this.descriptionText = descriptionText;
        this.alarmText = alarmText;
        this.trackColors = trackColors;
        this.headerText = headerText;
        this.headerId = headerId;
        this.connectedAttendeesCount = connectedAttendeesCount;
        this.limitedData = limitedData;
        this.isAdded = isAdded;
        this.allDay = allDay;
        this.isLastDayOfMultiDay = isLastDayOfMultiDay;
        this.allowAdd = allowAdd;
        this.locationText = locationText;
        this.isPreset = isPreset;
        this.isAdHocEvent = isAdHocEvent;
        this.isMeetingInvite = isMeetingInvite;
        this.guideEvent = guideEvent;
        this.adHocScheduleItem = adHocScheduleItem;
        this.meetingInvitation = meetingInvitation;
    }
}
