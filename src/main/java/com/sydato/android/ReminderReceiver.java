/*
 * Turns a reminder alarm's intent into a notification. The alert comes from the intent's extras,
 * and on Android 8 and later the reminders channel is made first. The notification is posted under
 * the alert's id, so a second alarm for the same alert replaces the first.
 */
package com.sydato.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.persistence.events.EventAlert;

/**
 * Receives the reminder alarms that ScheduleReminderUtil sets and shows each as a notification,
 * under the id that cancelling the reminder removes.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        EventAlert alert = EventAlert.fromExtras(intent);

        // Channels exist only from Android 8 on. Creating a channel whose id already exists still
        // leaves a single reminders channel, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL,
                    context.getString(R.string.REMINDER_CHANNEL), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(alert.getTitle())
                .setContentText(context.getString(R.string.REMINDER_TEXT))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(alert.getId(), notification.build());
    }
}
