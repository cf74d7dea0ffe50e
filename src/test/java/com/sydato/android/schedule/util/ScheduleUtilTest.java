/*
 * Robolectric tests for ScheduleUtil and DatesWithEventsQuery against the downloaded guide with id
 * 101 and an app-level DAO session. They cover reminder texts, which dates have sessions (all, by
 * track, or ones the user attends), adding and removing an item from the personal schedule
 * together with its alarm and broadcasts, and conflict checks against items already added. event()
 * loads a guide event and fills in its local dates; add() puts an event on the schedule with no
 * reminder.
 */
package com.sydato.android.schedule.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.sydato.persistence.*;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;

import java.util.*;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final Guide guide = GuideSet.get().getDownloadedWithId(101);
    private final GuideEventDao events = guide.getDatabase(context).getSession().getGuideEventDao();
    private final DaoSession app = new GuidebookDatabase(context).newAppSession();

    private GuideEvent event(long id) {
        // setLocalDates returns the event itself, so the loaded row can be passed straight on with
        // its local dates derived from the stored strings.
        return events.load(id).setLocalDates();
    }

    private void add(long id) {
        // A reminder of 0 minutes adds the event to the schedule; getAlarmText(0) below yields an
        // empty string for it.
        ScheduleUtil.setAlarm(0, event(id), new GuideGuideProvider(guide), context, true);
    }

    private static Set<LocalDate> days(String... days) {
        Set<LocalDate> dates = new HashSet<>();
        for (String day : days) {
            dates.add(LocalDate.parse(day));
        }
        return dates;
    }

    @Test
    public void alarmTexts() {
        assertEquals("", ScheduleUtil.getAlarmText(0, context));
        assertEquals("1 minute before", ScheduleUtil.getAlarmText(1, context));
        assertEquals("1 hour before", ScheduleUtil.getAlarmText(60, context));
        assertEquals("90 minutes before", ScheduleUtil.getAlarmText(90, context));
        // 2880 minutes is 2 × 1440, so it is expressed in days, while 90 minutes is not a whole
        // hour and stays in minutes.
        assertEquals("2 days before", ScheduleUtil.getAlarmText(2880, context));
    }

    @Test
    public void datesWithEventsAllByTrackAndAttending() {
        DatesWithEventsQuery all = new DatesWithEventsQuery(context, 101, 4, Collections.emptyList());
        assertEquals(days("2030-06-10", "2030-06-11", "2030-06-12"),
                all.getAllDatesWithTracks(events, app.getMyScheduleItemDao(), 101, true));
        // Restricting to track id 3 narrows the dates to 06-10 and 06-11.
        DatesWithEventsQuery expo = new DatesWithEventsQuery(context, 101, 4, Collections.singletonList(3L));
        assertEquals(days("2030-06-10", "2030-06-11"), expo.getAllDatesWithTracks(events, app.getMyScheduleItemDao(), 101, true));
        assertEquals(3, expo.getEventsDates(events).size());

        add(8);
        AdHocScheduleItem coffee = new AdHocScheduleItem();
        coffee.setGuideId(101);
        coffee.setStartTime(LocalDateTime.parse("2030-06-10T01:00").toDate());
        coffee.setEndTime(LocalDateTime.parse("2030-06-10T02:00").toDate());
        app.getAdHocScheduleItemDao().insert(coffee);
        // With the final flag true, the ad-hoc item starting 06-10 01:00 is expected as 06-09
        // alongside the day of event 8; with false only 06-12 remains, so the flag controls
        // whether ad-hoc items count.
        assertEquals(days("2030-06-09", "2030-06-12"), all.getAttending(events, app.getMyScheduleItemDao(), 101, true));
        assertEquals(days("2030-06-12"), all.getAttending(events, app.getMyScheduleItemDao(), 101, false));
        // Neither attended item falls in track 3, so the filtered query finds nothing.
        assertTrue(expo.getAttending(events, app.getMyScheduleItemDao(), 101, false).isEmpty());
    }

    @Test
    public void addingAndRemovingSetsTheItemReminderAndMessage() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        GuideEvent panel = event(6);
        // The start is moved to two hours from now so that a 30-minute reminder still lies in the
        // future and an alarm is scheduled.
        panel.setLocalStartTimeString(GuideEvent.convertToLocalDateTimeString(LocalDateTime.now().plusHours(2).toDate()));

        ScheduleUtil.setAlarm(30, panel.setLocalDates(), new GuideGuideProvider(guide), context, true);

        assertTrue(ScheduleUtil.isAddedToMySchedule(context, 6));
        assertEquals("30 minutes before", ScheduleUtil.getAlarmText(6L, app.getMyScheduleItemDao(), context, false, true));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Adding sends a MY_SCHEDULE_ITEM broadcast; removing sends a second one and cancels the
        // alarm.
        assertEquals("MY_SCHEDULE_ITEM", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        ScheduleUtil.removeSchedule(context, panel, "demo-guide");

        assertFalse(ScheduleUtil.isAddedToMySchedule(context, 6));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void conflictsPresetAndLimitedSessions() {
        add(3);
        add(5);
        // The second stored item is marked preset and saved, so the preset filter below has
        // exactly one preset item to match.
        MyScheduleItem hackathon = app.getMyScheduleItemDao().queryBuilder().list().get(1);
        hackathon.setPreset(true);
        app.getMyScheduleItemDao().update(hackathon);

        List<GuideEvent> conflicts = ScheduleUtil.getMyScheduleConflict(activity, event(6), guide);
        // Event 6 overlaps only event 5 of the two added items; event 4 overlaps neither.
        assertEquals("[5]", conflicts.toString());
        assertEquals(1, ScheduleUtil.filterOnlyPresetConflicts(conflicts, app.getMyScheduleItemDao()).size());
        assertTrue(ScheduleUtil.getMyScheduleConflict(activity, event(4), guide).isEmpty());

        GuideEvent lunchTalk = new GuideEvent(99L);
        lunchTalk.setLocalStartTimeString("2030-06-10 11:30:00");
        lunchTalk.setLocalEndTimeString("2030-06-10 12:30:00");
        // A new 11:30–12:30 event on 06-10 is expected to hit a limited-session conflict, while
        // event 6 is not.
        assertTrue(ScheduleUtil.hasLimitedMyScheduleConflicts(activity, lunchTalk.setLocalDates(), guide));
        assertFalse(ScheduleUtil.hasLimitedMyScheduleConflicts(activity, event(6), guide));
        // Event 3 is dated in 2030 and so is not past; an event starting in 2020 is.
        assertFalse(ScheduleUtil.isEventInPast(event(3)));
        GuideEvent past = new GuideEvent(98L);
        past.setLocalStartTimeString("2020-01-01 11:30:00");
        assertTrue(ScheduleUtil.isEventInPast(past.setLocalDates()));
    }
}
