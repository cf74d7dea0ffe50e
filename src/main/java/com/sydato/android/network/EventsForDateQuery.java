package com.sydato.android.network;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * The sessions of a guide on one day (running from hourOffset o'clock), of the given tracks only
 * when some are given.
 */
public class EventsForDateQuery {
    private final LocalDate date;
    private final int hourOffset;
    private final int guideId;
    private final List<Long> trackIds;

    public EventsForDateQuery(LocalDate date, int hourOffset, int guideId, List<Long> trackIds) {
        this.date = date;
        this.hourOffset = hourOffset;
        this.guideId = guideId;
        this.trackIds = trackIds;
    }

    /**
     * The day's sessions, not deleted, with their local times set.
     */
    public List<GuideEvent> list(GuideEventDao dao) {
        List<GuideEvent> events = new ArrayList<>();
        // Loads every event of the guide and filters in memory.
        for (GuideEvent event : dao.queryBuilder().where(GuideEventDao.Properties.GuideId.eq(guideId)).list()) {
            // Local dates are set before the day test reads the event.
            event.setLocalDates();
            // A null deleted flag counts as not deleted.
            if (!Boolean.TRUE.equals(event.getDeleted()) && ScheduleUtil.isOnDay(date, hourOffset, event)
                    && ScheduleUtil.isInTracks(event, trackIds)) {
                events.add(event);
            }
        }
        return events;
    }
}
