/*
 * Walks the My Schedule items stored for one guide in the app database and, for each whose session
 * still loads from that guide's own database, either cancels its reminder alarm or schedules it
 * again through ScheduleReminderUtil. The guide comes from the provider once, at construction,
 * while each call to cancelAll or update queries the items afresh, so items changed between calls
 * are seen.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.ScheduleReminderUtil;

import java.util.List;

/**
 * Sets again, or cancels, the reminders of the sessions on My Schedule for one guide.
 */
public class AlarmUpdater {
    private final Context context;
    private final Class<? extends BroadcastReceiver> broadcastReceiverClass;
    private final Guide guide;

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> broadcastReceiverClass, GuideGuideProvider provider) {
        this.context = context;
        this.broadcastReceiverClass = broadcastReceiverClass;
        // Read once here, so this instance keeps working on this one guide for its whole life.
        this.guide = provider.getGuide();
    }

    public void cancelAll() {
        for (MyScheduleItem item : getItems()) {
            GuideEvent event = getEvent(item);
            if (event != null) {
                ScheduleReminderUtil.cancelEventAlertAlarm(context, broadcastReceiverClass, event.getId(),
                        event.getName(), guide.getProductIdentifier());
            }
        }
    }

    public void update() {
        for (MyScheduleItem item : getItems()) {
            GuideEvent event = getEvent(item);
            // Items without reminder minutes get no alarm, and items whose session no longer loads
            // from the guide database are skipped, as in cancelAll.
            if (event != null && item.getReminderMinutesBefore() != null) {
                ScheduleReminderUtil.createEventAlertAlarm(context, broadcastReceiverClass, item.getReminderMinutesBefore(),
                        event, guide.getProductIdentifier(), guide, false);
            }
        }
    }

    private List<MyScheduleItem> getItems() {
        // Filtering by guide id keeps items of other guides, which share this app table,
        // untouched.
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder()
                .where(MyScheduleItemDao.Properties.GuideId.eq(guide.getGuideId()))
                .list();
    }

    private GuideEvent getEvent(MyScheduleItem item) {
        return guide.getDatabase(context).getSession().getGuideEventDao().load(item.getEventId());
    }
}
