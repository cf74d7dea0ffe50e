package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.ReminderReceiver;
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rules of the schedule: the screen's arguments, which days a session covers, My Schedule
 * (adding, removing, reminders, conflicts) and the tracks of a session.
 *
 * A day runs from hourOffset o'clock to the same hour the next day, so a session at 1 AM belongs
 * to the evening before; all-day sessions keep their calendar date.
 */
public class ScheduleUtil {
    /**
     * The action of the My Schedule broadcast; receivers must register for this exact string.
     */
    private static final String MY_SCHEDULE_ITEM = "MY_SCHEDULE_ITEM";
    private static final String IS_ATTENDING = "isAttending";
    private static final String ORIGINAL_ARGUMENTS = "originalArguments";
    private static final String TRACKS = "tracks";
    private static final String START_DATE = "startDate";
    private static final String SCHEDULE_TRACK = "ScheduleTrack";

    public static boolean isAttending(Bundle arguments) {
        return arguments != null && arguments.getBoolean(IS_ATTENDING);
    }

    public static void setIsAttending(Bundle arguments, boolean isAttending) {
        if (arguments != null) {
            arguments.putBoolean(IS_ATTENDING, isAttending);
        }
    }

    /**
     * Keeps the arguments the screen was opened with, once, before the user changes them.
     */
    public static void saveOriginalArguments(Bundle arguments) {
        // Only the first call copies, so later calls keep the arguments the screen was opened
        // with. The copy is taken before the key is added, so it never contains itself.
        if (arguments != null && !arguments.containsKey(ORIGINAL_ARGUMENTS)) {
            arguments.putBundle(ORIGINAL_ARGUMENTS, new Bundle(arguments));
        }
    }

    /**
     * A screen opened on the whole schedule can switch to My Schedule and back; one opened on My
     * Schedule stays there.
     */
    public static boolean enableMyScheduleToggle(Bundle arguments) {
        Bundle original = arguments != null ? arguments.getBundle(ORIGINAL_ARGUMENTS) : null;
        // With nothing saved, the current arguments decide. With no arguments at all, isAttending
        // is false and the toggle is enabled.
        return !isAttending(original != null ? original : arguments);
    }

    /**
     * The track ids of the "tracks" argument, e.g. "3,17"; none when it is missing or empty.
     */
    public static List<Long> getTracks(Bundle arguments) {
        return parseIds(arguments != null ? arguments.getString(TRACKS) : null);
    }

    /**
     * Parts are trimmed, so "3, 17" gives [3, 17]. Java's split drops trailing empty parts, so
     * "3,17," gives the same. Any other part must be a whole number, or parseLong throws.
     */
    private static List<Long> parseIds(String ids) {
        List<Long> result = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                result.add(Long.parseLong(id.trim()));
            }
        }
        return result;
    }

    /**
     * True when the session is in one of the tracks, or when no track is asked for.
     */
    public static boolean isInTracks(GuideEvent event, List<Long> trackIds) {
        // An empty list means no track filter, so every session passes.
        if (trackIds.isEmpty()) {
            return true;
        }
        for (Long id : parseIds(event.getTracks())) {
            if (trackIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A menu item that opens the schedule of one track.
     */
    public static boolean isScheduleTrack(GuideMenuItem item) {
        return item != null && SCHEDULE_TRACK.equals(item.getPurpose());
    }

    /**
     * A day to open the schedule on, given once in the activity's intent as "startDate" (ISO).
     */
    public static boolean hasStartDate(Activity activity) {
        return activity.getIntent().hasExtra(START_DATE);
    }

    public static LocalDate getStartDate(Activity activity) {
        // Call only after hasStartDate; the extra must be an ISO date such as yyyy-MM-dd.
        return LocalDate.parse(activity.getIntent().getStringExtra(START_DATE));
    }

    public static void clearStartDate(Activity activity) {
        // Removed after use, so hasStartDate is false for this intent from then on.
        activity.getIntent().removeExtra(START_DATE);
    }

    public static LocalDate getFirstDay(int hourOffset, GuideEvent event) {
        return getDay(hourOffset, event.getLocalStartTime(), event.getAllDay());
    }

    /**
     * The day the session ends; an end right at the day boundary belongs to the day before.
     */
    public static LocalDate getEndDay(int hourOffset, GuideEvent event) {
        LocalDateTime end = event.getLocalEndTime();
        // One millisecond is taken off so an end exactly on the boundary stays on the day before.
        // For example, with hourOffset 5, an end at 05:00 on day 11 counts as day 10. A session
        // with no end ends on its first day.
        return end == null ? getFirstDay(hourOffset, event) : getDay(hourOffset, end.minusMillis(1), event.getAllDay());
    }

    private static LocalDate getDay(int hourOffset, LocalDateTime time, Boolean allDay) {
        // With hourOffset 5, a start at 01:30 on day 10 becomes 20:30 on day 9, so it belongs to
        // day 9. All-day sessions are not shifted.
        return (Boolean.TRUE.equals(allDay) ? time : time.minusHours(hourOffset)).toLocalDate();
    }

    public static boolean isOnDay(LocalDate date, int hourOffset, GuideEvent event) {
        // Both ends are inclusive: the first day and the end day both count.
        return !date.isBefore(getFirstDay(hourOffset, event)) && !date.isAfter(getEndDay(hourOffset, event));
    }

    public static boolean isFirstDay(LocalDate date, int hourOffset, GuideEvent event) {
        return date.equals(getFirstDay(hourOffset, event));
    }

    public static boolean isEndDay(LocalDate date, int hourOffset, GuideEvent event) {
        return date.equals(getEndDay(hourOffset, event));
    }

    public static boolean isEndDay(LocalDate date, int hourOffset, AdHocScheduleItem item) {
        return isEndDay(date, hourOffset, toEvent(item));
    }

    public static boolean isMultiDayEvent(int hourOffset, GuideEvent event) {
        // A session ending exactly at the day boundary stays single-day, because of the
        // millisecond taken off in getEndDay.
        return getEndDay(hourOffset, event).isAfter(getFirstDay(hourOffset, event));
    }

    public static boolean isMultiDayEvent(int hourOffset, AdHocScheduleItem item) {
        return isMultiDayEvent(hourOffset, toEvent(item));
    }

    /**
     * The ad hoc item as a session with its local times set, so the session rules apply to it.
     */
    public static GuideEvent toEvent(AdHocScheduleItem item) {
        // Each call builds a new GuideEvent.
        return new GuideEvent(item).setLocalDates();
    }

    /**
     * An ended session: its end, or its start when it has no end, is before now.
     */
    public static boolean isEventInPast(GuideEvent event) {
        // Now is the device's local date-time.
        LocalDateTime end = event.getLocalEndTime() != null ? event.getLocalEndTime() : event.getLocalStartTime();
        return end.isBefore(LocalDateTime.now());
    }

    public static boolean isLimitedEvent(GuideEvent event) {
        return Boolean.TRUE.equals(event.getRegistrationRequired());
    }

    /**
     * The reminder as shown on a row: "" for none, else minutes, hours or days before.
     */
    public static String getAlarmText(int reminderMinutes, Context context) {
        Resources resources = context.getResources();
        // Zero or negative means no reminder.
        if (reminderMinutes <= 0) {
            return "";
        } else if (reminderMinutes % 1440 == 0) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            return resources.getQuantityString(R.plurals.REMINDER_DAYS, reminderMinutes / 1440, reminderMinutes / 1440);
        } else if (reminderMinutes % 60 == 0) {
            return resources.getQuantityString(R.plurals.REMINDER_HOURS, reminderMinutes / 60, reminderMinutes / 60);
        }
        return resources.getQuantityString(R.plurals.REMINDER_MINUTES, reminderMinutes, reminderMinutes);
    }

    /**
     * The reminder text of a session on My Schedule ("" when it is not there): its reminder when
     * it has one and showReminder, else the no-reminder text when showNoReminder.
     */
    public static String getAlarmText(long eventId, MyScheduleItemDao dao, Context context, boolean showNoReminder, boolean showReminder) {
        MyScheduleItem item = getItem(dao, eventId);
        if (item == null) {
            return "";
        }
        Integer minutes = item.getReminderMinutesBefore();
        // A null or zero reminder counts as none.
        if (minutes != null && minutes > 0) {
            return showReminder ? getAlarmText(minutes, context) : "";
        }
        return showNoReminder ? context.getString(R.string.NO_REMINDER) : "";
    }

    private static MyScheduleItemDao getMySchedule(Context context) {
        // Each call opens a new session on the database.
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
    }

    private static MyScheduleItem getItem(MyScheduleItemDao dao, long eventId) {
        List<MyScheduleItem> items = dao.queryBuilder().where(MyScheduleItemDao.Properties.EventId.eq(eventId)).list();
        // When several items share an event id, only the first is used.
        return items.isEmpty() ? null : items.get(0);
    }

    public static boolean isAddedToMySchedule(Context context, long eventId) {
        return getItem(getMySchedule(context), eventId) != null;
    }

    public static boolean isOnWaitlist(Context context, long eventId) {
        MyScheduleItem item = getItem(getMySchedule(context), eventId);
        return item != null && Boolean.TRUE.equals(item.getWaitlisted());
    }

    /**
     * A session the guide's organizer put on the user's My Schedule.
     */
    public static boolean isPresetSchedule(long eventId, MyScheduleItemDao dao) {
        MyScheduleItem item = getItem(dao, eventId);
        return item != null && Boolean.TRUE.equals(item.getPreset());
    }

    public static List<GuideEvent> filterOnlyPresetConflicts(List<GuideEvent> events, MyScheduleItemDao dao) {
        List<GuideEvent> preset = new ArrayList<>();
        for (GuideEvent event : events) {
            if (isPresetSchedule(event.getId(), dao)) {
                preset.add(event);
            }
        }
        return preset;
    }

    /**
     * The sessions on My Schedule whose times overlap the session's; all-day sessions conflict
     * with none.
     */
    public static List<GuideEvent> getMyScheduleConflict(Activity activity, GuideEvent event, Guide guide) {
        List<GuideEvent> conflicts = new ArrayList<>();
        // All-day sessions are never checked for overlap.
        if (Boolean.TRUE.equals(event.getAllDay())) {
            return conflicts;
        }
        DateTimeZone zone = guide.getSummary().dateTimeZone;
        // Times are compared in the guide's zone. Joda intervals that only touch do not overlap,
        // so a session ending at 10:00 does not conflict with one starting at 10:00.
        Interval interval = event.setDates(zone).getInterval();
        GuideEventDao events = guide.getDatabase(activity).getSession().getGuideEventDao();
        List<MyScheduleItem> items = getMySchedule(activity).queryBuilder()
                .where(MyScheduleItemDao.Properties.GuideId.eq(guide.getGuideId())).list();
        for (MyScheduleItem item : items) {
            GuideEvent other = events.load(item.getEventId());
            // Items whose session is no longer in the guide, the session itself and all-day
            // sessions are skipped.
            if (other != null && !other.getId().equals(event.getId()) && !Boolean.TRUE.equals(other.getAllDay())
                    && other.setDates(zone).getInterval().overlaps(interval)) {
                conflicts.add(other);
            }
        }
        return conflicts;
    }

    /**
     * True when the session overlaps a limited session on My Schedule.
     */
    public static boolean hasLimitedMyScheduleConflicts(Activity activity, GuideEvent event, Guide guide) {
        for (GuideEvent conflict : getMyScheduleConflict(activity, event, guide)) {
            if (isLimitedEvent(conflict)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the session on My Schedule with its reminder (minutes before, 0 for none) and sets the
     * reminder's alarm; sendMessage tells the schedule screens.
     */
    public static void setAlarm(int reminderMinutes, GuideEvent event, GuideGuideProvider provider, Context context, boolean sendMessage) {
        Guide guide = provider.getGuide();
        MyScheduleItemDao dao = getMySchedule(context);
        MyScheduleItem item = getItem(dao, event.getId());
        // An existing item is reused, so its preset and waitlisted flags stay; only the reminder
        // is overwritten.
        if (item == null) {
            item = new MyScheduleItem();
            item.setGuideId(guide.getGuideId());
            item.setEventId(event.getId());
        }
        item.setReminderMinutesBefore(reminderMinutes);
        dao.insertOrReplace(item);
        ScheduleReminderUtil.createEventAlertAlarm(context, ReminderReceiver.class, reminderMinutes, event,
                guide.getProductIdentifier(), guide, false);
        if (sendMessage) {
            sendMyScheduleMessage(context);
        }
    }

    /**
     * Takes the session off My Schedule, cancels its reminder and tells the schedule screens.
     */
    public static void removeSchedule(Context context, GuideEvent event, String productIdentifier) {
        MyScheduleItemDao dao = getMySchedule(context);
        // Every item for the event is deleted, including any duplicates.
        dao.deleteInTx(dao.queryBuilder().where(MyScheduleItemDao.Properties.EventId.eq(event.getId())).list());
        ScheduleReminderUtil.cancelEventAlertAlarm(context, ReminderReceiver.class, event.getId(), event.getName(), productIdentifier);
        // Limited sessions are also unregistered through LimitedRegistrationInteractor.
        if (isLimitedEvent(event)) {
            LimitedRegistrationInteractor.unregister(context, event);
        }
        sendMyScheduleMessage(context);
    }

    /**
     * Brings the user's schedule of the open guide from the server, when signed in: the sessions
     * the organizer put there and those the user registered for or waits for.
     */
    public static void syncDown(Context context, BaseSessionState state) {
        Guide guide = GlobalsUtil.GUIDE;
        // Nothing is fetched when no guide is open or the state has no data.
        if (guide == null || state.getData() == null) {
            return;
        }
        // The callback holds the application context, since it can run after the caller has gone.
        Context app = context.getApplicationContext();
        RetrofitProvider.newApi(ScheduleApi.class, Settings.getAPIHost(app)).mySchedule(guide.getGuideId(), state.getData())
                .enqueue(new Callback<List<MyScheduleItem>>() {
                    @Override
                    public void onResponse(Call<List<MyScheduleItem>> call, Response<List<MyScheduleItem>> response) {
                        // An unsuccessful response leaves the local schedule as it is.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        MyScheduleItemDao dao = getMySchedule(app);
                        // Items are only added or updated here. Local items missing from the
                        // response are kept.
                        for (MyScheduleItem remote : response.body()) {
                            MyScheduleItem item = getItem(dao, remote.getEventId());
                            if (item == null) {
                                item = remote;
                                // The id is cleared so the local database assigns its own, and new
                                // items start with no reminder.
                                item.setId(null);
                                item.setGuideId(guide.getGuideId());
                                item.setReminderMinutesBefore(0);
                            }
                            // Existing items keep their id and reminder; only preset and
                            // waitlisted follow the server.
                            item.setPreset(remote.getPreset());
                            item.setWaitlisted(remote.getWaitlisted());
                            dao.insertOrReplace(item);
                        }
                        sendMyScheduleMessage(app);
                    }

                    @Override
                    public void onFailure(Call<List<MyScheduleItem>> call, Throwable t) {
                        CrashLogger.logException(t);
                    }
                });
    }

    /**
     * The "MY_SCHEDULE_ITEM" message: a broadcast within the app with that action.
     */
    public static void sendMyScheduleMessage(Context context) {
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent(MY_SCHEDULE_ITEM).setPackage(context.getPackageName()));
    }

    /**
     * The session's tracks that have a colour, in the order the session names them.
     */
    public static List<GuideTrack> getColoredTracks(GuideEvent event, GuideTrackDao dao) {
        List<GuideTrack> tracks = new ArrayList<>();
        for (Long id : parseIds(event.getTracks())) {
            GuideTrack track = dao.load(id);
            // Unknown tracks and tracks without a colour are skipped, so the list can be shorter
            // than the ids.
            if (track != null && !TextUtils.isEmpty(track.getHexValue())) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    public static List<Integer> getTrackColors(GuideEvent event, GuideTrackDao dao) {
        List<Integer> colors = new ArrayList<>();
        for (GuideTrack track : getColoredTracks(event, dao)) {
            // The hex value must be a form Color.parseColor accepts, such as #RRGGBB, or it
            // throws.
            colors.add(Color.parseColor(track.getHexValue()));
        }
        return colors;
    }
}
