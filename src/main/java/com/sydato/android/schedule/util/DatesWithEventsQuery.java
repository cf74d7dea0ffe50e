/*
 * Each public method loads rows for a guide, turns each into a GuideEvent and passes it to
 * addDays. addDays adds every day from the event's first to its end day, as ScheduleUtil counts
 * them with hourOffset, and skips deleted events. HashSets merge the days that several events
 * share. getAttending, getAllDatesWithTracks and getInviteDates filter by the guideId passed to
 * them, while getEventsDates uses the constructor's. Ad hoc items and invitations are read through
 * a fresh app session of GuidebookDatabase.
 */
package com.sydato.android.schedule.util;

import android.content.Context;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingInvitationDao;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * The days of a guide that have something to show (days running from hourOffset o'clock): every
 * day a session covers, of the given tracks only when some are given, and the days of the
 * user's ad hoc items unless withAdHoc is false (a track's own schedule).
 */
public class DatesWithEventsQuery {
    private final Context context;
    private final int guideId;
    private final int hourOffset;
    /**
     * Only getAttending and getAllDatesWithTracks check events against these tracks.
     */
    private final List<Long> trackIds;

    public DatesWithEventsQuery(Context context, int guideId, int hourOffset, List<Long> trackIds) {
        this.context = context;
        this.guideId = guideId;
        this.hourOffset = hourOffset;
        this.trackIds = trackIds;
    }

    /**
     * The days of the sessions on My Schedule.
     */
    public Set<LocalDate> getAttending(GuideEventDao events, MyScheduleItemDao mySchedule, int guideId, boolean withAdHoc) {
        Set<LocalDate> dates = new HashSet<>();
        for (MyScheduleItem item : mySchedule.queryBuilder().where(MyScheduleItemDao.Properties.GuideId.eq(guideId)).list()) {
            // null when the session is not stored locally; such schedule rows add no days.
            GuideEvent event = events.load(item.getEventId());
            if (event != null && ScheduleUtil.isInTracks(event, trackIds)) {
                addDays(dates, event);
            }
        }
        // With withAdHoc, the ad hoc days go into the same set, and that set is returned.
        return withAdHoc ? addAdHocDays(dates, guideId) : dates;
    }

    /**
     * The days of every session of the guide in trackIds, whether or not it is on My Schedule.
     */
    public Set<LocalDate> getAllDatesWithTracks(GuideEventDao events, MyScheduleItemDao mySchedule, int guideId, boolean withAdHoc) {
        Set<LocalDate> dates = new HashSet<>();
        for (GuideEvent event : events.queryBuilder().where(GuideEventDao.Properties.GuideId.eq(guideId)).list()) {
            if (ScheduleUtil.isInTracks(event, trackIds)) {
                addDays(dates, event);
            }
        }
        return withAdHoc ? addAdHocDays(dates, guideId) : dates;
    }

    /**
     * The days of all the guide's sessions, whatever their tracks.
     */
    public Collection<LocalDate> getEventsDates(GuideEventDao events) {
        Set<LocalDate> dates = new HashSet<>();
        for (GuideEvent event : events.queryBuilder().where(GuideEventDao.Properties.GuideId.eq(guideId)).list()) {
            addDays(dates, event);
        }
        return dates;
    }

    /**
     * The days of the meetings the user is invited to.
     */
    public Collection<LocalDate> getInviteDates(Context context, int guideId) {
        // This method uses the context it is given, not the field.
        com.sydato.persistence.DaoSession session = new GuidebookDatabase(context).newAppSession();
        Set<LocalDate> dates = new HashSet<>();
        for (MeetingInvitation invite : session.getMeetingInvitationDao().queryBuilder()
                .where(MeetingInvitationDao.Properties.GuideId.eq(guideId)).list()) {
            // Each invitation points at an ad hoc item; an invitation whose item is missing adds
            // nothing.
            AdHocScheduleItem item = session.getAdHocScheduleItemDao().load(invite.getAdHocScheduleItemId());
            if (item != null) {
                addDays(dates, ScheduleUtil.toEvent(item));
            }
        }
        return dates;
    }

    private Set<LocalDate> addAdHocDays(Set<LocalDate> dates, int guideId) {
        // Ad hoc items have no track filter; all items of the guide count.
        for (AdHocScheduleItem item : new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao().queryBuilder()
                .where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId)).list()) {
            addDays(dates, ScheduleUtil.toEvent(item));
        }
        return dates;
    }

    private void addDays(Set<LocalDate> dates, GuideEvent event) {
        // Boolean.TRUE.equals treats a null flag as not deleted.
        if (Boolean.TRUE.equals(event.getDeleted())) {
            return;
        }
        event.setLocalDates();
        LocalDate end = ScheduleUtil.getEndDay(hourOffset, event);
        // Both ends are included: a first day of the 3rd and an end day of the 5th add three days,
        // and an end before the first adds none.
        for (LocalDate day = ScheduleUtil.getFirstDay(hourOffset, event); !day.isAfter(end); day = day.plusDays(1)) {
            dates.add(day);
        }
    }
}
