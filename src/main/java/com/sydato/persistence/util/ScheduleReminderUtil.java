/*
 * Schedules and cancels reminder alarms for guide events and ad hoc schedule items through
 * AlarmManager, each as a PendingIntent broadcast to a receiver class the caller chooses. Every
 * creation path funnels into createEventAlarm. The Alert overload parses the start string and id,
 * the GuideEvent overload fills a missing interval from the guide's time zone, and the ad hoc path
 * wraps an item as a GuideEvent. Bulk update and cancel walk every guide in GuideSet through
 * AlarmUpdater, or every stored ad hoc item through the DAO. A cancel finds its alarm only when
 * the request code and receiver match those used to schedule it.
 */
package com.sydato.persistence.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.Alert;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ScheduleReminderUtil {

    //cancels the alarms of all ad hoc schedule items
    public static void cancelAdHocScheduleAlarms(@NonNull Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass) {
        // Each call opens a new app session and cancels every stored ad hoc item by its own id.
        for (AdHocScheduleItem item : new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao().loadAll()) {
            cancelEventAlertAlarm(context, broadcastReceiverClass, item.getId(), item.getTitle(), item.getProductIdentifier());
        }
    }

    public static void cancelAllAlarms(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass) {
        Iterator<Guide> guides = GuideSet.get().iterator();
        while (guides.hasNext()) {
            new AlarmUpdater(context, broadcastReceiverClass, new GuideGuideProvider(guides.next())).cancelAll();
        }
    }

    public static void cancelEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass,
                                              long id, String eventTitle, String productIdentifier) {
        try {
            Intent intent = new Intent(context, broadcastReceiverClass);
            intent.putExtra("eventTitle", eventTitle);
            intent.putExtra("productIdentifier", productIdentifier);
            intent.putExtra("id", id);

            // The long id is narrowed to int and then used both as the PendingIntent request code
            // and as the notification id.
            int reminderId = (int) id;

            // FLAG_IMMUTABLE alone still matches an alarm set with FLAG_UPDATE_CURRENT, because
            // PendingIntent matching ignores extras and flags and compares request code and component.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderId, intent, PendingIntent.FLAG_IMMUTABLE);

            //cancel existing notification
            NotificationManagerCompat.from(context).cancel(reminderId);

            AlarmManager reminderAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            reminderAlarm.cancel(pendingIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void createAdHocScheduleAlarm(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass,
                                                AdHocScheduleItem item) {
        try {
            // Wraps the item so the GuideEvent overload can schedule it. Any exception from the
            // wrapping or the guide lookup is printed, and that item is skipped.
            GuideEvent localEvent = new GuideEvent(item);
            createEventAlertAlarm(context, broadcastReceiverClass,
                    item.getReminderMinutesBefore(),
                    localEvent,
                    item.getProductIdentifier(),
                    GuideSet.get().getDownloadedWithId(item.getGuideId()), true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void createEventAlarm(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass,
                                        int eventId, String eventTitle, String productIdentifier,
                                        Date startTime, int alertTime, Integer guideId, boolean adHoc) {

        //if alert time is negative or zero (-1,0) then don't set an alarm
        if (alertTime <= 0) {
            return;
        }

        if (guideId <= 0) {
            return;
        }

        // Only ad hoc alerts may lack a positive event id; they get a hashed request code below.
        if (!adHoc && eventId <= 0) {
            return;
        }

        if (startTime == null) {
            return;
        }

        if (TextUtils.isEmpty(eventTitle) || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTime(startTime);

        // An alertTime of 60 is subtracted as one hour, and any other value as minutes. For
        // example, a 10:00 start with alertTime 15 fires at 9:45.
        if (alertTime != 60) {
            alarmTime.add(Calendar.MINUTE, -1 * alertTime);
        } else {
            alarmTime.add(Calendar.HOUR_OF_DAY, -1);
        }

        //if current date/time is after alarm time, do not create alarm,
        //and do not show notification
        if (DateTime.now().toDate().compareTo(alarmTime.getTime()) > 0) {
            return;
        }

        Intent intent = new Intent(context, broadcastReceiverClass);

        // The request code and notification id are the event id, so a later call for the same
        // event replaces this alarm's extras instead of adding a second alarm; an ad hoc alert
        // with no id of its own takes one from its title and start.
        int requestCode = eventId > 0 ? eventId : Objects.hash(eventTitle, startTime);
        new EventAlert(eventTitle, productIdentifier, requestCode, eventId, guideId, adHoc).toExtras(intent);

        // FLAG_UPDATE_CURRENT overwrites the extras of a matching pending alarm. A mutability flag
        // such as FLAG_IMMUTABLE is required from Android 12 onward.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager reminderAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Picks the strongest timing the platform offers. From M, setExactAndAllowWhileIdle also
        // fires during Doze; from KitKat, setExact is exact; earlier, set was already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reminderAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    alarmTime.getTimeInMillis(),
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            reminderAlarm.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } else {
            reminderAlarm.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        }
    }

    public static void createEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass,
                                             Alert alert, TimeZone eventTimeZone, int guideId, boolean adHoc) {
        // The local start string is interpreted in the event's own time zone before conversion to
        // a Date.
        Date startTime = DateUtil.iso8601WithT_ToDate(alert.getEventLocalStartString(), eventTimeZone);

        int eventId;

        try {
            // An empty id string becomes -1, which createEventAlarm accepts only for ad hoc
            // alerts. A non-numeric id aborts without an alarm.
            eventId = TextUtils.isEmpty(alert.getEventIdString()) ? -1 : Integer.valueOf(alert.getEventIdString());
        } catch (NumberFormatException e) {
            return;
        }

        createEventAlarm(context, broadcastReceiverClass, eventId, alert.getEventTitle(), alert.getProductIdentifier(), startTime, alert.getAlertTime(), guideId, adHoc);
    }

    /**
     * Sets the event's dates for the given zone, which changes the event, then tests whether start
     * minus lead is strictly later than now. For example, a start in 20 minutes gives true with a
     * 15-minute lead and false with a 30-minute lead.
     */
    public static boolean isReminderInFuture(GuideEvent event, DateTimeZone timezone, long leadTimeMs) {
        event.setDates(timezone);
        return event.getInterval().getStartMillis() - leadTimeMs > System.currentTimeMillis();
    }

    public static void updateAdHocScheduleAlarms(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass) {
        // Recreates an alarm for every stored ad hoc item. FLAG_UPDATE_CURRENT in createEventAlarm
        // replaces an existing alarm with the same request code rather than adding another.
        for (AdHocScheduleItem item : new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao().loadAll()) {
            createAdHocScheduleAlarm(context, broadcastReceiverClass, item);
        }
    }

    public static void updateAllAlarms(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass) {
        Iterator<Guide> guides = GuideSet.get().iterator();
        while (guides.hasNext()) {
            new AlarmUpdater(context, broadcastReceiverClass, new GuideGuideProvider(guides.next())).update();
        }
    }

    public static void createEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass, int alertTime,
                                              GuideEvent event, String productIdentifier, Guide guide, boolean adHoc) {
        // A missing interval is filled from the guide's summary time zone only when a guide is
        // supplied.
        if (event.getInterval() == null && guide != null) {
            event.setInterval(guide.getSummary().dateTimeZone);
        }

        // The Long event id is narrowed with intValue to fit the int request code.
        createEventAlarm(context, broadcastReceiverClass, event.getId().intValue(),
                event.getName(),
                productIdentifier,
                event.getLocalStartTime() != null ? event.getLocalStartTime().toDate() : null,
                alertTime, guide.getGuideId(), adHoc);
    }
}
