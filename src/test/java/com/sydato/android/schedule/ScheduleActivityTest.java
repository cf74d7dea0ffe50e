package com.sydato.android.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.network.EventsForDateQuery;
import com.sydato.android.network.LoadItems;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.event.DaySelectedEvent;
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter;
import com.sydato.android.schedule.filter.FilterItemView;
import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.android.schedule.picker.ui.month.MonthViewPager;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.ui.util.ColorUtil;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.EditText;

import java.util.Arrays;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ScheduleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app's MAIN activity, then the screen it hands over to, and lets it load. */
    public static ScheduleActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static final List<ActivityController<ScheduleActivity>> OPENED = new ArrayList<>();

    static ScheduleActivity open(Intent intent) {
        OPENED.add(Robolectric.buildActivity(ScheduleActivity.class, intent).setup());
        idle();
        return OPENED.get(OPENED.size() - 1).get();
    }

    /** Lets the loads and calls in flight finish. */
    static void idle() {
        int[] rounds = {0};
        settle(() -> ++rounds[0] > 10);
    }

    static void settle(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts on screen, each list's rows under their sticky headers. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            RecyclerView.Adapter<?> adapter = view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() : null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (adapter instanceof ScheduleAdapter) {
                    int position = ((RecyclerView) view).getChildAdapterPosition(child);
                    ScheduleAdapter rows = (ScheduleAdapter) adapter;
                    if (position == 0 || rows.getHeaderId(position) != rows.getHeaderId(position - 1)) {
                        texts.add("[" + rows.getRowData().get(position).headerText + "]");
                    }
                }
                collect(child, texts);
            }
        }
    }

    @After
    public void signOutAndRestoreClock() {
        // the loads still queued would reopen the app database of this test's application
        for (ActivityController<ScheduleActivity> opened : OPENED) {
            opened.pause().stop().destroy();
        }
        OPENED.clear();
        boolean[] drained = {false};
        LocalDate day = LocalDate.parse("2030-06-12");
        LoadItems.getLoadAll(new EventsForDateQuery(day, 4, 101, new ArrayList<>()), day, 4, GuideSet.get().getDownloadedWithId(101),
                app, rows -> drained[0] = true, false).queueSerial();
        settle(() -> drained[0]);
        BaseSessionState.getInstance().setData(null);
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static ScheduleContainerFragment container(ScheduleActivity activity) {
        return (ScheduleContainerFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static RecyclerView list(ScheduleActivity activity, String day) {
        for (Fragment page : container(activity).getChildFragmentManager().getFragments()) {
            if (page.getView() != null && LocalDate.parse(day).equals(page.getArguments().getSerializable("date"))) {
                return page.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    private static List<ScheduleRowData> rows(ScheduleActivity activity, String day) {
        RecyclerView list = list(activity, day);
        return list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE
                ? new ArrayList<>() : ((ScheduleAdapter) list.getAdapter()).getRowData();
    }

    private static List<String> titles(ScheduleActivity activity, String day) {
        List<String> titles = new ArrayList<>();
        for (ScheduleRowData row : rows(activity, day)) {
            titles.add(row.title);
        }
        return titles;
    }

    private static void assertRows(ScheduleActivity activity, String day, String... titles) {
        settle(() -> Arrays.asList(titles).equals(titles(activity, day)));
        assertEquals(Arrays.asList(titles), titles(activity, day));
    }

    private static ScheduleRowData row(ScheduleActivity activity, String day, String title) {
        settle(() -> titles(activity, day).contains(title));
        return rows(activity, day).get(titles(activity, day).indexOf(title));
    }

    /** Taps the add/remove button of a row on screen. */
    private static void tapAdd(ScheduleActivity activity, String day, String title) {
        row(activity, day, title);
        RecyclerView list = list(activity, day);
        list.findViewHolderForAdapterPosition(titles(activity, day).indexOf(title)).itemView.findViewById(R.id.rowAdd).performClick();
        idle();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void clickText(View root, String text) {
        withText(root, text).performClick();
        idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static void remind(String option) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
    }

    private static MenuItem filter(ScheduleActivity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.track_filter);
    }

    private static String title(ScheduleActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theAppOpensTheDemoGuidesScheduleWhoseDaysBrowseInPickerAndPager() {
        ScheduleActivity activity = launch();

        assertEquals("Schedule", title(activity));
        TabLayout tabs = activity.findViewById(R.id.dayTabbedView);
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertRows(activity, "2030-06-10", "Registration and Welcome Coffee", "Opening Keynote", "Design Systems Workshop", "Overnight Hackathon");
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mon, Jun 10", "[8:00 AM]", "Opening Keynote", "Main Hall", "My Schedule", "Now")));

        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertRows(activity, "2030-06-11", "Exhibition Hall", "Overnight Hackathon", "Mobile Apps Panel", "Networking Lunch", "After Party");
        assertEquals("All Day", row(activity, "2030-06-11", "Exhibition Hall").headerText);

        pager.setCurrentItem(2);
        idle();
        assertEquals(LocalDate.parse("2030-06-12"), ((MonthViewPager) activity.findViewById(R.id.monthPagerView)).getSelectedDate());
        assertTrue(tabs.getTabAt(2).isSelected());
        assertRows(activity, "2030-06-12", "Closing Talk");
    }

    @Test
    public void aSessionAddedWithAReminderIsOnMyScheduleUntilRemoved() {
        ScheduleActivity activity = launch();
        tapAdd(activity, "2030-06-10", "Opening Keynote");
        remind("15 minutes before");

        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        settle(() -> row(activity, "2030-06-10", "Opening Keynote").isAdded);
        assertEquals("15 minutes before", row(activity, "2030-06-10", "Opening Keynote").alarmText);

        ((BottomNavigationView) activity.findViewById(R.id.scheduleBottomNav)).setSelectedItemId(R.id.mySchedule);
        idle();
        assertEquals("My Schedule", title(activity));
        assertRows(activity, "2030-06-10", "Opening Keynote");

        tapAdd(activity, "2030-06-10", "Opening Keynote");
        settle(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertFalse(ScheduleUtil.isAddedToMySchedule(app, 2));
        assertTrue(visibleTexts(activity).contains(app.getString(R.string.MY_SCHEDULE_NO_EVENTS)));

        ((BottomNavigationView) activity.findViewById(R.id.scheduleBottomNav)).setSelectedItemId(R.id.schedule);
        idle();
        assertEquals("Schedule", title(activity));
        assertRows(activity, "2030-06-10", "Registration and Welcome Coffee", "Opening Keynote", "Design Systems Workshop", "Overnight Hackathon");
    }

    @Test
    public void anOverlappingSessionAsksFirstAndACancelledReminderAddsNothing() {
        ScheduleActivity activity = launch();
        tapAdd(activity, "2030-06-10", "Overnight Hackathon");
        remind("No reminder");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle(() -> row(activity, "2030-06-11", "Overnight Hackathon").isAdded);

        tapAdd(activity, "2030-06-11", "Mobile Apps Panel");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answer(AlertDialog.BUTTON_NEGATIVE);
        tapAdd(activity, "2030-06-11", "Mobile Apps Panel");
        answer(AlertDialog.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(ScheduleUtil.isAddedToMySchedule(app, 6));

        tapAdd(activity, "2030-06-11", "Mobile Apps Panel");
        answer(AlertDialog.BUTTON_POSITIVE);
        remind("1 hour before");
        assertTrue(ScheduleUtil.isAddedToMySchedule(app, 6));
    }

    @Test
    public void aLimitedSessionRegistersOnTheServerOrWaitlistsWhenFull() {
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime.parse("2030-06-05T12:00").toDate().getTime());
        BaseSessionState.getInstance().setData("limited-" + System.nanoTime());
        ScheduleActivity activity = launch();
        // the organizer's preset session arrives with the user's schedule and can't be taken off
        settle(() -> row(activity, "2030-06-10", "Registration and Welcome Coffee").isPreset);
        tapAdd(activity, "2030-06-10", "Registration and Welcome Coffee");
        assertEquals(app.getString(R.string.PRESET_SESSION), ShadowToast.getTextOfLatestToast());

        tapAdd(activity, "2030-06-10", "Design Systems Workshop");
        settle(() -> row(activity, "2030-06-10", "Design Systems Workshop").isAdded);
        GuideEventDao events = Persistence.GUIDE_SESSION.get(101).getGuideEventDao();
        int registered = events.load(3L).getRegisteredAttendees();
        assertTrue(registered > 12);
        assertFalse(ScheduleUtil.isOnWaitlist(app, 3));

        tapAdd(activity, "2030-06-10", "Design Systems Workshop");
        answer(AlertDialog.BUTTON_POSITIVE);
        settle(() -> events.load(3L).getRegisteredAttendees() < registered);
        assertFalse(ScheduleUtil.isAddedToMySchedule(app, 3));

        GuideEvent workshop = events.load(3L);
        workshop.setRegisteredAttendees(20);
        events.update(workshop);
        tapAdd(activity, "2030-06-10", "Design Systems Workshop");
        settle(() -> ScheduleUtil.isOnWaitlist(app, 3));
        assertTrue(ScheduleUtil.isOnWaitlist(app, 3));
        settle(() -> row(activity, "2030-06-10", "Design Systems Workshop").isAdded);
        tapAdd(activity, "2030-06-10", "Design Systems Workshop");
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.UNWAITLIST_TITLE));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ScheduleUtil.isAddedToMySchedule(app, 3));
    }

    @Test
    public void theTrackFilterNarrowsTheDaysAndClears() {
        ScheduleActivity activity = launch();
        filter(activity).getActionView().performClick();
        idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) withText(sheet, "Workshops").getParent()).performClick();
        sheet.findViewById(R.id.filterApply).performClick();
        idle();

        assertRows(activity, "2030-06-10", "Design Systems Workshop", "Overnight Hackathon");
        assertEquals("2", container(activity).getArguments().getString("tracks"));
        new DaySelectedEvent(LocalDate.parse("2030-06-12")).post();
        idle();
        assertRows(activity, "2030-06-12");
        assertEquals(View.VISIBLE, ((View) list(activity, "2030-06-12").getParent()).findViewById(R.id.emptyScroll).getVisibility());

        filter(activity).getActionView().performClick();
        idle();
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, ((View) withText(sheet, "Workshops").getParent()).findViewById(R.id.filterCheck).getVisibility());
        assertEquals(View.INVISIBLE, ((View) withText(sheet, "Expo").getParent()).findViewById(R.id.filterCheck).getVisibility());
        sheet.findViewById(R.id.filterClear).performClick();
        idle();
        assertRows(activity, "2030-06-12", "Closing Talk");
    }

    @Test
    public void nowShowsTodayOrTheNearestDayAndSaysWhenTheEventIsNotOn() {
        ScheduleActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        idle();
        shadowOf(activity).clickMenuItem(R.id.now);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(app.getString(R.string.NOW_BEFORE_EVENT), ShadowToast.getTextOfLatestToast());

        DateTimeUtils.setCurrentMillisFixed(LocalDateTime.parse("2030-06-11T09:30").toDate().getTime());
        shadowOf(activity).clickMenuItem(R.id.now);
        idle();
        assertEquals(1, pager.getCurrentItem());

        DateTimeUtils.setCurrentMillisFixed(LocalDateTime.parse("2030-07-01T09:30").toDate().getTime());
        shadowOf(activity).clickMenuItem(R.id.now);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getString(R.string.NOW_AFTER_EVENT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAdHocItemAppearsOnItsDay() {
        ScheduleActivity activity = launch();
        activity.findViewById(R.id.meetingAdd).performClick();
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreateAdHocEventActivity create = Robolectric.buildActivity(CreateAdHocEventActivity.class, form).setup().get();
        ((EditText) create.findViewById(R.id.adHocDate)).setText("2030-06-12");
        ((EditText) create.findViewById(R.id.adHocStart)).setText("13:00");
        ((EditText) create.findViewById(R.id.adHocEnd)).setText("14:00");
        create.findViewById(R.id.adHocSave).performClick();
        assertFalse(create.isFinishing());
        assertEquals(app.getString(R.string.ADHOC_INVALID), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.adHocTitle)).setText("Coffee with Sam");
        create.findViewById(R.id.adHocSave).performClick();
        assertTrue(create.isFinishing());
        shadowOf(activity).receiveResult(form, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        idle();

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertRows(activity, "2030-06-12", "Coffee with Sam", "Closing Talk");
        assertTrue(row(activity, "2030-06-12", "Coffee with Sam").isAdHocEvent);
    }

    @Test
    public void aTracksPageShowsItsNameColourAndSessionsOnly() {
        ScheduleActivity schedule = launch();
        ScheduleActivity.start(schedule, Persistence.GUIDE_SESSION.get(101).getGuideTrackDao().load(2L));
        ScheduleActivity activity = open(shadowOf(schedule).getNextStartedActivity());

        assertEquals("Workshops", title(activity));
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        GradientDrawable dot = (GradientDrawable) ((LayerDrawable) toolbar.getLogo()).findDrawableByLayerId(R.id.track);
        int fill = ColorUtil.lightenOrDarkenColorByAmount(0xFF2E7D32, 0.01f, true);
        assertEquals(new PorterDuffColorFilter(fill, PorterDuff.Mode.MULTIPLY), dot.getColorFilter());
        assertEquals(View.GONE, activity.findViewById(R.id.meetingAdd).getVisibility());
        assertFalse(filter(activity).isVisible());
        assertRows(activity, "2030-06-10", "Design Systems Workshop", "Overnight Hackathon");
    }
}
