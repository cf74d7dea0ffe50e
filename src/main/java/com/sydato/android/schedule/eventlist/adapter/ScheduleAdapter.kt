/*
 * Adapts a day's schedule rows to a RecyclerView with sticky headers. A row's header is its
 * headerId, so rows sharing an id sit under one header. Each row shows its times, title, location,
 * alarm, connections, registration and track strips, and an add button whose tap goes to the
 * listener with the row's position. Registration counts can be updated per session through
 * refreshItem; these overrides replace a row's own limit data until refresh swaps in new rows.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.ViewAllGuestActivity
import com.sydato.android.app.activity.guide.details.session.SessionDetailsActivity
import com.sydato.android.app.activity.guide.details.session.EventLimitedData
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersAdapter
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.guide.GuideEvent
import com.sydato.util.DimensionUtil

import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime

/**
 * The rows of a day's schedule under their time headers. A row's button adds the session to My
 * Schedule or takes it off; rows that may not change say why instead.
 */
class ScheduleAdapter(private val context: Context, private val timeZone: DateTimeZone, isMySchedule: Boolean,
                      rows: MutableList<ScheduleRowData>) :
    RecyclerView.Adapter<ScheduleAdapter.RowHolder>(), StickyRecyclerHeadersAdapter<ScheduleAdapter.RowHolder> {

    /**
     * Replaced as a whole by refresh; other code can read the list but cannot swap it.
     */
    var rowData: MutableList<ScheduleRowData> = rows
        private set
    /**
     * Fresh registration data by id. limitedData prefers it over a row's own data until refresh
     * clears it.
     */
    private val limits = HashMap<Long, EventLimitedData>()
    private var listener: OnAddToMyScheduleListener? = null

    interface OnAddToMyScheduleListener {
        fun onAddToMySchedule(context: Context, itemIndex: Int)
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setListener(listener: OnAddToMyScheduleListener) {
        this.listener = listener
    }

    /**
     * Clears the overrides too, since they belong to the old rows.
     */
    fun refresh(rows: MutableList<ScheduleRowData>) {
        rowData = rows
        limits.clear()
        notifyDataSetChanged()
    }

    /**
     * Shows the session's new registration count.
     */
    fun refreshItem(event: GuideEvent) {
        for (i in rowData.indices) {
            // Every row of the session is updated, not only the first match.
            if (rowData[i].guideEvent?.id == event.id) {
                limits[event.id] = EventLimitedData(event, timeZone)
                notifyItemChanged(i)
            }
        }
    }

    private fun limitedData(i: Int) = limits[rowData[i].id] ?: rowData[i].limitedData

    /**
     * The first row not over yet, when the day has one.
     */
    val nowPosition: Int
        get() {
            val now = LocalDateTime.now(timeZone).toDate()
            // A row is over once its end, or its start when it has no end, is not after now. For
            // rows ending 10:00 and 12:00, at 11:00 the index is 1.
            val index = rowData.indexOfFirst { (it.end ?: it.start).after(now) }
            // When every row is over this is the last row, and for an empty list it is -1.
            return if (index < 0) rowData.size - 1 else index
        }

    override fun getItemCount() = rowData.size

    override fun getItemId(position: Int) = rowData[position].id

    /**
     * Reads the row's own limit data, not an override set by refreshItem.
     */
    fun getRegistrationRequired(i: Int) = rowData[i].limitedData?.registrationRequired == true

    fun isCheckItemAllowed(i: Int) = getItemClickToastMessage(i) == 0

    /**
     * Why the row's session can't be added or removed: put there by the organizer, registration
     * not open yet, or no places left and no waitlist. 0 when it can.
     */
    @StringRes
    fun getItemClickToastMessage(i: Int): Int {
        val limit = limitedData(i)
        // Checks run in order. A preset row is refused before anything else, and an added row can
        // always be taken off. Example: 50 registered of 50 places with no waitlist gives
        // SESSION_FULL; with a waitlist it gives 0.
        return when {
            rowData[i].isPreset -> R.string.PRESET_SESSION
            rowData[i].isAdded || limit == null || !limit.registrationRequired -> 0
            limit.registrationStart?.isAfterNow == true -> R.string.REGISTRATION_NOT_OPEN
            limit.registeredAttendees >= limit.maxCapacity && !limit.waitlist -> R.string.SESSION_FULL
            else -> 0
        }
    }

    /**
     * Rows must be kept grouped by header id, as LoadItems sorts them, or one header shows more
     * than once.
     */
    override fun getHeaderId(position: Int) = rowData[position].headerId.toLong()

    override fun onCreateHeaderViewHolder(parent: ViewGroup) =
        RowHolder(LayoutInflater.from(context).inflate(R.layout.schedule_header, parent, false))

    override fun onBindHeaderViewHolder(holder: RowHolder, position: Int) {
        (holder.itemView as TextView).text = rowData[position].headerText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(context).inflate(R.layout.schedule_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rowData[position]
        val view = holder.itemView
        text(view, R.id.rowStart, row.startTimeText)
        text(view, R.id.rowEnd, row.descriptionText)
        text(view, R.id.rowTitle, row.title)
        text(view, R.id.rowLocation, row.locationText)
        text(view, R.id.rowAlarm, row.alarmText)
        text(view, R.id.rowConnections, if (row.connectedAttendeesCount.isNullOrEmpty()) null
            else context.getString(R.string.CONNECTIONS_ATTENDING, row.connectedAttendeesCount))
        val limit = limitedData(position)
        // Shown only for sessions that need registration. For an added row the status comes first
        // and then the places taken, joined by " · ".
        text(view, R.id.rowCapacity, if (limit == null || !limit.registrationRequired) null else listOfNotNull(
            if (!row.isAdded) null else context.getString(if (ScheduleUtil.isOnWaitlist(context, row.id)) R.string.WAITLISTED else R.string.REGISTERED),
            context.getString(R.string.PLACES_TAKEN, limit.registeredAttendees, limit.maxCapacity)).joinToString(" · "))

        val colors = view.findViewById<LinearLayout>(R.id.rowTracks)
        // Recycled views may still hold strips from another row, so they are cleared before this
        // row's track colours are added.
        colors.removeAllViews()
        for (color in row.trackColors.orEmpty()) {
            val strip = View(context)
            strip.setBackgroundColor(color)
            // One strip 4 dp wide and full height per track colour.
            colors.addView(strip, LinearLayout.LayoutParams(DimensionUtil.dpToPx(context, 4f), ViewGroup.LayoutParams.MATCH_PARENT))
        }

        val add = view.findViewById<ImageView>(R.id.rowAdd)
        add.visibility = if (row.allowAdd) View.VISIBLE else View.GONE
        add.setImageResource(if (row.isAdded) R.drawable.ic_check_24 else R.drawable.ic_add_24)
        add.contentDescription = context.getString(if (row.isAdded) R.string.REMOVE_FROM_MY_SCHEDULE else R.string.ADD_TO_MY_SCHEDULE)
        // Reads the holder's position at tap time rather than the bound position, so a row moved
        // since binding still reports where it is now.
        add.setOnClickListener { listener?.onAddToMySchedule(context, holder.adapterPosition) }
        view.setOnClickListener { onRowClicked(row) }
    }

    /**
     * Null or empty text hides the view, so rows without a field take no space for it.
     */
    private fun text(view: View, id: Int, text: String?) {
        val textView = view.findViewById<TextView>(id)
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A tap on a row: a session opens its details screen, an ad hoc item its guests.
     */
    private fun onRowClicked(row: ScheduleRowData) {
        // Either link is followed when the row has that object; a row with neither does nothing on
        // tap.
        row.guideEvent?.let { context.startActivity(SessionDetailsActivity.makeIntent(context, it.guideId.toLong(), it.id)) }
        row.adHocScheduleItem?.let { ViewAllGuestActivity.startActivity(context, row.guideId.toLong(), it.id) }
    }
}
