/*
 * Runs the schedule screen. It inflates the layout, builds the options menu and creates a
 * presenter that owns the date pager. It keeps the shared list state in the fragment arguments:
 * title, comma-joined track ids, selected date and the attending flag. The child schedule
 * fragments are refreshed from those arguments through posted events. onCreateView loads menu
 * items and tracks and then registers the presenter on EventBus; onResume registers the fragment
 * for broadcasts, bus events and permission changes, and onPause undoes those. Adding a session
 * passes through conflict checks and dialogs before a reminder alarm or a limited-registration
 * request is made.
 */
package com.sydato.android.schedule.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.app.activity.guide.details.session.RegistrationApi
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor
import com.sydato.android.app.fragment.ScheduleConflictDialog
import com.sydato.android.attendance.util.RegisterUserManager
import com.sydato.android.appReview.persistence.AppReviewRequestManager
import com.sydato.android.controller.Now
import com.sydato.android.home.event.ContainerTitleViewSetEvent
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.details.view.TrackCircleBuilder
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.android.schedule.filter.FilterActionButton
import com.sydato.android.schedule.filter.FilterBottomSheetDialog
import com.sydato.android.schedule.util.ScheduleConnectionsRequest
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.GBPermission
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guide.GuideTrack
import com.sydato.persistence.guide.GuideTrackDao
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.migration.GuideGuideProvider
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.router.UriLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class ScheduleContainerFragment : GuideFragment(), MessageListener, SetReminderDialog.Listener, FilterBottomSheetDialog.Listener, PermissionManager.PermissionListener {

    /**
     * onActivityResult acts only on this request code, and only with RESULT_OK and non-null data.
     */
    private val createAdHocRequestCode = 4040

    private var parentView: View? = null
    /**
     * Set when the filter sheet opens and cleared by each FilterBottomSheetDialog.Listener
     * callback, so repeated taps open at most one sheet.
     */
    private var filterDialogShowing: Boolean = false
    private var reminderBottomSheetShowing: Boolean = false
    private var registrationApi: RegistrationApi? = null

    private var thisItem: GuideMenuItem? = null
    private var scheduleItem: GuideMenuItem? = null
    private var myScheduleItem: GuideMenuItem? = null
    /**
     * The session being added. addToSchedule sets it, and the reminder flow reads it. It is
     * cleared after a reminder is set, when the sheet is cancelled, or after a past event is
     * added, so onReminderSet needs it to be non-null.
     */
    private var currentSession: GuideEvent? = null

    private var tracks: List<GuideTrack>? = null
    /**
     * Maps track id to track and is built by loadTracks. selectedTracks looks up ids with !!, so
     * an id in the arguments that is not among the guide's tracks throws.
     */
    private var trackMap: MutableMap<Long, GuideTrack?>? = null
    /**
     * In schedule-track mode the first element supplies both the title and the logo colour, so the
     * set must be non-empty there. Filter callbacks replace or clear it.
     */
    private var checkedTracks: MutableSet<GuideTrack> = HashSet()

    private var menu: Menu? = null

    /**
     * Set in onCreateView from the current menu item, and read by the menu, the title, the FAB and
     * setMySchedule.
     */
    var isScheduleTrack = false

    private var interactorListener: LimitedRegistrationHelper? = null
    private var limitedRegistrationInteractor: LimitedRegistrationInteractor? = null

    private var messageManager: MessageManager? = null

    private var filterButton: FilterActionButton? = null

    private lateinit var presenter: ScheduleContainerFragmentPresenter

    /**
     * Throttles ScheduleConnectionsRequest so it is queued at most once per FREQUENCY unless
     * needRefresh was called. For example, if refresh runs at t and again 5 s later, the second
     * call is skipped; a needRefresh between them makes it run. lastUpdate and forceUpdate change
     * only after a successful queue with a live activity, so a skipped or failed attempt keeps
     * forceUpdate set for the next call.
     */
    private val scheduleConnectionsUpdater: ScheduleConnectionsUpdater = object : ScheduleConnectionsUpdater {
        // Compared with System.nanoTime differences, so 20000000000 ns is 20 seconds.
        private val FREQUENCY = 20000000000L
        private var lastUpdate: Long = 0
        private var forceUpdate = false

        private val needThrottle: Boolean
            get() = System.nanoTime() - lastUpdate < FREQUENCY

        override fun needRefresh() {
            forceUpdate = true
        }

        override fun refresh() {
            if (!needThrottle || forceUpdate) {
                try {
                    if (activity != null) {
                        ScheduleConnectionsRequest(activity, GlobalsUtil.GUIDE).queue()
                        lastUpdate = System.nanoTime()
                        forceUpdate = false
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }

            }
        }
    }

    /**
     * Chooses the title in priority order. In schedule-track mode it uses the first checked
     * track's name. Otherwise it uses the title argument. If that is empty, it uses the My
     * Schedule item name when attending, or the first menu item whose purpose is "Schedule" when
     * not. The SCHEDULE string is the last fallback.
     */
    private val title: String
        get() {
            var title: String? = arguments!!.getString(titleKey)
            if (isScheduleTrack && !checkedTracks.isEmpty()) {
                title = checkedTracks.first().name
            }
            else if (title.isNullOrEmpty()) {
                title = if (isAttending) {
                    this.myScheduleItem?.name
                } else {
                    GuideUtil.getFirstMenuItemNameWithPurpose(context!!, guide!!, "Schedule")
                }
                if (title.isNullOrEmpty()) {
                    title = getString(R.string.SCHEDULE)
                }
            }
            return title!!
        }

    private val isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)

    /**
     * Persistence scoped to the current guide id; it supplies the current, schedule and My
     * Schedule menu items.
     */
    private val menuItemsPersistence: MenuItemsPersistence
        get() = Persistence.MENU_ITEMS_PERSISTENCE.get(guide.guideId.toLong())

    /**
     * Both view getters dereference parentView, so they are only usable after onCreateView has
     * inflated the layout.
     */
    private val emptyState: ComponentEmptyState
        get() = parentView!!.findViewById(R.id.empty)

    private val meetingAdd: FloatingActionButton
        get() = parentView!!.findViewById(R.id.meetingAdd)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    /**
     * The avatar menu is added only when login is enabled and not already present. tracks!! and
     * the lateinit presenter both require onCreateView to have run first.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (Build.isLoginEnabled(context) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu)
        }

        addTrackFilterButton(menu, inflater)

        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.now, Menu.NONE, R.string.NOW), MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
        // Kept so the visibility setters can reach the items later. Until this line they are
        // no-ops.
        this.menu = menu

        // get the appropriate track menu item based on if user is viewing their schedule or not.
        setFilterMenuItemVisible(!isAttending && !isScheduleTrack && !tracks!!.isEmpty())
        setNowMenuItemVisible(presenter.shouldEnableNowButton())

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.schedule_activity, container, false)
        // The result comes back in onActivityResult under createAdHocRequestCode.
        meetingAdd.setOnClickListener { startActivityForResult(CreateAdHocEventActivity.makeIntent(context, guide.guideId), createAdHocRequestCode) }

        configureEmptyState()
        registrationApi = RetrofitProvider.newApi(RegistrationApi::class.java, Settings.getAPIHost(context))

        // isScheduleTrack must be set before setFabVisibility() reads it.
        thisItem = menuItemsPersistence.currentItem
        myScheduleItem = menuItemsPersistence.myScheduleMenuItem
        scheduleItem = menuItemsPersistence.scheduleMenuItem
        isScheduleTrack = ScheduleUtil.isScheduleTrack(thisItem)

        // if in a schedule page, replace scheduleItem.
        if (isScheduleTrack) {
            scheduleItem = thisItem
        }
        setFabVisibility()

        ScheduleUtil.syncDown(context, BaseSessionState.getInstance())
        AdHocScheduleUtil.syncDown(context)

        ScheduleUtil.saveOriginalArguments(arguments)

        // Must run before selectedTracks, which reads the trackMap built here.
        loadTracks()
        checkedTracks = selectedTracks

        // In schedule-track mode the presenter gets the derived title; otherwise it gets the
        // schedule item's name.
        val titleToSet = if (isScheduleTrack) title else scheduleItem?.name
        presenter = ScheduleContainerFragmentPresenter(parentView!!, this, activity as AppCompatActivity, myScheduleItem?.name, titleToSet,
                initialDate, isScheduleTrack)

        // Register presenter for events
        EventBus.getDefault().register(presenter)

        // Placed after the presenter exists, because refresh calls into it.
        refresh()

        val background = AppThemeUtil.getColor(context, R.color.app_bgd)

        parentView!!.setBackgroundColor(background)
        presenter.viewPager.setBackgroundColor(background)

        return parentView
    }

    override fun onDestroyView() {
        // Clears the track-colour logo that updateActionBarTitle may have set.
        ActionBarUtil.removeLogo(activity as AppCompatActivity)
        EventBus.getDefault().unregister(presenter)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ContainerTitleViewSetEvent) {
        updateActionBarTitle()
    }

    /**
     * Switches between the full schedule and My Schedule by rewriting the arguments. Entering My
     * Schedule outside track mode also clears the tracks argument. Leaving it runs filterTracks,
     * which writes checkedTracks back into the arguments. For example, going from attending to not
     * attending changes the flag, so the options menu is rebuilt; a call that repeats the current
     * mode skips the rebuild.
     */
    fun setMySchedule(mySchedule: Boolean) {
        if (mySchedule) {
            if (isScheduleTrack) {
                arguments!!.putString(titleKey, scheduleItem!!.name)
            } else {
                arguments!!.putString(titleKey, myScheduleItem!!.name)
                arguments!!.putString(tracksKey, null)
            }
        } else {
            arguments!!.putString(titleKey, scheduleItem!!.name)
        }

        val previouslyAttending = isAttending
        setAttending(mySchedule)

        if (previouslyAttending != mySchedule) {
            activity!!.supportInvalidateOptionsMenu()
        }

        updateActionBarTitle()

        if (mySchedule) {
            refreshTracks()
        } else {
            filterTracks()
        }

        configureEmptyState()
        setFabVisibility()

        setFilterMenuItemVisible(!isAttending && !isScheduleTrack && !tracks!!.isEmpty())
    }

    private fun setFilterMenuItemVisible(visible: Boolean) {
        // A no-op until onCreateOptionsMenu has stored the menu.
        this.menu ?: return

        this.menu!!.findItem(R.id.track_filter)!!.isVisible = visible
    }

    /**
     * Picks the empty-state text from the attending flag, so it must be called again whenever
     * setMySchedule changes that flag.
     */
    private fun configureEmptyState() {
        val emptyText = if (isAttending)
            R.string.MY_SCHEDULE_NO_EVENTS
        else
            R.string.SCHEDULE_FILTER_NO_RESULTS
        emptyState.setTitle(getString(emptyText))
    }

    private fun setFabVisibility() {
        if (!isScheduleTrack) {
            meetingAdd.show()
        } else {
            meetingAdd.hide()
        }
    }

    /**
     * The track_filter item's action view must be a FilterActionButton. Its count reflects
     * checkedTracks at menu creation, and refreshTracks updates it later.
     */
    private fun addTrackFilterButton(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.filter_menu, menu)

        filterButton = menu.findItem(R.id.track_filter).actionView as FilterActionButton

        filterButton!!.setOnClickListener { showFilterDialog() }
        filterButton!!.setFilterCount(checkedTracks.size, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyScheduleUpdateEvent) {
        onMessage()
        setNowMenuItemVisible(presenter.shouldEnableNowButton())
    }

    fun onPageSelected(position: Int) {
        // The position must map to a date, because of the !!.
        presenter.setSelectedDate(presenter.getDateFromPagePosition(position)!!, true)
    }

    /**
     * Posts RefreshTracks with a copy of the arguments minus the date. The arguments themselves
     * keep dateKey, so showLastSelectedDate can restore the selected day afterwards.
     */
    private fun refreshTracks() {
        presenter.refresh()
        val refreshArgs = Bundle(arguments)
        refreshArgs.remove(dateKey)
        ScheduleFragment.RefreshTracks(refreshArgs).post()
        filterButton?.setFilterCount(checkedTracks.size, true)

        showLastSelectedDate()
    }

    private fun setAttending(isAttending: Boolean) {
        ScheduleUtil.setIsAttending(arguments, isAttending)
    }

    /**
     * In schedule-track mode it shows a 16dp circle in the first checked track's colour as the
     * action bar logo; no logo is set when the track has no hex value. The title is set in every
     * mode.
     */
    private fun updateActionBarTitle() {
        if (isScheduleTrack) {
            var dotSize = DimensionUtil.dpToPx(context, 16f)
            val colorString = checkedTracks.first().hexValue

            if (!colorString.isNullOrEmpty()) {
                val drawable = TrackCircleBuilder(context!!, Color.parseColor(colorString), dotSize).build()
                ActionBarUtil.setLogo(activity as AppCompatActivity, drawable)
            }
        }
        (activity as AppCompatActivity).supportActionBar?.title = title
    }

    private fun registerToMessageManager() {
        // Created lazily once and reused across resume cycles. Unregistering relies on onResume
        // having run first.
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(activity)
        }
        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    /**
     * Handles the MY_SCHEDULE_ITEM broadcast and is also called from the MyScheduleUpdateEvent
     * handler.
     */
    override fun onMessage() {
        scheduleConnectionsUpdater.refresh()
        refresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.now) {
            return onNowClicked()
        } else if (itemId == R.id.track_filter) {
            showFilterDialog()
            return true
        } else if (itemId == R.id.avatarMenu) {
            UriLauncher.launch("gb://profile", context)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun onNowClicked(): Boolean {
        Now.ShowNowDateExplicit().post()
        return true
    }

    private fun setNowMenuItemVisible(visible: Boolean) {
        this.menu ?: return

        this.menu!!.findItem(R.id.now)!!.isVisible = visible
    }

    /**
     * Reverses the registrations made in onResume.
     */
    override fun onPause() {
        unregisterToMessageManager()
        EventBus.getDefault().unregister(this)
        PermissionManager.getInstance().removePermissionListener(this)
        super.onPause()
    }

    /**
     * Only a grant of GUIDE_VERIFY_ATTENDEE is acted on; revocations and other permissions are
     * ignored.
     */
    override fun onPermissionChanged(permission: GBPermission, granted: Boolean) {
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && granted) {
            if (AttendanceManagerRoleGrantedActivity.shouldShow(requireContext(), guide, GlobalsUtil.CURRENT_USER)) {
                AttendanceManagerRoleGrantedActivity.start(requireContext(), guide, GlobalsUtil.CURRENT_USER!!)
            }
        }
    }

    override fun onReminderSet(reminderOffset: Int) {
        reminderBottomSheetShowing = false
        scheduleConnectionsUpdater.needRefresh()
        // Negative offsets are clamped to zero, so -1 becomes 0 while 15 stays 15. currentSession
        // must still be set by the add flow.
        addToMySchedule(currentSession!!, if (reminderOffset < 0) 0 else reminderOffset)
        currentSession = null
    }

    override fun onResume() {
        super.onResume()
        registerToMessageManager()
        EventBus.getDefault().register(this)
        PermissionManager.getInstance().addPermissionListener(this, guide.productIdentifier, GBPermission.GUIDE_VERIFY_ATTENDEE)
        if (GlobalsUtil.CURRENT_USER != null) {
            RegisterUserManager.get().refreshAttendeeCache(guide)
        }
        // Listeners are registered before refreshing, so updates arriving during the refresh are
        // not missed.
        presenter.setPickerMode()
        scheduleConnectionsUpdater.refresh()
        refresh()
        updateActionBarTitle()
    }

    /**
     * Recomputes the pager dates, tells child fragments to reload through a posted event, and then
     * reselects the stored or initial date.
     */
    fun refresh() {
        presenter.refreshDates()
        ScheduleFragment.Refresh().post()

        showLastSelectedDate()
    }

    private val initialDate: LocalDate
        get() {
            // Uses the start date stored on the activity when one exists; otherwise uses today.
            return if (activity != null && ScheduleUtil.hasStartDate(activity)) ScheduleUtil.getStartDate(activity) else LocalDate.now()
        }

    /**
     * The stored start date is used once: it is applied and then cleared, so later calls post
     * ShowNowDateImplicit instead.
     */
    private fun showInitialDate() {
        if (activity != null) {
            if (ScheduleUtil.hasStartDate(activity)) {
                presenter.setSelectedDate(ScheduleUtil.getStartDate(activity), false)
                ScheduleUtil.clearStartDate(activity)
            } else {
                Now.ShowNowDateImplicit().post()
            }
        }
    }

    /**
     * A date saved in the arguments takes priority over the initial or "now" date.
     */
    private fun showLastSelectedDate() {
        val selectedDate = arguments!!.getSerializable(dateKey) as LocalDate?

        if (selectedDate == null) {
            showInitialDate()
        } else {
            presenter.setSelectedDate(selectedDate, false)
        }
    }

    fun removeSchedule(context: Context, session: GuideEvent) {
        // Forces the next connections refresh even within the 20-second window. The removal itself
        // is skipped when GlobalsUtil.GUIDE is null.
        scheduleConnectionsUpdater.needRefresh()

        if (GlobalsUtil.GUIDE != null) {
            ScheduleUtil.removeSchedule(context.applicationContext, session, GlobalsUtil.GUIDE!!.productIdentifier)
        }
    }

    /**
     * Limited events go through LimitedRegistrationInteractor. If
     * ScheduleUtil.hasLimitedMyScheduleConflicts returns true, it registers or waitlists with no
     * dialog. Otherwise no conflicts register directly, preset conflicts show a dismiss-only
     * dialog, and other conflicts ask for confirmation. Other events go through the conflict
     * dialogs and then the reminder sheet or a direct alarm.
     */
    fun addToSchedule(session: GuideEvent) {
        currentSession = session

        if (ScheduleUtil.isLimitedEvent(session)) {

            interactorListener = LimitedRegistrationHelper(context,
                    GlobalsUtil.GUIDE!!.guideId,
                    GlobalsUtil.GUIDE!!.productIdentifier,
                    currentSession)
            // An empty listener, so no view refresh follows the registration.
            interactorListener!!.setViewRefreshListener { }
            limitedRegistrationInteractor = LimitedRegistrationInteractor(context!!,
                    registrationApi!!,
                    interactorListener!!,
                    session,
                    guide.productIdentifier!!,
                    BaseSessionState.getInstance().data)

            if (ScheduleUtil.hasLimitedMyScheduleConflicts(activity, session, GlobalsUtil.GUIDE)) {
                limitedRegistrationInteractor!!.registerOrWaitlist()
                AppReviewRequestManager.get().logSessionAdded(requireContext())
            } else {
                val conflicts = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)
                val presetConflicts = getPresetScheduleConflicts(conflicts)

                if (conflicts.isEmpty()) {
                    limitedRegistrationInteractor!!.registerOrWaitlist()
                    AppReviewRequestManager.get().logSessionAdded(requireContext())
                } else if (presetConflicts.isNotEmpty()) {
                    showPresetConflictDialog(presetConflicts)
                } else {
                    val dialog = ScheduleConflictDialog(context)
                    // Confirming registers or waitlists and logs the add for review prompting;
                    // declining only closes the dialog.
                    dialog.setListener(object : ScheduleConflictDialog.Listener {
                        override fun onPositive() {
                            limitedRegistrationInteractor!!.registerOrWaitlist()
                            dialog.dismiss()
                            AppReviewRequestManager.get().logSessionAdded(requireContext())
                        }

                        override fun onNegative() {
                            dialog.dismiss()
                        }
                    })
                    dialog.setAddingMultipleEvents(false)
                    dialog.setGuideEvents(conflicts)
                    dialog.show()
                }
            }
        } else {
            // Preset conflicts are checked first, so they take precedence over ordinary conflicts
            // in the same list.
            val conflicts = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)
            val presetConflicts = getPresetScheduleConflicts(conflicts)

            if (presetConflicts.isNotEmpty()) {
                showPresetConflictDialog(presetConflicts)

            } else if (conflicts.isNotEmpty()) {
                showConflictDialog(conflicts)
            } else {
                showBottomSheetOrSetAlarm()
            }
        }
    }

    private fun getPresetScheduleConflicts(events: List<GuideEvent>): List<GuideEvent> {
        // Narrows the list to conflicts that ScheduleUtil treats as preset, using the My Schedule
        // item DAO of a new app session.
        return ScheduleUtil.filterOnlyPresetConflicts(events, GuidebookDatabase(context).newAppSession()?.myScheduleItemDao)
    }

    /**
     * Both buttons only dismiss, so preset conflicts cannot be overridden from here.
     */
    private fun showPresetConflictDialog(events: List<GuideEvent>) {
        val dialog = ScheduleConflictDialog(context)
        dialog.setListener(object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                dialog.dismiss()
            }

            override fun onNegative() {
                dialog.dismiss()
            }
        })
        dialog.setConflictsArePreset(true)
        dialog.setGuideEvents(events)
        dialog.setAddingMultipleEvents(false)
        dialog.show()
    }

    /**
     * Confirming these local conflicts continues to the reminder sheet or direct alarm.
     */
    private fun showConflictDialog(events: List<GuideEvent>) {
        val dialog = ScheduleConflictDialog(context)
        dialog.setListener(object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                showBottomSheetOrSetAlarm()
                dialog.dismiss()
            }

            override fun onNegative() {
                dialog.dismiss()
            }
        })
        dialog.setConflictsAreLocal(true)
        dialog.setAddingMultipleEvents(false)
        dialog.setGuideEvents(events)
        dialog.show()
    }

    private fun showBottomSheetOrSetAlarm() {
        // Past events are added with a zero offset and no reminder sheet, and the add is logged
        // here instead of in onReminderSet.
        if (ScheduleUtil.isEventInPast(currentSession)) {
            addToMySchedule(currentSession!!, 0)

            AppReviewRequestManager.get().logSessionAdded(requireContext())
            currentSession = null
        } else {

            // This guards against a second reminder sheet from repeated taps; onReminderSet or a
            // cancel clears the flag.
            if (reminderBottomSheetShowing) {
                return
            }

            reminderBottomSheetShowing = true
            val reminderDialog = SetReminderDialog(context!!, currentSession!!.localStartTime.toDate(), this)
            // Cancelling clears both the guard flag and the pending session, so a later
            // onReminderSet cannot reuse a stale session.
            reminderDialog.setOnCancelListener { reminderBottomSheetShowing = false; currentSession = null }
            reminderDialog.show()

        }
    }

    private fun addToMySchedule(event: GuideEvent, reminderOffset: Int) {
        // Marks the connections update as forced before the alarm is stored.
        scheduleConnectionsUpdater.needRefresh()
        ScheduleUtil.setAlarm(reminderOffset, event, GuideGuideProvider(guide), context, true)
    }

    /**
     * Rebuilds the checked set from the track ids stored in the arguments, resolving each id
     * through trackMap.
     */
    private val selectedTracks: MutableSet<GuideTrack>
        get() {
            val trackIds = ScheduleUtil.getTracks(arguments!!)
            val checkedTracks = HashSet<GuideTrack>()
            for (trackId in trackIds) {
                checkedTracks.add(trackMap!![trackId]!!)
            }
            return checkedTracks
        }

    private fun loadTracks() {
        val guideTracksQb = guide.getDatabase(context).session.guideTrackDao.queryBuilder()
        // Sorted ascending by name, which fixes the order of the tracks handed to the filter
        // sheet.
        guideTracksQb.orderAsc(GuideTrackDao.Properties.Name)

        tracks = guideTracksQb.list()
        trackMap = HashMap()

        for (track in tracks!!) {
            trackMap!![track.id] = track
        }
    }

    private fun showFilterDialog() {
        if (!filterDialogShowing) {
            // Guarded by filterDialogShowing; each of the three listener callbacks below clears
            // it.
            FilterBottomSheetDialog(requireContext(), tracks!!, checkedTracks, this).show()
            filterDialogShowing = true
        }
    }

    override fun onFilterDialogDismissed() {
        filterDialogShowing = false
    }

    override fun onFiltersCleared() {
        filterDialogShowing = false
        checkedTracks.clear()
        filterTracks()
    }

    override fun elevateToolbar(): Boolean {
        return false
    }

    /**
     * Stores a mutable copy, because the set passed in is read-only.
     */
    override fun onFiltersUpdated(selectedTracks: Set<GuideTrack>) {
        filterDialogShowing = false
        checkedTracks = selectedTracks.toMutableSet()
        filterTracks()
    }

    /**
     * Writes the checked ids as a comma-separated string, for example ids 3 and 7 become "3,7"
     * (their order follows the set's iteration). An empty selection stores an empty string. Then
     * it reloads the child fragments.
     */
    private fun filterTracks() {
        val joinedIds = StringBuilder()
        val trackIdList = ArrayList<Long>()

        for (track in checkedTracks) {
            trackIdList.add(track.id)
        }

        for (i in 0 until trackIdList.size) {
            joinedIds.append(trackIdList[i])
            if (i < trackIdList.size - 1) {
                joinedIds.append(',')
            }
        }
        arguments!!.putString(tracksKey, joinedIds.toString())
        refreshTracks()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == createAdHocRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The createdDate extra must be in a form LocalDate.parse accepts. After refreshing,
            // the posted DaySelectedEvent moves to the day of the new event.
            val date = LocalDate.parse(data.getStringExtra("createdDate"))
            refresh()
            DaySelectedEvent(date).post()
        }
    }

    /**
     * Implemented only by the scheduleConnectionsUpdater object above. refresh is throttled and
     * needRefresh forces the next refresh.
     */
    private interface ScheduleConnectionsUpdater {
        fun refresh()
        fun needRefresh()
    }

    /**
     * Bundle keys used for the fragment arguments that hold the shared screen state.
     */
    companion object {
        const val tracksKey = "tracks"
        const val titleKey = "title"
        const val dateKey = "date"
        const val isScheduleTrackKey = "isScheduleTrack"
    }
}
