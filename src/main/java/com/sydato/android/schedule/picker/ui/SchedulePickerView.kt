package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager

import org.joda.time.LocalDate

/**
 * The day picker above the schedule: nothing for a single day, a tab a day for a few days, else
 * pages of day cells, a week at a time, or with a handle that opens and closes the month.
 * Its children (dayTabbedView, monthPagerView, pickerHandle) are declared in its layout.
 */
class SchedulePickerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    enum class Mode {
        SINGLE_DAY,
        SHORT,
        WEEK,
        WEEK_HANDLE,
        MONTH
    }

    /**
     * Only the starting value. The children's visibility is set by setPickerMode alone.
     */
    var pickerModeState = Mode.WEEK
        private set

    private val tabs: TabLayout
        get() = findViewById(R.id.dayTabbedView)
    private val pager: MonthViewPager
        get() = findViewById(R.id.monthPagerView)
    private val handle: View
        get() = findViewById(R.id.pickerHandle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The handle opens the month from any mode but MONTH, and closes it back to WEEK_HANDLE.
        handle.setOnClickListener { setPickerMode(if (pickerModeState == Mode.MONTH) Mode.WEEK_HANDLE else Mode.MONTH) }
    }

    /**
     * The picker covers the days from the first to the last of all dates; the dates with events
     * get a dot.
     */
    fun setDates(withEvents: List<LocalDate>, all: List<LocalDate>) {
        // all must not be empty, as first() throws on an empty list. Its first and last entries
        // bound the range.
        pager.setDates(withEvents, all.first(), all.last())
        tabs.removeAllTabs()
        var day = all.first()
        while (!day.isAfter(all.last())) {
            val tabView = ScheduleTabView(context, null)
            tabView.date = day
            // Tabs are added unselected, and setSelectedDate picks one.
            tabs.addTab(tabs.newTab().setCustomView(tabView), false)
            day = day.plusDays(1)
        }
    }

    fun setPickerMode(mode: Mode) {
        pickerModeState = mode
        // Tabs show only in SHORT. The pager shows in WEEK, WEEK_HANDLE and MONTH, and the handle
        // only in the last two. SINGLE_DAY shows none.
        tabs.visibility = if (mode == Mode.SHORT) View.VISIBLE else View.GONE
        pager.visibility = if (mode == Mode.SINGLE_DAY || mode == Mode.SHORT) View.GONE else View.VISIBLE
        handle.visibility = if (mode == Mode.WEEK_HANDLE || mode == Mode.MONTH) View.VISIBLE else View.GONE
        pager.setMonthMode(mode == Mode.MONTH)
    }

    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        pager.setSelectedDate(date, animate)
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i)!!
            // A date outside the tabs' range selects no tab.
            if ((tab.customView as ScheduleTabView).date == date) tab.select()
        }
    }
}
