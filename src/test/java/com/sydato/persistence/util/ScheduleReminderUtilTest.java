/*
 * Checks how ScheduleReminderUtil turns sessions, ad hoc items and My Schedule entries into
 * alarms, read back through Robolectric's shadow AlarmManager. Each alarm should fire its lead
 * time before the start, and firing it through ReminderReceiver posts a notification keyed by the
 * event id. No alarm is set when the reminder time has passed or the lead is zero. updateAllAlarms
 * schedules from the stored My Schedule items, and cancelAllAlarms removes them.
 */
package com.sydato.persistence.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sydato.android.ReminderReceiver;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.Date;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Guide 101 from the downloaded guides, passed to each session alarm.
     */
    private final Guide guide = GuideSet.get().getDownloadedWithId(101);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    // whole seconds, as the local time strings keep them
    private static Date inMinutes(int minutes) {
        // Dividing by 1000 and multiplying back drops the milliseconds: 1,000,000,123 ms now plus
        // 2 minutes becomes 1,000,120,000 ms.
        return new Date((System.currentTimeMillis() / 1000 + minutes * 60L) * 1000);
    }

    private static GuideEvent sessionStartingAt(long id, Date start) {
        GuideEvent event = new GuideEvent(id);
        event.setName("Session " + id);
        // The event has only a start, stored as a local time string; no end is set.
        event.setLocalStartTimeString(GuideEvent.convertToLocalDateTimeString(start));
        return event;
    }

    @Test
    public void futureSessionGetsAnExactAlarmThatShowsTheReminder() throws Exception {
        Date start = inMinutes(120);
        ScheduleReminderUtil.createEventAlertAlarm(context, ReminderReceiver.class, 15, sessionStartingAt(2, start),
                "demo-guide", guide, false);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A 15-minute lead on a start 120 minutes ahead gives a trigger 105 minutes ahead.
        assertEquals(start.getTime() - 15 * 60000L, alarm.getTriggerAtMs());
        // Set as allow-while-idle, so it can fire while the device is in idle mode.
        assertTrue(alarm.isAllowWhileIdle());

        // Sending the PendingIntent delivers the broadcast; idling the main looper lets
        // ReminderReceiver run and post its notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is the event id, 2, and its title the session name.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("Session 2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void adHocItemGetsAnAlarmAtItsReminderOffset() {
        AdHocScheduleItem item = new AdHocScheduleItem();
        item.setId(5L);
        item.setGuideId(101);
        item.setProductIdentifier("demo-guide");
        item.setTitle("Coffee with Sam");
        item.setStartTime(inMinutes(60));
        item.setEndTime(inMinutes(90));
        item.setReminderMinutesBefore(10);

        ScheduleReminderUtil.createAdHocScheduleAlarm(context, ReminderReceiver.class, item);

        // A 10-minute lead on a start 60 minutes ahead gives a trigger 50 minutes ahead.
        assertEquals(item.getStartTime().getTime() - 10 * 60000L, alarms.getNextScheduledAlarm().getTriggerAtMs());

        // alerts with no event id each keep their own alarm
        for (String title : new String[] {"Coffee", "Lunch"}) {
            ScheduleReminderUtil.createEventAlarm(context, ReminderReceiver.class, -1, title, "demo-guide", inMinutes(60), 10, 101, true);
        }
        // Two alarms remain, the second not replacing the first.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void noAlarmWhenTheReminderTimeHasPassedOrThereIsNoReminder() {
        // A start 5 minutes away with a 15-minute lead puts the reminder 10 minutes in the past,
        // so nothing is scheduled.
        ScheduleReminderUtil.createEventAlertAlarm(context, ReminderReceiver.class, 15,
                sessionStartingAt(2, inMinutes(5)), "demo-guide", guide, false);
        // A lead of 0 sets no reminder, even for a start two hours away.
        ScheduleReminderUtil.createEventAlertAlarm(context, ReminderReceiver.class, 0,
                sessionStartingAt(3, inMinutes(120)), "demo-guide", guide, false);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void mySchedulesRemindersAreSetForEachGuideAndCancelled() {
        GuideEvent keynote = Persistence.GUIDE_SESSION.get(101).getGuideEventDao().load(2L);
        Date start = inMinutes(600);
        // Moves the stored keynote of guide 101 ten hours ahead and saves it, so its reminder lies
        // in the future.
        keynote.setLocalStartTimeString(GuideEvent.convertToLocalDateTimeString(start));
        keynote.update();
        MyScheduleItem item = new MyScheduleItem();
        item.setGuideId(101);
        item.setEventId(2L);
        item.setReminderMinutesBefore(30);
        // The My Schedule entry lives in the app database and links guide 101's event 2 with a
        // 30-minute lead.
        new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insert(item);

        ScheduleReminderUtil.updateAllAlarms(context, ReminderReceiver.class);
        // peek leaves the alarm scheduled, so cancelAllAlarms below has one to remove.
        assertEquals(start.getTime() - 30 * 60000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        ScheduleReminderUtil.cancelAllAlarms(context, ReminderReceiver.class);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderStillAheadOnlyWhileStartMinusLeadIsInTheFuture() {
        DateTimeZone zone = DateTimeZone.getDefault();

        // Start 60 minutes ahead: a 30-minute lead leaves the reminder 30 minutes ahead, while a
        // 90-minute lead puts it 30 minutes in the past.
        assertTrue(ScheduleReminderUtil.isReminderInFuture(sessionStartingAt(2, inMinutes(60)), zone, 30 * 60000L));
        assertFalse(ScheduleReminderUtil.isReminderInFuture(sessionStartingAt(2, inMinutes(60)), zone, 90 * 60000L));
    }
}
