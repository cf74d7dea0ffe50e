/*
 * Drives the app under Robolectric from its launcher activity into ScheduleActivity and checks
 * what the user sees and what each action stores. launch and open keep each activity controller in
 * the static OPENED list, which the @After method uses to destroy the activities before it resets
 * the session, permission and clock. Waiting uses settle, which polls a condition while idling the
 * main looper; idle is settle with a fixed ten rounds. Lookups go from the activity's first
 * fragment to the day page whose "date" argument matches, then to its RecyclerView and
 * ScheduleAdapter rows. Dialog helpers act on the latest shown dialog.
 */
package com.sydato.android.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ViewAllGuestActivity;
import com.sydato.android.app.activity.guide.details.session.*;
import com.sydato.android.feature.user.profile.*;
import com.sydato.android.session_verification.*;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.network.*;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.event.DaySelectedEvent;
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter;
import com.sydato.persistence.*;
import com.sydato.persistence.guide.*;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.ui.util.ColorUtil;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.joda.time.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import static com.sydato.android.schedule.util.ScheduleUtil.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ScheduleActivityTest {
    /**
     * Static so launch and open, both static, can record controllers; the list is cleared after
     * each test.
     */
    private static final List<ActivityController<ScheduleActivity>> OPENED = new ArrayList<>();
    /**
     * The three dates are the guide's days, in tab order 0 to 2; the other constants are session
     * titles as shown on the rows.
     */
    private static final String D1 = "2030-06-10", D2 = "2030-06-11", D3 = "2030-06-12", COFFEE = "Registration and Welcome Coffee",
            KEYNOTE = "Opening Keynote", WORKSHOP = "Design Systems Workshop", HACKATHON = "Overnight Hackathon", PANEL = "Mobile Apps Panel";
    private final Application app = RuntimeEnvironment.getApplication();
    private ScheduleActivity activity;

    /** Opens the app's MAIN activity, then the schedule it hands over to, and lets it load. */
    public static ScheduleActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent names the app's MAIN activity; building and setting it up
        // lets it start the schedule, whose intent is then taken from the shadow application.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static ScheduleActivity open(Intent intent) {
        // setup runs the activity through create, start and resume before idle lets its first
        // loads finish.
        OPENED.add(Robolectric.buildActivity(ScheduleActivity.class, intent).setup());
        idle();
        return OPENED.get(OPENED.size() - 1).get();
    }

    private static void idle() {
        // The condition turns true on its eleventh check, so settle runs exactly ten rounds of 20
        // ms sleep plus a looper idle.
        int[] rounds = {0};
        settle(() -> ++rounds[0] > 10);
    }

    private static void settle(BooleanSupplier done) {
        // Up to 100 rounds, about two seconds, stopping as soon as done holds; it does not fail on
        // timeout, leaving that to the assertion that follows.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns interruption into a test failure, since the callers' lambdas cannot throw
                // checked exceptions.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts on screen, the rows of a list under their sticky headers. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view, or one with no part on screen, is skipped along with its whole subtree,
        // so off-screen pages and scrolled-away rows add nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition doubles as the type check: a plain View has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ScheduleAdapter) {
                int position = ((RecyclerView) view).getChildAdapterPosition(child);
                ScheduleAdapter rows = (ScheduleAdapter) ((RecyclerView) view).getAdapter();
                // Mirrors the sticky header grouping: a header label in brackets goes before a row
                // only when it is the first row or its header id differs from the row above. For
                // example, two keynote-hour rows in a row produce one "[9:00 AM]".
                if (position == 0 || rows.getHeaderId(position) != rows.getHeaderId(position - 1)) {
                    texts.add("[" + rows.getRowData().get(position).headerText + "]");
                }
            }
            collect(child, texts);
        }
    }

    @After
    public void closeSignOutAndRestoreClock() {
        // queued loads would reopen the app database for this test's application
        for (ActivityController<ScheduleActivity> opened : OPENED) {
            // Each opened schedule is paused, stopped and destroyed in turn, so no live activity
            // starts new loads during the reset below.
            opened.pause().stop().destroy();
        }
        OPENED.clear();
        boolean[] drained = {false};
        LocalDate day = LocalDate.parse(D3);
        // A load of the last day is queued with queueSerial and its listener only sets a flag;
        // settle then waits up to about two seconds for that flag.
        LoadItems.getLoadAll(new EventsForDateQuery(day, 4, 101, new ArrayList<>()), day, 4, GuideSet.get().getDownloadedWithId(101),
                app, rows -> drained[0] = true, false).queueSerial();
        settle(() -> drained[0]);
        // Undoes what tests set: the session data set in the limited-session test, the
        // attendee-verify permission, and the fixed clock from setNow.
        BaseSessionState.getInstance().setData(null);
        PermissionManager.getInstance().setPermission("demo-guide", GBPermission.GUIDE_VERIFY_ATTENDEE, false);
        DateTimeUtils.setCurrentMillisSystem();
    }

    private RecyclerView list(String day) {
        // Day pages are child fragments of the activity's first fragment; only pages whose view
        // exists are matched, so a page the pager has not built yet yields null.
        for (Fragment page : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page.getView() != null && LocalDate.parse(day).equals(page.getArguments().getSerializable("date"))) {
                return page.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    private List<String> titles(String day) {
        RecyclerView list = list(day);
        List<String> titles = new ArrayList<>();
        // An absent, adapterless or hidden list counts as no rows, so assertRows with no titles
        // passes for a day the filter emptied.
        if (list != null && list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            for (ScheduleRowData row : ((ScheduleAdapter) list.getAdapter()).getRowData()) {
                titles.add(row.title);
            }
        }
        return titles;
    }

    private void assertRows(String day, String... titles) {
        // Waits for the expected titles, then asserts, so a mismatch still present after about two
        // seconds fails with both lists in the message.
        settle(() -> Arrays.asList(titles).equals(titles(day)));
        assertEquals(Arrays.asList(titles), titles(day));
    }

    private ScheduleRowData row(String day, String title) {
        settle(() -> titles(day).contains(title));
        // Looks the row up by its position among the titles, after waiting until that title is
        // present.
        return ((ScheduleAdapter) list(day).getAdapter()).getRowData().get(titles(day).indexOf(title));
    }

    /** Taps the add/remove button of a row. */
    private void tapAdd(String day, String title) {
        // Called only for its wait, so the row exists before its view holder is fetched by the
        // same position.
        row(day, title);
        list(day).findViewHolderForAdapterPosition(titles(day).indexOf(title)).itemView.findViewById(R.id.rowAdd).performClick();
        idle();
    }

    private static View withText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text contained in a view, ignoring case, within the latest
        // dialog; get(0) throws when nothing matches, so a bare call works as a check that the
        // dialog shows the text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void answer(int button) {
        // Clicks one of the latest AlertDialog's buttons, such as BUTTON_POSITIVE or
        // BUTTON_NEGATIVE, then idles.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    private MenuItem filter() {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.track_filter);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private void select(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.scheduleBottomNav)).setSelectedItemId(id);
        idle();
    }

    private static void setNow(String time) {
        // Fixes the Joda-Time clock at the given local time; the @After method restores the system
        // clock.
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime.parse(time).toDate().getTime());
    }

    @Test
    public void appOpensTheDemoScheduleAndBrowsesDays() throws Exception {
        activity = launch();
        assertEquals("Schedule", title());
        TabLayout tabs = activity.findViewById(R.id.dayTabbedView);
        // One tab for each of D1, D2 and D3.
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertRows(D1, COFFEE, KEYNOTE, WORKSHOP, HACKATHON);
        // a day page whose view is made anew shows its rows again
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        assertRows(D1, COFFEE, KEYNOTE, WORKSHOP, HACKATHON);
        List<String> texts = visibleTexts(activity);
        // Header labels appear in brackets as collect adds them; "[8:00 AM]" is the header over
        // the first rows of June 10.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mon, Jun 10", "[8:00 AM]", KEYNOTE, "Main Hall", "My Schedule", "Now")));

        // Selecting a tab moves the pager, and below, moving the pager selects the tab, so the two
        // stay in step both ways.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertRows(D2, "Exhibition Hall", HACKATHON, PANEL, "Networking Lunch", "After Party");
        assertEquals("All Day", row(D2, "Exhibition Hall").headerText);

        pager.setCurrentItem(2);
        idle();
        assertTrue(tabs.getTabAt(2).isSelected());
        assertRows(D3, "Closing Talk");

        // Tapping a session row starts SessionDetailsActivity with the row's id in the "sessionId"
        // extra.
        list(D3).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals((long) row(D3, "Closing Talk").id, details.getLongExtra("sessionId", -1));
    }

    /** Signs a demo user in from the avatar, back on the schedule then; what it opened by itself. */
    private Intent signInAndReturn(String name) {
        // Clears the current user, so the avatar menu leads to the profile screen, where the
        // sign-in is done.
        AccountUtil.setCurrentUser(app, null);
        shadowOf(activity).clickMenuItem(R.id.avatarMenu);
        ProfileTest.signIn(Robolectric.buildActivity(UserProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(),
                name + "@example.com", name + "-demo");
        settle(() -> GlobalsUtil.CURRENT_USER != null);
        // Pausing and resuming the first schedule makes it act on the new user; whatever it then
        // starts is returned, or null if nothing starts within settle's wait.
        OPENED.get(0).pause().resume();
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheGuideScreensAndAnAttendanceManagerIsToldOnceAndGetsTheSessionTools() throws Exception {
        activity = launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        List<String> opened = new ArrayList<>();
        // Menu ids 3 to 9 are the guide's seven menu entries; for each, the title, the started
        // screen's simple class name (package stripped by the regex) and its "id" extra are
        // recorded.
        for (int id = 3; id <= 9; id++) {
            menu.performIdentifierAction(id, 0);
            Intent screen = shadowOf(app).getNextStartedActivity();
            opened.add(menu.findItem(id).getTitle() + ": " + screen.getComponent().getClassName().replaceAll(".*\\.", "") + " " + screen.getExtras().get("id"));
        }
        assertEquals(Arrays.asList("Audio Tour: TourActivity 1", "Event Feedback: SurveyActivity 1", "Session Ratings: SurveyActivity 2",
                "Daily Check-in: SurveyActivity 3", "Pre-event Poll: SurveyActivity 4", "Venue Survey: SurveyActivity 5", "My QR Code: IdentityActivity null"), opened);

        // A plain user triggers no screen, and the session details for session 3 show no session
        // tools.
        assertNull(signInAndReturn("ada"));
        assertNull(SessionDetailsActivityTest.open(3).getSupportFragmentManager().findFragmentById(R.id.sessionTools));
        // This user is an attendance manager: signing in opens the role-granted screen, and
        // resuming again starts nothing more, so the notice is shown only once.
        assertEquals(AttendanceManagerRoleGrantedActivity.class.getName(), signInAndReturn("ben").getComponent().getClassName());
        OPENED.get(0).pause().resume();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        SessionDetailsActivity details = SessionDetailsActivityTest.open(3);
        details.findViewById(R.id.scanAttendeeCode).performClick();
        SessionDetailsActivityTest.assertOpensSessionScreen(details, SessionVerificationActivity.class);
        details.findViewById(R.id.viewAttendanceRecord).performClick();
        SessionDetailsActivityTest.assertOpensSessionScreen(details, AttendanceRecordActivity.class);
    }

    @Test
    public void addedWithReminderOnMyScheduleUntilRemoved() throws Exception {
        activity = launch();
        tapAdd(D1, KEYNOTE);
        // Adding opens a reminder dialog; choosing 15 minutes schedules an alarm and marks the row
        // added.
        click(withText("15 minutes before"));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        settle(() -> row(D1, KEYNOTE).isAdded);
        assertEquals("15 minutes before", row(D1, KEYNOTE).alarmText);

        select(R.id.mySchedule);
        assertEquals("My Schedule", title());
        assertRows(D1, KEYNOTE);
        // On My Schedule the same tap removes the session, leaving the empty view and its
        // no-events message.
        tapAdd(D1, KEYNOTE);
        settle(() -> activity.findViewById(R.id.empty).isShown());
        assertFalse(isAddedToMySchedule(app, 2));
        assertTrue(visibleTexts(activity).contains(app.getString(R.string.MY_SCHEDULE_NO_EVENTS)));

        select(R.id.schedule);
        assertEquals("Schedule", title());
        assertRows(D1, COFFEE, KEYNOTE, WORKSHOP, HACKATHON);
    }

    @Test
    public void overlapAsksFirstCancelledReminderAddsNothing() throws Exception {
        activity = launch();
        // Event 5 spans into June 11, so adding it on June 10 makes it show as added on the D2
        // page too.
        tapAdd(D1, HACKATHON);
        click(withText("No reminder"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle(() -> row(D2, HACKATHON).isAdded);

        tapAdd(D2, PANEL);
        // Adding the panel, which overlaps the hackathon, first shows a conflict dialog that names
        // it.
        withText(HACKATHON);  // the conflict dialog names it
        answer(AlertDialog.BUTTON_NEGATIVE);
        tapAdd(D2, PANEL);
        // Confirming the conflict moves on to the reminder dialog; cancelling that dialog adds
        // nothing.
        answer(AlertDialog.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(isAddedToMySchedule(app, 6));

        tapAdd(D2, PANEL);
        // Only after confirming and then choosing a reminder is event 6 saved to the schedule.
        answer(AlertDialog.BUTTON_POSITIVE);
        click(withText("1 hour before"));
        assertTrue(isAddedToMySchedule(app, 6));
    }

    @Test
    public void limitedSessionRegistersOrWaitlistsWhenFull() throws Exception {
        setNow("2030-06-05T12:00");
        // nanoTime gives a different session value on each run.
        BaseSessionState.getInstance().setData("limited-" + System.nanoTime());
        activity = launch();
        // the user's schedule on the server brings the organizer's preset session, which stays
        settle(() -> row(D1, COFFEE).isPreset);
        // Removing a preset session is refused with a toast, and it stays on the schedule.
        tapAdd(D1, COFFEE);
        assertEquals(app.getString(R.string.PRESET_SESSION), ShadowToast.getTextOfLatestToast());

        tapAdd(D1, WORKSHOP);
        settle(() -> row(D1, WORKSHOP).isAdded);
        GuideEventDao events = Persistence.GUIDE_SESSION.get(101).getGuideEventDao();
        int registered = events.load(3L).getRegisteredAttendees();
        // Registering updates the stored count of event 3, whose capacity is 20, so it exceeds 12
        // here; the user is registered, not waitlisted.
        assertTrue(registered > 12);
        assertFalse(isOnWaitlist(app, 3));
        tapAdd(D1, WORKSHOP);
        withText(app.getString(R.string.UNREGISTER_TITLE));
        answer(AlertDialog.BUTTON_POSITIVE);
        settle(() -> events.load(3L).getRegisteredAttendees() < registered);
        assertFalse(isAddedToMySchedule(app, 3));

        GuideEvent workshop = events.load(3L);
        // Setting the local count to the capacity of 20 makes the next add put the user on the
        // waitlist instead of registering.
        workshop.setRegisteredAttendees(20);
        events.update(workshop);
        tapAdd(D1, WORKSHOP);
        settle(() -> isOnWaitlist(app, 3));
        assertTrue(isOnWaitlist(app, 3));
        settle(() -> row(D1, WORKSHOP).isAdded);
        tapAdd(D1, WORKSHOP);
        withText(app.getString(R.string.UNWAITLIST_TITLE));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(isAddedToMySchedule(app, 3));

        // full on the server, not by the app's count: the user waits, the row shows the server's count
        RegistrationApi api = RetrofitProvider.newBuilderApi(RegistrationApi.class);
        // The empty loop registers extra attendees on the server until it refuses one; "full-"
        // plus i gives each a different name.
        for (int i = 0; api.register(101, 3, "full-" + i).execute().isSuccessful(); i++) {
        }
        // The server is full while the local count is still below 20, so waitlisting this time
        // rests on the server's answer.
        assertTrue(events.load(3L).getRegisteredAttendees() < 20);
        tapAdd(D1, WORKSHOP);
        settle(() -> isOnWaitlist(app, 3));
        // After the attempt the stored count is the server's figure of 20.
        assertEquals(20, (int) events.load(3L).getRegisteredAttendees());
    }

    @Test
    public void trackFilterNarrowsDaysAndClears() throws Exception {
        activity = launch();
        // The filter item's action view opens the track dialog; a track is toggled by clicking the
        // parent row of its label.
        click(filter().getActionView());
        click((View) withText("Workshops").getParent());
        click(withText("Apply"));
        assertRows(D1, WORKSHOP, HACKATHON);
        // Posting DaySelectedEvent moves the pager to June 12, where the Workshops filter leaves
        // no rows and shows the empty scroll view.
        new DaySelectedEvent(LocalDate.parse(D3)).post();
        idle();
        assertRows(D3);
        assertTrue(((View) list(D3).getParent()).findViewById(R.id.emptyScroll).isShown());

        click(filter().getActionView());
        // Reopening the filter shows the saved choice: Workshops checked, Expo not.
        assertTrue(((View) withText("Workshops").getParent()).findViewById(R.id.filterCheck).isShown());
        assertFalse(((View) withText("Expo").getParent()).findViewById(R.id.filterCheck).isShown());
        click(withText("Clear"));
        assertRows(D3, "Closing Talk");
    }

    @Test
    public void nowShowsTodayOrNearestDayAndSaysWhenOff() throws Exception {
        activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        // Without setNow the system clock applies, and the test expects it to fall before June 10:
        // "Now" goes to the first day with the before-event toast.
        shadowOf(activity).clickMenuItem(R.id.now);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(app.getString(R.string.NOW_BEFORE_EVENT), ShadowToast.getTextOfLatestToast());

        setNow("2030-06-11T09:30");
        shadowOf(activity).clickMenuItem(R.id.now);
        idle();
        assertEquals(1, pager.getCurrentItem());

        // A time after the last day lands on the last page, index 2, with the after-event toast.
        setNow("2030-07-01T09:30");
        shadowOf(activity).clickMenuItem(R.id.now);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getString(R.string.NOW_AFTER_EVENT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAdHocItemAppearsOnItsDay() throws Exception {
        activity = launch();
        activity.findViewById(R.id.meetingAdd).performClick();
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreateAdHocEventActivity create = Robolectric.buildActivity(CreateAdHocEventActivity.class, form).setup().get();
        ((EditText) create.findViewById(R.id.adHocDate)).setText(D3);
        ((EditText) create.findViewById(R.id.adHocStart)).setText("13:00");
        ((EditText) create.findViewById(R.id.adHocEnd)).setText("14:00");
        create.findViewById(R.id.adHocSave).performClick();
        // Saving without a title shows the invalid-item toast and keeps the form open.
        assertEquals(app.getString(R.string.ADHOC_INVALID), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.adHocTitle)).setText("Coffee with Sam");
        create.findViewById(R.id.adHocSave).performClick();
        // The form's result is handed back to the schedule by hand; it then jumps to D3, index 2,
        // and lists the new item first.
        shadowOf(activity).receiveResult(form, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertRows(D3, "Coffee with Sam", "Closing Talk");
        assertTrue(row(D3, "Coffee with Sam").isAdHocEvent);
        list(D3).findViewHolderForAdapterPosition(0).itemView.performClick();
        // An ad hoc row opens ViewAllGuestActivity, not the session details.
        assertEquals(ViewAllGuestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackPageShowsNameColourAndItsSessions() throws Exception {
        ScheduleActivity schedule = launch();
        // Starting with track 2 opens a second schedule, recorded in OPENED, that shows only that
        // track.
        ScheduleActivity.start(schedule, Persistence.GUIDE_SESSION.get(101).getGuideTrackDao().load(2L));
        activity = open(shadowOf(schedule).getNextStartedActivity());

        assertEquals("Workshops", title());
        LayerDrawable logo = (LayerDrawable) ((Toolbar) activity.findViewById(R.id.action_bar)).getLogo();
        // The expected tint is the track colour 0xFF2E7D32 run through
        // lightenOrDarkenColorByAmount with 0.01, applied with MULTIPLY to the logo's track layer.
        int fill = ColorUtil.lightenOrDarkenColorByAmount(0xFF2E7D32, 0.01f, true);
        assertEquals(new PorterDuffColorFilter(fill, PorterDuff.Mode.MULTIPLY), ((GradientDrawable) logo.findDrawableByLayerId(R.id.track)).getColorFilter());
        // A track page has no ad hoc add button and no track filter, and its June 10 rows match
        // the Workshops filter.
        assertFalse(activity.findViewById(R.id.meetingAdd).isShown());
        assertFalse(filter().isVisible());
        assertRows(D1, WORKSHOP, HACKATHON);
    }
}
