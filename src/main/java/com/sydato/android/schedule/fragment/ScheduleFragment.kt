/*
 * Shows one day's schedule list for a guide and keeps it current. init reads the date from the
 * arguments, builds an EventsForDateQuery and starts a LoadItems load, which reports back through
 * onItemsLoaded. That callback either fills a new ScheduleAdapter, refreshes the existing one, or
 * shows the empty state. Reloads are triggered by EventBus events (subscribed from onCreateView to
 * onDestroyView) and by broadcast messages (registered from onResume to onPause). The loadItems
 * field allows only one load at a time. Add and remove taps are handed to the parent
 * ScheduleContainerFragment.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent
import com.sydato.android.app.fragment.UnregisterDialog
import com.sydato.android.app.fragment.UnwaitlistDialog
import com.sydato.android.controller.Now
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.network.EventsForDateQuery
import com.sydato.android.network.LoadItems
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.util.eventbus.Event

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class ScheduleFragment : GuideFragment(), MessageListener, LoadItems.Listener,
    ScheduleAdapter.OnAddToMyScheduleListener {
    private var query: EventsForDateQuery? = null
    private var adapter: ScheduleAdapter? = null
    /**
     * Non-null while a load is running. loadEvents starts nothing while it is set, onItemsLoaded
     * clears it, and onDestroy cancels it.
     */
    private var loadItems: LoadItems? = null
    /**
     * Created on the first onResume and reused after that, so onPause can assume it is non-null.
     */
    private var messageManager: MessageManager? = null
    private var date: LocalDate? = null
    /**
     * Kept so that showToastHelper does not stack a second toast while this one is still on
     * screen.
     */
    private var toast: Toast? = null

    class Refresh : Event()

    class NotifyDataSetChanged : Event()

    /**
     * The carried Bundle is merged into this fragment's arguments, replacing the keys it contains,
     * before init runs again.
     */
    class RefreshTracks(var arguments: Bundle) : Event()

    /**
     * Ad hoc rows are ignored, and rows the adapter disallows only show a toast. Otherwise four
     * cases apply. An added event that requires registration asks for confirmation first. An added
     * event without registration is removed at once. An event not yet added is added, and if it
     * requires registration, setLocalDates is called on it first.
     */
    override fun onAddToMySchedule(context: Context, itemIndex: Int) {
        val data = adapter!!.rowData[itemIndex]
        if (data.isAdHocEvent) return
        val event = data.guideEvent
        if (!adapter!!.isCheckItemAllowed(itemIndex)) {
            showToastHelper(itemIndex)
            return
        }
        val isAddedToMySchedule = ScheduleUtil.isAddedToMySchedule(context, adapter!!.getItemId(itemIndex))
        val isRegistrationRequired = adapter!!.getRegistrationRequired(itemIndex)
        if (isAddedToMySchedule && isRegistrationRequired) {
            showConfirmation(event)
        } else if (isAddedToMySchedule) {
            removeFromSchedule(context, event)
        } else if (isRegistrationRequired) {
            event.setLocalDates()
            addToSchedule(event)
        } else {
            addToSchedule(event)
        }
    }

    private val isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)
    private val isMySchedule: Boolean
        get() = arguments!!.getBoolean("isMySchedule", false)
    /**
     * When false, init shows the empty state and loads nothing, and loadEvents never starts a
     * load.
     */
    private val isEnabled: Boolean
        get() = arguments!!.getBoolean("isEnabledDate", false)

    /**
     * Both variants receive the same arguments; isAttending only picks which factory is used. The
     * last flag is the inverse of "isScheduleTrack", so a missing key passes true.
     */
    private fun getLoadItems(): LoadItems {
        return if (isAttending) LoadItems.getLoadAttending(
            query,
            date,
            HOUR_OFFSET,
            guide,
            activity!!.applicationContext,
            this,
            !arguments!!.getBoolean(
                "isScheduleTrack"
            )
        ) else LoadItems.getLoadAll(
            query, date, HOUR_OFFSET, guide, activity!!.applicationContext,
            this, !arguments!!.getBoolean("isScheduleTrack")
        )
    }

    /**
     * The tracks come from the arguments, so a RefreshTracks event changes them by rebuilding this
     * query in init.
     */
    private fun initQuery(date: LocalDate): EventsForDateQuery {
        return EventsForDateQuery(date, HOUR_OFFSET, guide.guideId, ScheduleUtil.getTracks(arguments))
    }

    /**
     * The cast requires this fragment to be a child of ScheduleContainerFragment; any other parent
     * throws ClassCastException.
     */
    private fun addToSchedule(event: GuideEvent) {
        (this.parentFragment as ScheduleContainerFragment).addToSchedule(event)
    }

    private fun removeFromSchedule(context: Context, event: GuideEvent) {
        (this.parentFragment as ScheduleContainerFragment).removeSchedule(context, event)
    }

    private fun showConfirmation(guideEvent: GuideEvent) {
        // The waitlist check picks the dialog. In both dialogs, the positive button removes the
        // event and the negative button only dismisses.
        if (ScheduleUtil.isOnWaitlist(context, guideEvent.id!!)) {
            UnwaitlistDialog.create(
                context,
                object : UnwaitlistDialog.Listener {
                    override fun onPositive(dialog: DialogInterface) {
                        removeFromSchedule(context!!, guideEvent)
                        dialog.dismiss()
                    }

                    override fun onNegative(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                }
            ).show()
        } else {
            UnregisterDialog.create(
                context,
                object : UnregisterDialog.Listener {
                    override fun onPositive(dialog: DialogInterface) {
                        removeFromSchedule(
                            context!!,
                            guideEvent
                        )
                        dialog.dismiss()
                    }

                    override fun onNegative(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                }
            ).show()
        }
    }

    private fun showToastHelper(itemIndex: Int) {
        // This is true when there is no toast, when it has no view, or when its view is not shown.
        // In all three cases a new toast may be made.
        if (toast?.view?.isShown != true) {
            val stringId = adapter!!.getItemClickToastMessage(itemIndex)
            // A string id of 0 means the adapter has no message for this row, so nothing is shown.
            if (stringId != 0) {
                toast = Toast.makeText(context, context!!.getString(stringId), Toast.LENGTH_SHORT)
                toast!!.show()
            }
        }
    }

    /**
     * Looked up on every access. Both properties are null before the view is created and after it
     * is destroyed, which is why callers check them each time.
     */
    private val progressBar: ProgressBar?
        get() = if (view == null) null else view!!.findViewById(R.id.progress)
    private val recyclerView: RecyclerView?
        get() = if (view == null) null else view!!.findViewById(R.id.recycler)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers run only
        // while a view exists.
        EventBus.getDefault().register(this)
        val view = inflater.inflate(R.layout.schedule_list_fragment, container, false)
        if (isMySchedule) {
            // The fragment's view is not set yet, so look up the list in the inflated layout
            val recycler: RecyclerView? = view.findViewById(R.id.recycler)
            recycler?.setPadding(
                0, 0, 0,
                resources.getDimensionPixelSize(R.dimen.schedule_list_bottom_padding)
            )
            recycler?.clipToPadding = false
        }
        return view
    }

    override fun onDestroy() {
        // Cancels a load that is still running, so its result is not delivered to a destroyed
        // fragment.
        if (loadItems != null) loadItems!!.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun guideFragmentHasOptionsMenu(): Boolean {
        return false
    }

    override fun elevateToolbar(): Boolean {
        return false
    }

    override fun init(guide: Guide) {
        super.init(guide)
        // requireView throws if init runs without a view.
        requireView().findViewById<SpaceAwareEmptyState>(R.id.emptyState).setTitle(getString(R.string.SCHEDULE_NO_EVENTS))
        // When the date is enabled this passes false. That hides the empty scroll and makes both
        // the list and the progress bar visible until showLoading adjusts them.
        refreshEmptyState(!isEnabled)
        if (isEnabled) {
            // The "date" argument must hold a LocalDate whenever "isEnabledDate" is true, or this
            // cast fails.
            date = arguments!!.getSerializable("date") as LocalDate
            query = initQuery(date as LocalDate)
            // The spinner appears only before the first adapter exists. On a re-init the current
            // list stays visible, and the screen may jump to "now".
            if (adapter == null) showLoading(true, null) else showLoading(
                false,
                date
            )
            loadEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshTracks) {
        // Reruns init with the merged arguments. The new query takes effect only if no load is
        // already running.
        arguments!!.putAll(event.arguments)
        init(guide)
    }

    override fun onItemsLoaded(rows: MutableList<ScheduleRowData>?) {
        // Null rows or a missing view are dropped without any UI change.
        if (rows != null && view != null) {
            if (rows.isEmpty()) {
                refreshEmptyState(true)
            } else {
                // A list without an adapter, on the first load or in a view made anew, gets one.
                if (recyclerView!!.adapter == null) {
                    initAdapter(rows)
                    showLoading(false, date)
                } else {
                    adapter!!.refresh(rows)
                    hideEmptyState()
                }
            }
        }
        // Cleared on every callback, including null rows or a destroyed view, because loadEvents
        // starts a new load only while this is null; skipping it would block all later refreshes.
        loadItems = null
    }

    /**
     * Called for "MY_SCHEDULE_ITEM" broadcasts received while the fragment is resumed.
     */
    override fun onMessage() {
        loadEvents()
    }

    override fun onPause() {
        unregisterToMessageManager()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerToMessageManager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Refresh) {
        loadEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyDataSetChanged) {
        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowTime) {
        // Scrolls only if "now" is still pending for this fragment's date.
        if (Now.isNowTimePending(date)) showNowTime()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CapacityRefreshEvent) {
        // Updates the single row for the event carried by the CapacityRefreshEvent, without
        // reloading the list.
        if (adapter != null) adapter!!.refreshItem(event.guideEvent)
    }

    private fun loadEvents() {
        // Three conditions must all hold: the fragment is attached, no load is running, and the
        // date is enabled. A request that arrives during a load is skipped, not queued.
        if (activity != null && loadItems == null && isEnabled) {
            loadItems = getLoadItems()
            // The result arrives later in onItemsLoaded, which clears loadItems again.
            loadItems!!.queueSerial()
        }
    }

    private fun initAdapter(rows: MutableList<ScheduleRowData>) {
        // The adapter takes the guide's time zone and the isMySchedule flag along with the first
        // batch of rows.
        adapter = ScheduleAdapter(context!!, guide.summary.dateTimeZone, isMySchedule, rows)
        adapter!!.setListener(this)
        // Adapter, layout manager and sticky-header decoration are attached only when an adapter
        // is created for the view; later loads call refresh instead.
        if (recyclerView != null) recyclerView!!.adapter = adapter
        if (recyclerView != null) recyclerView!!.layoutManager = LinearLayoutManager(context)
        if (recyclerView != null) recyclerView!!.addItemDecoration(StickyRecyclerHeadersDecoration(adapter!!))
        // ALWAYS start at beginning
        if (recyclerView != null) recyclerView!!.smoothScrollToPosition(0)
    }

    private fun showNowTime() {
        // Before the first load there is no adapter, so this returns without marking "now" as
        // shown.
        val adapter = adapter ?: return
        val position = adapter.nowPosition
        // A position of 0 or less skips both the scroll and onNowTimeShown, so "now" stays pending
        // for a later event.
        if (position > 0) {
            if (recyclerView != null) recyclerView!!.scrollToPosition(position)
            Now.onNowTimeShown()
        }
    }

    /**
     * The progress bar and the list swap visibility. When loading ends, a pending "now" for the
     * given date is scrolled to.
     */
    private fun showLoading(show: Boolean, date: LocalDate?) {
        if (progressBar != null) progressBar!!.visibility = if (show) View.VISIBLE else View.GONE
        if (recyclerView != null) recyclerView!!.visibility = if (show) View.GONE else View.VISIBLE
        if (!show && Now.isNowTimePending(date)) showNowTime()
    }

    /**
     * Passing false also makes the progress bar visible. init relies on this to show loading
     * before the first rows arrive.
     */
    private fun refreshEmptyState(show: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.emptyScroll).visibility = if (show) View.VISIBLE else View.GONE
        if (recyclerView != null) recyclerView!!.visibility = if (show) View.GONE else View.VISIBLE
        if (progressBar != null) progressBar!!.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * The progress bar is left as it is, because it is already hidden by showLoading after the
     * first load.
     */
    private fun hideEmptyState() {
        if (recyclerView != null) recyclerView!!.visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.emptyScroll).visibility = View.GONE
    }

    private fun registerToMessageManager() {
        if (messageManager == null) messageManager = BroadcastMessageManager(context)
        // Registration and unregistration must use the same key; onMessage reloads whenever a
        // message for it arrives.
        messageManager!!.registerListener(
            "MY_SCHEDULE_ITEM",
            this
        )
    }

    private fun unregisterToMessageManager() {
        messageManager!!.unregisterListener(
            "MY_SCHEDULE_ITEM",
            this
        )
    }

    companion object {
        /**
         * The same offset is passed to both the query and the LoadItems factories, so the two stay
         * consistent.
         */
        val HOUR_OFFSET = 4
    }
}
