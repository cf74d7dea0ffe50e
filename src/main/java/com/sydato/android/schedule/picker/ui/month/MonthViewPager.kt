/*
 * Pages builds each page from the shared state (first, last, withEvents, months, selectedDate).
 * Each setter changes that state, then calls notifyDataSetChanged and showSelectedDate. Because
 * getItemPosition returns POSITION_NONE, a change rebuilds every page. showSelectedDate then moves
 * to the selected day's page and restyles the cells of the pages the pager keeps alive. Page
 * numbers come from pageOf, counted in weeks or months from first.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.DayView

import org.joda.time.LocalDate
import org.joda.time.Months
import org.joda.time.Weeks

/**
 * Pages of DayView cells over the schedule's dates, a week a page, or a month a page (six weeks
 * from the Sunday before the 1st). Days outside the dates are disabled, days of a neighbouring
 * month dimmed; the selected day and today are marked, and days with sessions get a dot.
 */
class MonthViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * Null until setSelectedDate is called; while it is null no page is jumped to and no cell is
     * marked selected.
     */
    var selectedDate: LocalDate? = null
        private set

    private var withEvents: Set<LocalDate> = emptySet()
    private var first = LocalDate.now()
    private var last = first
    /**
     * False means one week per page, true one month per page.
     */
    private var months = false

    init {
        adapter = Pages()
    }

    fun setDates(withEvents: Collection<LocalDate>, first: LocalDate, last: LocalDate) {
        // Kept as a set of its own for the per-cell lookups.
        this.withEvents = withEvents.toSet()
        this.first = first
        this.last = last
        adapter!!.notifyDataSetChanged()
        // Jumps back to the selected day under the new page numbering.
        showSelectedDate(false)
    }

    fun setMonthMode(months: Boolean) {
        this.months = months
        // The height is rows × cell size: 6 rows for a month page, 1 for a week page.
        layoutParams.height = (if (months) 6 else 1) * resources.getDimensionPixelSize(R.dimen.picker_day_size)
        requestLayout()
        adapter!!.notifyDataSetChanged()
        showSelectedDate(false)
    }

    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        selectedDate = date
        showSelectedDate(animate)
    }

    private fun showSelectedDate(animate: Boolean) {
        selectedDate?.let { setCurrentItem(pageOf(it), animate) }
        for (page in 0 until childCount) {
            // The tag is the page's month number on month pages and null on week pages, so only
            // month pages dim days of the neighbouring months.
            val month = getChildAt(page).tag as Int?
            forEachCell(getChildAt(page) as ViewGroup) { it.setSelectedState(modeOf(it.localDate, month), it.localDate in withEvents, animate) }
        }
    }

    private fun forEachCell(page: ViewGroup, action: (DayView) -> Unit) {
        for (week in 0 until page.childCount) {
            val row = page.getChildAt(week) as ViewGroup
            for (day in 0 until row.childCount) action(row.getChildAt(day) as DayView)
        }
    }

    /**
     * The order of the checks matters. A date outside first..last shows as disabled even when
     * selected, and selected wins over dimmed and today. With first Mar 28 and last Apr 5, the
     * April page shows Mar 29 dimmed and Mar 27 disabled.
     */
    private fun modeOf(date: LocalDate, month: Int?) = when {
        date.isBefore(first) || date.isAfter(last) -> DayView.Mode.DISABLED
        date == selectedDate -> DayView.Mode.SELECTED
        month != null && date.monthOfYear != month -> DayView.Mode.NOT_SELECTED_OUT_OF_RANGE
        date == LocalDate.now() -> DayView.Mode.NOT_SELECTED_CURRENT_DATE
        else -> DayView.Mode.NOT_SELECTED
    }

    /**
     * Joda numbers Monday as 1 and Sunday as 7, so % 7 maps Sunday to 0: a Wednesday (3) goes back
     * 3 days and weeks start on Sunday.
     */
    private fun weekStart(date: LocalDate) = date.minusDays(date.dayOfWeek % 7)

    private fun monthStart(page: Int) = first.withDayOfMonth(1).plusMonths(page)

    /**
     * Counts whole weeks between the Sundays of first and date, or months between their 1sts: if
     * date's Sunday is 14 days after first's, it is page 2.
     */
    private fun pageOf(date: LocalDate) =
        if (months) Months.monthsBetween(first.withDayOfMonth(1), date.withDayOfMonth(1)).months
        else Weeks.weeksBetween(weekStart(first), weekStart(date)).weeks

    private inner class Pages : PagerAdapter() {
        /**
         * The page holding last is included.
         */
        override fun getCount() = pageOf(last) + 1

        override fun isViewFromObject(view: View, item: Any) = view === item

        /**
         * Every page is rebuilt on a change, because a change in mode or dates changes what each
         * position shows.
         */
        override fun getItemPosition(item: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            // The tag is set before the cells, because modeOf reads it for each cell.
            page.tag = if (months) monthStart(position).monthOfYear else null
            var date = if (months) weekStart(monthStart(position)) else weekStart(first).plusWeeks(position)
            // Six rows fit any month: a 31-day month starting on Saturday covers six
            // Sunday-started weeks.
            repeat(if (months) 6 else 1) {
                val row = LinearLayout(context)
                repeat(7) {
                    // Row is the parent only to supply layout params; the cell is added on the
                    // next line.
                    val cell = LayoutInflater.from(context).inflate(R.layout.schedule_picker_day, row, false) as DayView
                    row.addView(cell)
                    cell.setDate(date, modeOf(date, page.tag as Int?), date in withEvents)
                    date = date.plusDays(1)
                }
                page.addView(row)
            }
            container.addView(page)
            return page
        }

        /**
         * The page view is both the key object and the child, so removing it is all that is
         * needed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
