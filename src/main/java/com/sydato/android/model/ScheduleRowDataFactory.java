/*
 * Turns guide events, ad hoc schedule items and meeting invitations into ScheduleRowData rows for
 * one schedule day. Each instance is fixed to a date, an hour offset and a time zone, and every
 * row it builds uses these values. Header, start time and description texts come from provider
 * factories created once in the constructor; a factory picks a provider per item, and that
 * provider is called with the item's start and end times, the current date and the time zone.
 * Guide event rows also query the database for connection counts and linked locations and check
 * the schedule store for alarm, added and preset state. Ad hoc and invitation rows fill those
 * slots with fixed values.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class ScheduleRowDataFactory {
    public final LocalDate currentDate;
    public final DateTimeZone timeZone;
    /**
     * Shifts where a day begins for the multi-day checks, and is passed to every provider factory.
     */
    private final int hourOffset;
    private final Context context;
    /**
     * One factory pair per item kind: the plain factories serve guide events and the AdHoc ones
     * serve ad hoc items and invitations.
     */
    private final HeaderProvider.Factory headerProviderFactory;
    private final HeaderProviderAdHocScheduleItem.Factory headerProviderFactoryAdHocScheduleItem;
    private final StartTimeStringProvider.Factory startTimeProviderFactory;
    private final DescriptionProvider.Factory descriptionProviderFactory;
    private final EventConnectionDao eventConnectionDao;
    private final GuideTrackDao trackDao;
    private final GuideEventLocationDao eventLocationDao;
    private final StartTimeStringProvider.AdHocScheduleFactory startTimeProviderAdHocScheduleFactory;
    private final DescriptionProvider.AdHocScheduleFactory descriptionProviderAdHocScheduleFactory;

    public ScheduleRowDataFactory(LocalDate localDate,
                                  int hourOffset,
                                  DateTimeZone timeZone,
                                  Context context,
                                  GuideTrackDao trackDao,
                                  EventConnectionDao eventConnectionDao,
                                  GuideEventLocationDao eventLocationDao) {

        this.currentDate = localDate;
        this.hourOffset = hourOffset;
        // Every factory receives the same date, offset and context; the time zone is not given to
        // them but passed on each provider call.
        this.headerProviderFactory = new HeaderProvider.Factory(currentDate, hourOffset, context);
        this.headerProviderFactoryAdHocScheduleItem = new HeaderProviderAdHocScheduleItem.Factory(currentDate, hourOffset, context);
        this.startTimeProviderFactory = new StartTimeStringProvider.Factory(currentDate, hourOffset, context);
        this.descriptionProviderFactory = new DescriptionProvider.Factory(currentDate, hourOffset, context);
        this.startTimeProviderAdHocScheduleFactory = new StartTimeStringProvider.AdHocScheduleFactory(currentDate, hourOffset, context);
        this.descriptionProviderAdHocScheduleFactory = new DescriptionProvider.AdHocScheduleFactory(currentDate, hourOffset, context);
        this.timeZone = timeZone;
        this.context = context;
        this.trackDao = trackDao;
        this.eventConnectionDao = eventConnectionDao;
        this.eventLocationDao = eventLocationDao;
    }

    /**
     * With todayOverride set, the start text becomes the plain local start time and the
     * description becomes the plain end time, or the normal description if there is no end. The
     * header becomes a formatted date label with the TODAY string, and its id is the start's day
     * of month instead of the provider's header id.
     */
    public ScheduleRowData fromGuideEvent(GuideEvent event, MyScheduleItemDao myScheduleItemDao, boolean todayOverride) {
        Header header = getHeader(event);

        return new ScheduleRowData(

                // Data
                event.getGuideId(),
                event.getId(),
                event.getRank(),
                event.getName(),
                event.getLocalStartTime().toDate(),
                event.getLocalEndTime() != null ? event.getLocalEndTime().toDate() : null,

                // Descriptive Strings
                todayOverride ? DateUtil.getLocalizedTimeString(context, event.getLocalStartTime().toDate()) : getStartTimeText(event),
                todayOverride && event.getLocalEndTime() != null ? DateUtil.getLocalizedTimeString(context, event.getLocalEndTime().toDate()) : getDescriptionText(event),
                getAlarmText(event, myScheduleItemDao),

                // Other
                getTrackColors(event),
                todayOverride ? DateUtil.formatDate(context, event.getLocalStartTime().toLocalDate().toDate(), 22, R.string.TODAY) : header.text,
                todayOverride ? event.getLocalStartTime().toDate().getDate() : header.id,
                getConnectedAttendeesCount(event),
                getEventLimitedData(event),

                // Flags
                getIsAdded(event),
                getAllDay(event),
                getIsLastDayOfMultiDay(event),
                getAllowAdd(event),
                getLocationText(event),
                isPresetSchedule(event, myScheduleItemDao),
                false,
                false,

                // Model Objects
                event,
                null, //adHoc
                null //meetingInvite

        );
    }

    /**
     * Ad hoc rows sort last by using Integer.MAX_VALUE as rank, count as already added, cannot be
     * added again, have no track colors or connections, and show the address when present,
     * otherwise the location name. todayOverride here only changes the header text and id; the
     * start and description texts always come from the providers.
     */
    public ScheduleRowData fromAdHocEvent(AdHocScheduleItem item, boolean todayOverride) {
        Header header = getHeader(item);

        return new ScheduleRowData(

                // Data
                item.getGuideId(),
                item.getId(),
                Integer.MAX_VALUE,
                item.getTitle(),
                item.getStartTime(),
                item.getEndTime(),

                // Descriptive Strings
                getStartTimeText(item),
                getDescriptionText(item),
                ScheduleUtil.getAlarmText(item.getReminderMinutesBefore(), context),

                // Other
                null,
                todayOverride ? DateUtil.formatDate(context, item.getStartTime(), 22, R.string.TODAY) : header.text,
                todayOverride ? item.getStartTime().getDate() : header.id,
                "", //No connections for adHoc items
                null,

                // Flags
                true, //isAdded
                item.getAllDay(),
                getIsLastDayOfMultiDay(item),
                false,
                item.getLocationAddress() != null ? item.getLocationAddress() : item.getLocationName(),
                false, //preset
                true, //isAdHoc
                false, //meetingInvite

                // Model Objects
                null,
                item,
                null //meetingInvite
        );
    }

    /**
     * Built like an ad hoc row but without a today override, marked not added and as a meeting
     * invitation, and it carries both the schedule item and the invitation.
     */
    public ScheduleRowData fromMeetingInvitation(MeetingInvitation meetingInvite, AdHocScheduleItem item) {
        Header header = getHeader(item);

        return new ScheduleRowData(

                // Data
                item.getGuideId(),
                item.getId(),
                Integer.MAX_VALUE,
                item.getTitle(),
                item.getStartTime(),
                item.getEndTime(),

                // Descriptive Strings
                getStartTimeText(item),
                getDescriptionText(item),
                ScheduleUtil.getAlarmText(item.getReminderMinutesBefore(), context),

                // Other
                null,
                header.text,
                header.id,
                "", //No connections for adHoc items
                null,

                // Flags
                false, //isAdded
                item.getAllDay(),
                getIsLastDayOfMultiDay(item),
                false, //allowAdd,
                item.getLocationAddress() != null ? item.getLocationAddress() : item.getLocationName(),
                false, //preset
                true, //isAdHoc
                true, //isMeetingInvite

                // Model Objects
                null, //event
                item,
                meetingInvite
        );
    }

    private String getStartTimeText(GuideEvent event) {
        StartTimeStringProvider provider = startTimeProviderFactory.get(event);
        return provider.get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    private String getDescriptionText(GuideEvent event) {
        DescriptionProvider provider = descriptionProviderFactory.get(event);
        return provider.get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    private String getAlarmText(GuideEvent event, MyScheduleItemDao myScheduleItemDao) {
        return ScheduleUtil.getAlarmText(event.getId(), myScheduleItemDao, context, false, true);
    }

    /**
     * Counts connection rows whose EventId matches the event; three matches give "3", while zero
     * gives an empty string, the same value that ad hoc rows use.
     */
    private String getConnectedAttendeesCount(GuideEvent event) {
        QueryBuilder<EventConnection> eventConnectionQueryBuilder = eventConnectionDao.queryBuilder();
        eventConnectionQueryBuilder.where(EventConnectionDao.Properties.EventId.eq(event.getId()));
        long connectedAttendeesCount = eventConnectionQueryBuilder.count();
        return connectedAttendeesCount > 0 ? String.valueOf(connectedAttendeesCount) : "";
    }

    private Header getHeader(GuideEvent event) {
        HeaderProvider provider = headerProviderFactory.get(event);
        return provider.get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    private List<Integer> getTrackColors(GuideEvent event) {
        return ScheduleUtil.getTrackColors(event, trackDao);
    }

    private boolean isPresetSchedule(GuideEvent event, MyScheduleItemDao myScheduleDataSource) {
        return ScheduleUtil.isPresetSchedule(event.getId(), myScheduleDataSource);
    }

    /**
     * True only when the event spans several days under the hour offset and the current date is
     * its end day.
     */
    private boolean getIsLastDayOfMultiDay(GuideEvent event) {
        return ScheduleUtil.isMultiDayEvent(hourOffset, event) && ScheduleUtil.isEndDay(currentDate, hourOffset, event);
    }

    private boolean getIsAdded(GuideEvent event) {
        return ScheduleUtil.isAddedToMySchedule(context, event.getId());
    }

    private boolean getAllowAdd(GuideEvent event) {
        return event.getAllowAdd();
    }

    /**
     * Days strictly between the first and last day of a multi-day event are always shown as all
     * day; for example a three-day event gives true on its second day. On the first or last day,
     * or for a single-day event, the event's own all-day flag is used.
     */
    private boolean getAllDay(GuideEvent event) {
        if (ScheduleUtil.isMultiDayEvent(hourOffset, event)
                && !ScheduleUtil.isEndDay(currentDate, hourOffset, event)
                && !ScheduleUtil.isFirstDay(currentDate, hourOffset, event)) {
            return true;
        } else {
            return event.getAllDay();
        }
    }

    private String getLocationText(GuideEvent event) {
        String locationText = "";

        // The location table is queried only when the event has a location string; otherwise the
        // result stays empty.
        if (event != null && !TextUtils.isEmpty(event.getLocationString())) {
            List<GuideEventLocation> eventLocations = null;
            try {
                if (eventLocationDao != null) {
                    QueryBuilder qb = eventLocationDao.queryBuilder();
                    qb.where(GuideEventLocationDao.Properties.EventId.eq(event.getId()));
                    eventLocations = qb.list();
                }
            } catch (SQLiteException e) {
                CrashLogger.logException(e);
            }

            if (eventLocations != null && !eventLocations.isEmpty()) {
                // Two or more linked locations collapse into the MULTIPLE_LOCATIONS string; with
                // exactly one, its location's name is used if the link and location are present.
                if (eventLocations.size() > 1) {
                    locationText = context.getString(R.string.MULTIPLE_LOCATIONS);
                } else {
                    GuideLocation location = null;
                    if (eventLocations.get(0) != null) {
                        location = eventLocations.get(0).getLocation();
                    }

                    if (location != null) {
                        locationText = location.getName();
                    }
                }
            }
        }
        return locationText;
    }

    private EventLimitedData getEventLimitedData(GuideEvent event) {
        EventLimitedData data;
        try {
            data = new EventLimitedData(event, timeZone);
        } catch (IllegalStateException e) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(trackDao.getDatabase(), e, event.getGuideId(), event.getId());
            data = new EventLimitedData(new LimitedEvent() {
                @Override
                public Integer getMaxCapacity() {
                    return -1;
                }

                @Override
                public Integer getRegisteredAttendees() {
                    return -1;
                }

                @Override
                public LocalDateTime getLocalEndTime() {
                    return null;
                }

                @Override
                public LocalDateTime getLocalRegistrationStartTime() {
                    return null;
                }

                @Override
                public LocalDateTime getLocalStartTime() {
                    return null;
                }

                @Override
                public Boolean getRegistrationRequired() {
                    return null;
                }

                @Override
                public Boolean getWaitlist() {
                    return null;
                }
            });
        }
        return data;
    }

    private String getDescriptionText(AdHocScheduleItem item) {
        // Ad hoc items store java.util.Date values, so they are converted to LocalDateTime before
        // the provider call.
        LocalDateTime startTime = new LocalDateTime(item.getStartTime());
        LocalDateTime endTime = new LocalDateTime(item.getEndTime());
        DescriptionProvider provider = descriptionProviderAdHocScheduleFactory.get(item);
        return provider.get(startTime, endTime, currentDate, timeZone);
    }

    private Header getHeader(AdHocScheduleItem item) {
        // This path converts the dates with fromDateFields, while the start time and description
        // texts use the LocalDateTime constructor.
        LocalDateTime startTime = LocalDateTime.fromDateFields(item.getStartTime());
        LocalDateTime endTime = LocalDateTime.fromDateFields(item.getEndTime());
        HeaderProviderAdHocScheduleItem provider = headerProviderFactoryAdHocScheduleItem.get(item);
        return provider.get(startTime, endTime, currentDate, timeZone);
    }

    private boolean getIsLastDayOfMultiDay(AdHocScheduleItem item) {
        // Same end-day test as for guide events, applied to the ad hoc item.
        return ScheduleUtil.isMultiDayEvent(hourOffset, item) && ScheduleUtil.isEndDay(currentDate, hourOffset, item);
    }

    private String getStartTimeText(AdHocScheduleItem item) {
        LocalDateTime startTime = new LocalDateTime(item.getStartTime());
        LocalDateTime endTime = new LocalDateTime(item.getEndTime());
        StartTimeStringProvider provider = startTimeProviderAdHocScheduleFactory.get(item);
        return provider.get(startTime, endTime, currentDate, timeZone);
    }
}
