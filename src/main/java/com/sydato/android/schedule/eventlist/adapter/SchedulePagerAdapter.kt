package com.sydato.android.schedule.eventlist.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.android.schedule.fragment.ScheduleFragment

import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * A page for each day from the first to the last date: the day's schedule, loaded only on the
 * dates with sessions. A page's arguments are the container's plus its day.
 */
class SchedulePagerAdapter(private val fragment: ScheduleContainerFragment, private val isMySchedule: Boolean, private val showTracks: Boolean) :
    FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var dates: List<LocalDate> = emptyList()
    private var first = LocalDate.now()
    private var count = 0

    fun setDates(dates: List<LocalDate>, first: LocalDate, last: LocalDate) {
        this.dates = dates
        this.first = first
        // Pages run from first to last inclusive, e.g. a Monday to the Wednesday after gives 2 + 1
        // = 3 pages.
        count = Days.daysBetween(first, last).days + 1
        notifyDataSetChanged()
    }

    override fun getCount() = count

    // every page is built again on a change, with the container's new arguments
    override fun getItemPosition(item: Any) = POSITION_NONE

    override fun getItem(position: Int): Fragment {
        val date = first.plusDays(position)
        // A copy of the container's arguments, so the keys put below don't land in the container's
        // own bundle.
        val arguments = Bundle(fragment.arguments)
        arguments.putSerializable("date", date)
        // Days without sessions still get a page; this flag tells it to show none.
        arguments.putBoolean("isEnabledDate", date in dates)
        arguments.putBoolean("isMySchedule", isMySchedule)
        arguments.putBoolean("isScheduleTrack", showTracks)
        val page = ScheduleFragment()
        page.arguments = arguments
        return page
    }
}
