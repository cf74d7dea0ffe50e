/*
 * Loads one day's schedule rows on a single static background thread and posts the result to the
 * main thread, where it reaches the listener unless the load was cancelled. A load reads the day's
 * sessions through EventsForDateQuery, keeping only those in My Schedule when built by
 * getLoadAttending. With withAdHoc set, it also adds the guide's meeting invitations and the
 * user's ad hoc items that fall on the day. All rows are built by one ScheduleRowDataFactory and
 * sorted by header id, then rank.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingInvitationDao;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;

/**
 * Loads the rows of one day off the main thread, one load after another, and hands them to the
 * listener on the main thread (null when the load failed). The whole schedule has the day's
 * sessions, My Schedule those on it; both have the user's ad hoc items and meeting invitations,
 * except on a track's own schedule. Rows come in header order, then by rank.
 */
public class LoadItems {
    /**
     * Shared by all loads, so they run one after another in the order queueSerial was called.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> rows);
    }

    private final boolean attending;
    private final EventsForDateQuery query;
    private final LocalDate date;
    private final int hourOffset;
    private final Guide guide;
    private final Context context;
    private final Listener listener;
    private final boolean withAdHoc;
    /**
     * Volatile because cancel may be called on one thread while the main thread reads the flag.
     */
    private volatile boolean cancelled;

    private LoadItems(boolean attending, EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide,
                      Context context, Listener listener, boolean withAdHoc) {
        this.attending = attending;
        this.query = query;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.context = context;
        this.listener = listener;
        this.withAdHoc = withAdHoc;
    }

    public static LoadItems getLoadAttending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide,
                                             Context context, Listener listener, boolean withAdHoc) {
        return new LoadItems(true, query, date, hourOffset, guide, context, listener, withAdHoc);
    }

    public static LoadItems getLoadAll(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide,
                                       Context context, Listener listener, boolean withAdHoc) {
        return new LoadItems(false, query, date, hourOffset, guide, context, listener, withAdHoc);
    }

    /**
     * A RuntimeException during the load is logged and delivered as null rows, so the listener
     * gets called even then. Cancelling only stops that delivery; a load already queued or running
     * still runs to the end.
     */
    public void queueSerial() {
        SERIAL.execute(() -> {
            List<ScheduleRowData> rows;
            try {
                rows = load();
            } catch (RuntimeException e) {
                CrashLogger.logException(e);
                rows = null;
            }
            List<ScheduleRowData> loaded = rows;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!cancelled) {
                    listener.onItemsLoaded(loaded);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private List<ScheduleRowData> load() {
        // Two databases are read: the guide's own session holds events, tracks and locations, and
        // the app session holds My Schedule, connections, ad hoc items and invitations.
        DaoSession guideSession = guide.getDatabase(context).getSession();
        com.sydato.persistence.DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao mySchedule = appSession.getMyScheduleItemDao();
        ScheduleRowDataFactory factory = new ScheduleRowDataFactory(date, hourOffset, guide.getSummary().dateTimeZone,
                context, guideSession.getGuideTrackDao(), appSession.getEventConnectionDao(),
                guideSession.getGuideEventLocationDao());

        List<ScheduleRowData> rows = new ArrayList<>();
        for (GuideEvent event : query.list(guideSession.getGuideEventDao())) {
            // For the whole schedule every session of the query passes. For My Schedule only those
            // the user added pass.
            if (!attending || ScheduleUtil.isAddedToMySchedule(context, event.getId())) {
                rows.add(factory.fromGuideEvent(event, mySchedule, false));
            }
        }

        if (withAdHoc) {
            AdHocScheduleItemDao adHocItems = appSession.getAdHocScheduleItemDao();
            // Ids of ad hoc items reached through an invitation. The second loop skips them, so an
            // invited item shows once, as an invitation row. An id is recorded even when its item
            // is missing or off this day.
            Set<Long> invited = new HashSet<>();
            for (MeetingInvitation invite : appSession.getMeetingInvitationDao().queryBuilder()
                    .where(MeetingInvitationDao.Properties.GuideId.eq(guide.getGuideId())).list()) {
                invited.add(invite.getAdHocScheduleItemId());
                AdHocScheduleItem item = adHocItems.load(invite.getAdHocScheduleItemId());
                // The invitation may point at an item not stored locally, so a missing item is
                // skipped.
                if (item != null && isOnDay(item)) {
                    rows.add(factory.fromMeetingInvitation(invite, item));
                }
            }
            for (AdHocScheduleItem item : adHocItems.queryBuilder()
                    .where(AdHocScheduleItemDao.Properties.GuideId.eq(guide.getGuideId())).list()) {
                if (!invited.contains(item.getId()) && isOnDay(item)) {
                    rows.add(factory.fromAdHocEvent(item, false));
                }
            }
        }

        // Collections.sort is stable, so rows with the same header and rank keep the order they
        // were added: sessions, then invitations, then ad hoc items. A null rank counts as 0, so
        // ranks null and 0 tie, while rank 2 comes after rank 1.
        Collections.sort(rows, (a, b) -> a.headerId != b.headerId ? Integer.compare(a.headerId, b.headerId)
                : Integer.compare(a.rank != null ? a.rank : 0, b.rank != null ? b.rank : 0));
        return rows;
    }

    private boolean isOnDay(AdHocScheduleItem item) {
        // An ad hoc item is turned into an event, so it is put on a day by the same rule as
        // sessions, using the same hourOffset.
        return ScheduleUtil.isOnDay(date, hourOffset, ScheduleUtil.toEvent(item));
    }
}
