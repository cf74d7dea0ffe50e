/*
 * Drives a schedule screen: it loads the dates that have events from the guide database and the
 * app database, sorts them, and feeds them to a month/day picker, a day pager and an empty-state
 * view. Two lists are kept: `dates` holds the filtered dates (attended, or in the selected tracks)
 * and `allDates` holds every date with events, attendance or invites, and pager positions are day
 * offsets from the first of `allDates`. Selections from the picker, day tabs and EventBus events
 * all go through setSelectedDate, which moves pager and picker together. refresh rebuilds the
 * query before reloading dates, and the picker mode follows the span of `allDates`.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.controller.Now
import com.sydato.android.schedule.UserAwareViewPager
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.eventlist.adapter.SchedulePagerAdapter
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.picker.ui.TimeContainerView
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager
import com.sydato.android.schedule.util.DatesWithEventsQuery
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.DaoSession as GuidebookDaoSession
import com.sydato.ui.component.SnackbarThemeUtil
import com.sydato.ui.component.SpaceAwareEmptyState

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Construction wires the views and opens both database sessions but loads no dates, so both date
 * lists stay empty until refreshDates or refresh is called.
 */
class ScheduleContainerFragmentPresenter(
    val view: View,
    private val fragment: ScheduleContainerFragment,
    private var activity: AppCompatActivity,
    myScheduleTitle: String?,
    scheduleTitle: String?,
    private var initialDate: LocalDate,
    showTracks: Boolean
) : TimeContainerView.Listener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    var viewPager: ViewPager
    private val dayTabbedView: TabLayout
    private var pagerPosition = 0
    private val bottomNavigationView: BottomNavigationView
    private var context: Context
    private val guide: Guide
    private val guideSession: DaoSession
    private val guidebookSession: GuidebookDaoSession
    private val adapter: SchedulePagerAdapter

    /**
     * Read from the month pager inside the picker on each access; throws if that pager has no
     * selected date yet.
     */
    val selectedDate: LocalDate
        get() = schedulePicker.findViewById<MonthViewPager>(R.id.monthPagerView).selectedDate!!

    /**
     * Read from the fragment arguments on every access, so it reflects setMySchedule writes
     * without a cached copy.
     */
    val isMySchedule: Boolean
        get() = ScheduleUtil.isAttending(fragment.arguments)

    /**
     * The Now button is enabled only when the filtered list holds at least one date.
     */
    fun shouldEnableNowButton(): Boolean = !dates.isEmpty()

    private val showScheduleSwitcher: Boolean
        get() = ScheduleUtil.enableMyScheduleToggle(fragment.arguments)

    /**
     * Filtered dates and the full date range; both are sorted ascending by refreshDates, and code
     * below relies on first() and last() being the earliest and latest day.
     */
    private var dates: List<LocalDate> = ArrayList()
    private var allDates: List<LocalDate> = ArrayList()
    private val schedulePicker: SchedulePickerView
    private var query: DatesWithEventsQuery
    private val emptyView: SpaceAwareEmptyState

    init {
        this.context = activity.applicationContext
        // The guide must be assigned before the sessions and the query below, which read its id
        // and database.
        this.guide = fragment.getGuide()
        this.guideSession = guide.getDatabase(activity).session
        this.guidebookSession = GuidebookDatabase(activity).newAppSession()
        // The adapter takes the My Schedule state as it stands at construction time.
        this.adapter = SchedulePagerAdapter(fragment, isMySchedule, showTracks)

        this.viewPager = initViewPager(view, this.adapter)
        this.dayTabbedView = this.view.findViewById(R.id.dayTabbedView)
        this.bottomNavigationView = this.view.findViewById(R.id.scheduleBottomNav)
        this.schedulePicker = this.view.findViewById(R.id.schedule_picker)
        this.emptyView = this.view.findViewById(R.id.empty)
        this.query = initQuery(fragment.arguments)

        if (showScheduleSwitcher) {
            this.bottomNavigationView.inflateMenu(R.menu.schedule_menu)
            this.bottomNavigationView.selectedItemId = if (isMySchedule) R.id.mySchedule else R.id.schedule
            // Returning true lets the tapped item show as selected; the choice is written into the
            // fragment arguments via setIsMySchedule.
            this.bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                setIsMySchedule(item.itemId == R.id.mySchedule)
                true
            }
            // Every item other than mySchedule receives scheduleTitle.
            for (i in 0 until this.bottomNavigationView.menu.size()) {
                val item = this.bottomNavigationView.menu.getItem(i)
                if (item != null) {
                    if (item.itemId == R.id.mySchedule) {
                        item.title = myScheduleTitle
                    } else {
                        item.title = scheduleTitle
                    }
                }
            }
        } else {
            this.bottomNavigationView.visibility = View.GONE
        }

        setUpDateFlags()
    }

    /**
     * Returns the dates with attended events when showing My Schedule,
     * otherwise all dates with events in the selected tracks.
     */
    private fun executeQuery(
        query: DatesWithEventsQuery?,
        guideSession: DaoSession,
        guidebookSession: GuidebookDaoSession,
        arguments: Bundle?
    ): Set<LocalDate> {
        val neededDates: Set<LocalDate>

        // A track's own schedule leaves out ad hoc items and invites, hence the negated flag
        // passed to both queries.
        if (ScheduleUtil.isAttending(arguments)) {
            // The non-null assertion throws if no query is passed; the only caller passes the
            // current query field.
            neededDates = query!!.getAttending(
                guideSession.guideEventDao,
                guidebookSession.myScheduleItemDao,
                guide.guideId, !fragment.isScheduleTrack
            )
        } else {
            neededDates = query!!.getAllDatesWithTracks(
                guideSession.guideEventDao,
                guidebookSession.myScheduleItemDao,
                guide.guideId, !fragment.isScheduleTrack
            )
        }

        return neededDates
    }

    /**
     * Union of event dates, attended dates and invite dates, left unsorted for refreshDates to
     * sort; for example, events on days 3 and 4, attendance on day 4 and an invite on day 6 give
     * days 3, 4 and 6 once each.
     */
    private fun getAllDates(
        guideSession: DaoSession,
        guidebookSession: GuidebookDaoSession
    ): List<LocalDate> {
        val events = query.getEventsDates(guideSession.guideEventDao)
        val attending = query.getAttending(
            guideSession.guideEventDao,
            guidebookSession.myScheduleItemDao,
            guide.guideId, !fragment.isScheduleTrack
        )
        val invites = query.getInviteDates(context, guide.guideId)

        val combined = ArrayList<LocalDate>()
        combined.addAll(events)
        combined.addAll(attending)
        combined.addAll(invites)

        // Dates present in more than one source are returned once.
        val result = ArrayList<LocalDate>()
        result.addAll(combined.distinct())
        return result
    }

    private fun getFilteredDates(
        guideSession: DaoSession,
        guidebookSession: GuidebookDaoSession,
        arguments: Bundle?
    ): List<LocalDate> {
        // The returned set is copied into a mutable list so the caller can sort it in place.
        val neededDates = executeQuery(query, guideSession, guidebookSession, arguments)

        val dates = ArrayList<LocalDate>()
        dates.addAll(neededDates)
        return dates
    }

    /**
     * Clamps a date into the range of allDates: with allDates spanning the 10th to the 12th, the
     * 15th becomes the 12th and the 8th becomes the 10th, while the 11th is returned as is, even
     * if it has no events. With no dates loaded the date passes through unchanged.
     */
    private fun getValidDate(date: LocalDate?): LocalDate? {
        if (date == null) {
            return null
        }

        if (!allDates.isEmpty()) {
            if (allDates.first().compareTo(date) > 0) {
                return allDates.first()
            } else if (allDates.last().compareTo(date) < 0) {
                return allDates.last()
            }
        }

        return date
    }

    /**
     * The track list is read from the arguments at build time, so a later change of tracks needs
     * refreshQuery to take effect.
     */
    private fun initQuery(arguments: Bundle?): DatesWithEventsQuery {
        return DatesWithEventsQuery(
            activity,
            guide.guideId,
            ScheduleFragment.HOUR_OFFSET,
            ScheduleUtil.getTracks(arguments)
        )
    }

    private fun initViewPager(
        rootView: View,
        adapter: SchedulePagerAdapter
    ): ViewPager {
        val viewPager = rootView.findViewById<UserAwareViewPager>(R.id.view_pager)

        viewPager.pageMargin = rootView.context.resources.getDimensionPixelOffset(R.dimen.view_pager_fragment_margin)

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(this)
        return viewPager
    }

    /**
     * Inverse of the index computed in setSelectedDate: with the first date on the 10th, position
     * 2 maps to the 12th.
     */
    fun getDateFromPagePosition(position: Int): LocalDate? {
        return if (allDates.isEmpty()) null else allDates.first().plusDays(position)
    }

    /**
     * Picker selection moves the pager without animating the picker.
     */
    override fun onDateSelected(date: LocalDate?) {
        setSelectedDate(date!!, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowDateExplicit) {
        // An explicit request animates the scroll and may show the snackbar and toasts.
        showNow(true, true)
    }

    /**
     * implement ViewPager interface
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Remembers the page and forwards it to the fragment.
     */
    override fun onPageSelected(position: Int) {
        pagerPosition = position
        fragment.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Tabs are expected to carry a ScheduleTabView with a date; this listener is attached only
        // in SHORT picker mode.
        val tabView = tab?.customView as ScheduleTabView
        tabView.setTabSelected(true)
        setSelectedDate(tabView.date!!, false)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab!!.customView != null) {
            (tab.customView as ScheduleTabView).setTabSelected(false)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }


    private fun refreshEmptyView(dates: List<LocalDate>) {
        if (dates.size == 0) {
            viewPager.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            viewPager.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * The query is rebuilt first so refreshDates sees current tracks and arguments; the adapter is
     * notified last, after it has received the new dates.
     */
    fun refresh() {
        refreshQuery()
        refreshDates()
        adapter.notifyDataSetChanged()
    }

    private fun refreshQuery() {
        query = initQuery(fragment.arguments)
    }

    /**
     * Reloads the filtered and full date lists and updates the picker, pager and empty view.
     */
    fun refreshDates() {
        val dates = getFilteredDates(guideSession, guidebookSession, fragment.arguments)
        val allDates = getAllDates(guideSession, guidebookSession)

        // Sorting both lists is what makes first() and last() the range bounds used for page
        // offsets, clamping and picker mode.
        Collections.sort(dates)
        Collections.sort(allDates)

        // The picker mode is recomputed only when the span of allDates changes: old span 10th to
        // 12th and new span 10th to 14th gives 2 versus 4 days and a reset. From empty to
        // non-empty the sizes differ and a reset follows; empty to empty leaves the mode alone.
        var shouldSetModeToMonth = false
        if (!this.allDates.isEmpty() && !allDates.isEmpty()) {
            val currentAllDaysRange = Days.daysBetween(this.allDates.first(), this.allDates.last())
            val newAllDaysRange = Days.daysBetween(allDates.first(), allDates.last())
            shouldSetModeToMonth = currentAllDaysRange.days != newAllDaysRange.days
        } else if (this.allDates.size != allDates.size) {
            shouldSetModeToMonth = true
        }

        // The fields are replaced only after the comparison above, which needs the previous range.
        this.allDates = allDates
        this.dates = dates

        // With no dates at all the picker keeps its previous dates.
        if (!allDates.isEmpty()) {
            this.schedulePicker.setDates(dates, allDates)
        }

        if (!dates.isEmpty()) {
            // The adapter receives the filtered list together with the bounds of the full range.
            this.adapter.setDates(dates, allDates.first(), allDates.last())
        }

        if (shouldSetModeToMonth) {
            setPickerMode()
        }

        // The empty state follows the filtered list, so My Schedule with nothing attended shows it
        // even when other events exist.
        refreshEmptyView(dates)
    }

    /**
     * Only writes the flag into the arguments; nothing is reloaded here.
     */
    fun setMySchedule(isMySchedule: Boolean) {
        ScheduleUtil.setIsAttending(fragment.arguments, isMySchedule)
    }

    /**
     * The fragment is told only on an actual change, while the argument is written every time.
     */
    private fun setIsMySchedule(isMySchedule: Boolean) {
        if (this.isMySchedule != isMySchedule) {
            fragment.setMySchedule(isMySchedule)
        }

        this.setMySchedule(isMySchedule)
    }

    fun setPickerMode() {
        val daysRange: Int
        if (!allDates.isEmpty()) {
            // Inclusive day count: a single date gives 1 (SINGLE_DAY), the 10th to the 13th gives
            // 4 (SHORT), the 10th to the 24th gives 15, past WEEK_PICKER_MAX.
            daysRange = Days.daysBetween(allDates.first(), allDates.last()).days + 1
        } else {
            daysRange = 0
        }

        val modeToSet: SchedulePickerView.Mode

        if (daysRange <= SINGLE_DAY_PICKER_MAX) {
            modeToSet = SchedulePickerView.Mode.SINGLE_DAY
        } else if (daysRange <= SHORT_PICKER_MAX) {
            modeToSet = SchedulePickerView.Mode.SHORT
        } else if (daysRange <= WEEK_PICKER_MAX) {
            modeToSet = SchedulePickerView.Mode.WEEK
        } else {
            // For long ranges an open month view stays MONTH; any other state switches to
            // WEEK_HANDLE.
            modeToSet = if (schedulePicker.pickerModeState !== SchedulePickerView.Mode.MONTH)
                SchedulePickerView.Mode.WEEK_HANDLE
            else
                SchedulePickerView.Mode.MONTH
        }

        schedulePicker.setPickerMode(modeToSet)

        // Day tabs drive selection only in SHORT mode, so the listener is detached in every other
        // mode.
        if (modeToSet === SchedulePickerView.Mode.SHORT) {
            dayTabbedView.addOnTabSelectedListener(this)
        } else {
            dayTabbedView.removeOnTabSelectedListener(this)
        }
    }

    fun setSelectedDate(date: LocalDate, animate: Boolean) {

        // Nothing to select until the dates have been loaded
        if (allDates.isEmpty()) {
            return
        }

        // Page index is the day offset from the first loaded date: first date the 10th and target
        // the 12th gives index 2.
        val index = Days.daysBetween(allDates.first(), date).days
        viewPager.currentItem = index
        setDate(date)
        // The pager and the stored argument get the raw date, but the picker gets the date clamped
        // into the loaded range.
        val smartDate = getValidDate(date)
        if (smartDate != null) {
            schedulePicker.setSelectedDate(smartDate, animate)
            // Saved in the fragment arguments under "date".
            fragment.arguments!!.putSerializable("date", date)
        }
    }

    private fun setDate(date: LocalDate?) {
        if (date == null) {
            return
        }

        initialDate = date
    }

    /**
     * Scrolls page/picker to today without animation or message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowDateImplicit) {
        showNow(false, false)
    }

    /**
     * Scrolls to the closest upcoming event
     *
     * @param animate boolean signals for animation on date setting
     */
    private fun setClosestDateWithSessions(animate: Boolean, showMessage: Boolean) {
        // With no filtered dates, or events today, today is selected directly and no message is
        // shown.
        if (dates.isEmpty() || dates.contains(LocalDate.now())) {
            setSelectedDate(LocalDate.now(), animate)
            return
        }

        // Stays the last date when every filtered date is in the past.
        var nearestDate = dates.last()

        // dates is ordered by date - the first future date is the nearest upcoming one
        for (date in dates) {
            if (date.isAfter(LocalDate.now())) {
                nearestDate = date
                break
            }
        }

        setSelectedDate(nearestDate, animate)

        // Reached only when today has no events, so the snackbar explains why another day was
        // selected.
        if (showMessage) {
            val snackbar = Snackbar.make(view, context.getString(R.string.NO_EVENTS_TODAY), Snackbar.LENGTH_LONG)
            SnackbarThemeUtil.themeSnackbar(context, snackbar)
            snackbar.show()
        }
    }

    /**
     * Scrolls page/picker to current day.
     *
     * Check to see if current day has sessions; if not, scrolls instead to nearest upcoming
     * session or last available session if all sessions are in the past.
     * If today is before or after the event, a toast is shown when animating.
     *
     * @param animate boolean signals for animation on date setting
     */
    private fun showNow(animate: Boolean, showMessage: Boolean) {
        // The date is selected before Now.showNowTime runs, so a thrown before- or after-event
        // exception leaves the selection in place.
        try {
            setClosestDateWithSessions(animate, showMessage)
            Now.showNowTime(LocalDate.now())
        } catch (e: Now.AfterEventException) {
            // Toasts appear only on the animated, explicit path; the implicit path stays silent.
            if (animate) {
                Toast.makeText(activity, R.string.NOW_AFTER_EVENT, Toast.LENGTH_LONG).show()
            }
        } catch (e: Now.BeforeEventException) {
            if (animate) {
                Toast.makeText(activity, R.string.NOW_BEFORE_EVENT, Toast.LENGTH_LONG).show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DaySelectedEvent) {
        // Days picked elsewhere and posted as events are selected with animation.
        setSelectedDate(event.day, true)
    }

    private fun setUpDateFlags() {
        // abbreviated weekday and date
        flags = 622610

        if (guide.getSummary().hasEndDate()) {
            // A new GregorianCalendar holds the current time, so without a start date the year of
            // today is compared with the end year.
            val startCal = GregorianCalendar()
            if (guide.getSummary().hasStartDate()) {
                startCal.time = guide.getSummary().startDate
            }

            val endCal = GregorianCalendar()
            endCal.time = guide.getSummary().endDate

            // show the year when the guide spans more than one year
            if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
                flags = flags or 4
            }
        }
    }

    companion object {
        private var flags = 0

        /**
         * Thresholds in days, inclusive, compared against the range length computed in
         * setPickerMode.
         */
        val SINGLE_DAY_PICKER_MAX = 1
        val SHORT_PICKER_MAX = 4
        val WEEK_PICKER_MAX = 14
    }

}
