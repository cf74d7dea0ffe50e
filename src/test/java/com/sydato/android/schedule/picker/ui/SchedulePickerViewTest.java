/*
 * Robolectric tests that lay out the schedule picker in week, month and short modes and check what
 * each day cell or tab shows. show() inflates the layout, feeds the picker two date lists, picks a
 * mode and a selected day, then runs the main looper so layout and paging settle. cell() finds the
 * DayView for a date on the page that is on screen. Selection is observed through DaySelectedEvent
 * posts on the default EventBus, which onEvent collects into a list; the first test registers for
 * them and unregister() drops the subscription after each test.
 */
package com.sydato.android.schedule.picker.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.schedule.event.DaySelectedEvent;
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView;
import com.sydato.android.schedule.picker.ui.month.MonthViewPager;
import com.sydato.module_common.activity.ObservableActivity;

import java.time.Duration;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulePickerViewTest {
    private final ObservableActivity activity = Robolectric.buildActivity(ObservableActivity.class).setup().get();
    /**
     * Days reported by DaySelectedEvent, in the order they were posted; only the first test
     * registers, so it stays empty in the others.
     */
    private final List<LocalDate> selected = new ArrayList<>();
    private SchedulePickerView picker;

    @Subscribe
    public void onEvent(DaySelectedEvent event) {
        selected.add(event.getDay());
    }

    /**
     * Runs after every test so this instance does not keep receiving events in later tests; the
     * other tests call it without having registered.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static LocalDate day(String date) {
        return LocalDate.parse(date);
    }

    private void show(SchedulePickerView.Mode mode, String date) {
        activity.setContentView(R.layout.schedule_picker);
        picker = activity.findViewById(R.id.schedule_picker);
        // Per the assertions below, days in the first list show the event dot (06-28, 07-01),
        // while days from 06-28 through 07-02 count as enabled (06-29 is enabled without a dot,
        // 06-27 and 07-03 are not).
        picker.setDates(Arrays.asList(day("2030-06-28"), day("2030-07-01")),
                Arrays.asList(day("2030-06-28"), day("2030-06-30"), day("2030-07-02")));
        picker.setPickerMode(mode);
        picker.setSelectedDate(day(date), false);
        // Advances the paused main looper by half a second so posted layout and paging work runs
        // before any cell is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private DayView cell(String date) {
        MonthViewPager pager = activity.findViewById(R.id.monthPagerView);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Only the page whose left edge equals the pager's scroll offset is searched, i.e. the
            // page on screen; cells are read row by row, seven per row, so cell 9 is row 1, column
            // 2.
            for (int cell = 0; page.getLeft() == pager.getScrollX() && cell < 7 * page.getChildCount(); cell++) {
                DayView view = (DayView) ((ViewGroup) page.getChildAt(cell / 7)).getChildAt(cell % 7);
                if (view.getLocalDate().equals(day(date))) {
                    return view;
                }
            }
        }
        // Reached when no visible cell carries the date, e.g. when it sits on another page.
        throw new AssertionError(date + " not shown");
    }

    private static int textColor(DayView cell) {
        return ((TextView) cell.findViewById(R.id.dateNumberView)).getCurrentTextColor();
    }

    private static boolean dot(DayView cell) {
        return cell.findViewById(R.id.hasEventsBadge).getVisibility() == View.VISIBLE;
    }

    /**
     * A down and an up at the same point 50 ms apart, which the view treats as a click.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void weekCellsShowSelectionEventsAndDisabledDaysAndATapPicksTheDay() {
        EventBus.getDefault().register(this);
        show(SchedulePickerView.Mode.WEEK, "2030-06-28");

        DayView first = cell("2030-06-28");
        assertTrue(dot(first) && first.isEnabledDate());
        assertEquals("2030-06-28 has sessions", first.getContentDescription().toString());
        assertFalse(dot(cell("2030-06-29")));
        assertTrue(cell("2030-06-29").isEnabledDate());
        assertFalse(cell("2030-06-27").isEnabledDate());
        // A disabled day's number is drawn fully transparent.
        assertEquals(Color.TRANSPARENT, textColor(cell("2030-06-27")));

        // Tapping a disabled day and the already selected day is expected to post nothing; only
        // the tap on 06-29 is recorded.
        tap(cell("2030-06-27"));
        tap(first);
        tap(cell("2030-06-29"));
        assertEquals(Arrays.asList(day("2030-06-29")), selected);
        // a disabled day's cell set to an enabled day is read out again
        DayView disabled = cell("2030-06-27");
        // Reuses the cell that showed a disabled day to check that rebinding it to an enabled date
        // restores its accessibility.
        disabled.setDate(day("2030-06-29"), DayView.Mode.NOT_SELECTED, false);
        assertTrue(disabled.isImportantForAccessibility());

        picker.setSelectedDate(day("2030-07-02"), false);
        MonthViewPager pager = activity.findViewById(R.id.monthPagerView);
        assertEquals(day("2030-07-02"), pager.getSelectedDate());
        // In week mode 07-02 falls in the following week, so the pager is expected to move to page
        // 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void monthDimsTheNextMonthsDaysInRange() {
        show(SchedulePickerView.Mode.MONTH, "2030-06-28");

        DayView july = cell("2030-07-01");
        assertTrue(july.isEnabledDate() && dot(july));
        // 07-01 is enabled and has events but belongs to the next month, so its text alpha is 77
        // of 255 (about 30%), while a June day keeps full alpha.
        assertEquals(77, Color.alpha(textColor(july)));
        assertEquals(255, Color.alpha(textColor(cell("2030-06-30"))));
        assertFalse(cell("2030-07-03").isEnabledDate());
    }

    @Test
    public void shortPickerHasADayTabEachWithTheSelectedOneChosen() {
        show(SchedulePickerView.Mode.SHORT, "2030-06-30");

        TabLayout tabs = activity.findViewById(R.id.dayTabbedView);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.monthPagerView).getVisibility());
        // Five tabs, one per day from 06-28 through 07-02, with the month pager hidden.
        assertEquals(5, tabs.getTabCount());
        assertEquals(day("2030-06-30"), ((ScheduleTabView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()).getDate());
    }
}
