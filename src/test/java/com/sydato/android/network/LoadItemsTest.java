/*
 * Runs the schedule loader LoadItems for guide 101 under Robolectric and checks the rows it builds
 * for one day. Each test first changes stored data: event connections, alarms, registration flags,
 * ad hoc items and meeting invitations. It makes these changes through the app session or the
 * guide's own database. It then calls load, which queues either the all-sessions or the attending
 * loader and waits for its listener to hand back the rows. Helpers reduce rows to id lists and
 * normalise time text, so assertions compare plain values.
 */
package com.sydato.android.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.*;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;

import java.util.*;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadItemsTest {
    /**
     * Writes through app go to the app database, while event() reads from the guide's own
     * database; the tests change both before loading.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Guide guide = GuideSet.get().getDownloadedWithId(101);
    private final DaoSession app = new GuidebookDatabase(context).newAppSession();
    /**
     * Set by the listener in load; null means no result has arrived yet.
     */
    private List<ScheduleRowData> rows;

    /**
     * No tracks means no filter; passing 2L narrows June 11 to ids 5 and 6, as checked in the
     * second test.
     */
    private List<ScheduleRowData> load(boolean attending, String day, Long... tracks) throws InterruptedException {
        LocalDate date = LocalDate.parse(day);
        EventsForDateQuery query = new EventsForDateQuery(date, 4, 101, Arrays.asList(tracks));
        LoadItems.Listener listener = loaded -> rows = loaded;
        // Cleared before queueing, so a result left from an earlier call cannot end the wait at
        // once.
        rows = null;
        (attending ? LoadItems.getLoadAttending(query, date, 4, guide, context, listener, true)
                : LoadItems.getLoadAll(query, date, 4, guide, context, listener, true)).queueSerial();
        // Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so work posted to it can run. On timeout rows stays null and the caller's assertion
        // fails.
        for (int i = 0; rows == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    // times may be formatted with a narrow no-break space before AM/PM
    private static String text(String s) {
        return s.replace('\u202f', ' ');
    }

    private static List<Long> ids(List<ScheduleRowData> rows) {
        List<Long> ids = new ArrayList<>();
        for (ScheduleRowData row : rows) {
            ids.add(row.id);
        }
        return ids;
    }

    private GuideEvent event(long id) {
        // Loads the event by id from the guide's database and calls setLocalDates on it before it
        // is handed to ScheduleUtil or saved.
        return guide.getDatabase(context).getSession().getGuideEventDao().load(id).setLocalDates();
    }

    /**
     * Each call inserts a new item for guide 101, so two calls give two separate items; the
     * 10-minute reminder is what shows as "10 minutes before".
     */
    private AdHocScheduleItem adHoc(String start, String end) {
        AdHocScheduleItem item = new AdHocScheduleItem();
        item.setGuideId(101);
        item.setLocationName("Cafe");
        item.setStartTime(LocalDateTime.parse(start).toDate());
        item.setEndTime(LocalDateTime.parse(end).toDate());
        item.setAllDay(false);
        item.setReminderMinutesBefore(10);
        app.getAdHocScheduleItemDao().insert(item);
        return item;
    }

    @Test
    public void rowsOfADayCarryTheirTextsTracksConnectionsLimitsAndLocations() throws Exception {
        // This single connection on event 2 is why the keynote row reports "1" connected attendee,
        // while the first row, with none, reports an empty string.
        EventConnection connection = new EventConnection();
        connection.setEventId(2L);
        app.getEventConnectionDao().insert(connection);
        // A 15-minute alarm adds event 2 to the schedule (isAdded) and yields the alarm text
        // asserted below.
        ScheduleUtil.setAlarm(15, event(2), new GuideGuideProvider(guide), context, true);

        List<ScheduleRowData> day = load(false, "2030-06-10");

        assertEquals(Arrays.asList(1L, 2L, 3L, 5L), ids(day));
        ScheduleRowData keynote = day.get(1);
        assertEquals("9:00 AM", text(keynote.headerText));
        assertEquals(300, keynote.headerId);
        assertEquals("10:00 AM", text(keynote.descriptionText));
        assertEquals("15 minutes before", keynote.alarmText);
        assertTrue(keynote.isAdded);
        assertEquals("1", keynote.connectedAttendeesCount);
        assertEquals("", day.get(0).connectedAttendeesCount);
        assertEquals("Main Hall", keynote.locationText);
        assertEquals(20, day.get(2).limitedData.getMaxCapacity());
        ScheduleRowData hackathon = day.get(3);
        // The expected colours are listed in order; the first equals the Workshops track colour
        // asserted in ScheduleActivityTest.
        assertEquals(Arrays.asList(0xFF2E7D32, 0xFFC62828), hackathon.trackColors);
        assertEquals("Multiple locations", hackathon.locationText);
        assertEquals("Ends June 11", hackathon.descriptionText);
    }

    @Test
    public void multiDayAllDayAndLateSessionsFollowTheFourHourDay() throws Exception {
        GuideEvent lunch = event(7);
        // Saved with update, so the loader, reading from the database, sees registration as
        // required.
        lunch.setRegistrationRequired(true);
        lunch.update();

        List<ScheduleRowData> day = load(false, "2030-06-11");

        // Event 5 appears on both June 10 and June 11; on its last day its row says "Until" with
        // the end time instead of a start time.
        assertEquals(Arrays.asList(4L, 5L, 6L, 7L, 9L), ids(day));
        assertEquals("All Day", day.get(0).startTimeText);
        assertEquals(-1, day.get(0).headerId);
        assertTrue(day.get(0).allDay);
        ScheduleRowData hackathonEnd = day.get(1);
        assertEquals("Until", hackathonEnd.startTimeText);
        assertEquals("2:00 PM", text(hackathonEnd.descriptionText));
        assertTrue(hackathonEnd.isLastDayOfMultiDay);
        assertFalse(hackathonEnd.allDay);
        // registration required without a capacity: the row gets the placeholder
        assertEquals(-1, day.get(3).limitedData.getMaxCapacity());

        // June 12 holds only event 8; event 5 ends on June 11 and does not carry over.
        assertEquals(Collections.singletonList(8L), ids(load(false, "2030-06-12")));
        // Filtering by track 2 keeps only ids 5 and 6 of June 11's five rows.
        assertEquals(Arrays.asList(5L, 6L), ids(load(false, "2030-06-11", 2L)));
        // Event 9 is on June 11's list, yet with the same 4 passed in, isMultiDayEvent treats it
        // as a single-day event.
        assertFalse(ScheduleUtil.isMultiDayEvent(4, event(9)));
    }

    @Test
    public void myScheduleHasItsSessionsAdHocItemsAndMeetingInvites() throws Exception {
        // A zero-minute alarm still adds event 3, but its row's alarm text comes out empty.
        ScheduleUtil.setAlarm(0, event(3), new GuideGuideProvider(guide), context, true);
        adHoc("2030-06-10T13:00", "2030-06-10T13:30");
        MeetingInvitation invite = new MeetingInvitation();
        invite.setGuideId(101);
        // This second ad hoc item is tied to the invitation, so it shows once, as the invite row;
        // that is why the day has three rows, not four.
        invite.setAdHocScheduleItemId(adHoc("2030-06-10T15:00", "2030-06-10T15:30").getId());
        app.getMeetingInvitationDao().insert(invite);

        List<ScheduleRowData> day = load(true, "2030-06-10");

        // Only items on the user's schedule: event 3, the 13:00 ad hoc item, then the 15:00
        // invite.
        assertEquals(3, day.size());
        assertEquals(Long.valueOf(3), day.get(0).id);
        assertEquals("", day.get(0).alarmText);
        ScheduleRowData coffee = day.get(1);
        assertTrue(coffee.isAdHocEvent && coffee.isAdded && !coffee.isMeetingInvite && coffee.guideEvent == null);
        assertEquals("10 minutes before", coffee.alarmText);
        assertEquals("Cafe", coffee.locationText);
        ScheduleRowData meeting = day.get(2);
        assertTrue(meeting.isMeetingInvite && !meeting.isAdded);
        assertEquals(invite.getId(), meeting.meetingInvitation.getId());
    }
}
