/*
 * Checks GuideEvent's time handling and persistence. Local start and end strings become local
 * times and an interval in the guide's zone, with a missing or unusable end running to the next
 * midnight. Ad hoc schedule items convert into events, and an event loaded from guide 101 updates,
 * refreshes and deletes through its greenDAO DAO.
 */
package com.sydato.persistence.guide;

import static org.junit.Assert.*;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;

import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideEventTest {
    private static final DateTimeZone CHICAGO = DateTimeZone.forID("America/Chicago");

    /**
     * Builds an unsaved event with id 9 from local wall-clock strings; the tests call setDates on
     * it before reading times or the interval.
     */
    private static GuideEvent event(String start, String end) {
        GuideEvent event = new GuideEvent(9L);
        event.setLocalStartTimeString(start);
        event.setLocalEndTimeString(end);
        return event;
    }

    @Test
    public void localDatesAndIntervalInTheGuideZone() {
        GuideEvent event = event("2030-06-10 09:00:00", "2030-06-10 10:30:00").setDates(CHICAGO);

        assertEquals(new LocalDateTime(2030, 6, 10, 9, 0), event.getLocalStartTime());
        assertEquals(new DateTime(2030, 6, 10, 9, 0, CHICAGO).getMillis(), event.getInterval().getStartMillis());
        // 09:00 to 10:30 is 90 minutes, 5,400,000 ms.
        assertEquals(90 * 60000L, event.getInterval().toDurationMillis());
    }

    @Test
    public void endAtOrBeforeStartIsDroppedAndNoEndRunsToNextMidnight() {
        // With no usable end the interval runs to the following midnight in the guide zone, here
        // 11 June 00:00 Chicago time.
        long midnight = new DateTime(2030, 6, 11, 0, 0, CHICAGO).getMillis();
        // An end equal to the start, an end before it and no end all give the same result.
        for (String end : new String[]{"2030-06-10 14:00:00", "2030-06-10 13:00:00", null}) {
            GuideEvent event = event("2030-06-10 14:00:00", end).setDates(CHICAGO);
            assertNull(event.getLocalEndTime());
            assertEquals(midnight, event.getInterval().getEndMillis());
        }
    }

    @Test
    public void builtFromAnAdHocItem() {
        Date start = new Date(1906000000000L);
        AdHocScheduleItem item = new AdHocScheduleItem();
        item.setId(5L);
        item.setTitle("Coffee with Sam");
        item.setLocationName("Cafe");
        item.setLocationAddress("1 Main St");
        item.setStartTime(start);
        item.setEndTime(new Date(start.getTime() + 30 * 60000L));

        // setLocalDates reads the item's Dates in the default zone, so start and end match
        // fromDateFields of the same Dates.
        GuideEvent event = new GuideEvent(item).setLocalDates();

        assertEquals(LocalDateTime.fromDateFields(start), event.getLocalStartTime());
        assertEquals(LocalDateTime.fromDateFields(start).plusMinutes(30), event.getLocalEndTime());
        assertEquals("Coffee with Sam", event.getName());
        // The location string is the address, not the name Cafe.
        assertEquals("1 Main St", event.getLocationString());
        // getAllowAdd is false for an event built from an ad hoc item.
        assertFalse(event.getAllowAdd());
    }

    @Test
    public void loadedEventUpdatesRefreshesAndDeletesThroughItsDao() {
        GuideEventDao dao = Persistence.GUIDE_SESSION.get(101).getGuideEventDao();
        GuideEvent keynote = dao.load(2L);
        assertEquals("Opening Keynote", keynote.getName());

        keynote.setName("Keynote");
        keynote.update();
        // detachAll clears the DAO's identity scope, so the next load reads the row again rather
        // than returning the cached object.
        dao.detachAll();
        GuideEvent loaded = dao.load(2L);
        assertEquals("Keynote", loaded.getName());

        loaded.setName("Unsaved");
        // refresh reloads the row, discarding the unsaved name.
        loaded.refresh();
        assertEquals("Keynote", loaded.getName());

        loaded.delete();
        assertNull(dao.load(2L));

        try {
            // A newly built event is not attached to a DAO, so delete throws DaoException.
            new GuideEvent(3L).delete();
            fail("a detached event has no DAO");
        } catch (DaoException expected) {
        }
    }
}
