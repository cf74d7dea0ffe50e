/*
 * Drives a scan-to-connect card. A scanned identity is sent to identityApi for enrichment, and the
 * returned connection state picks the title, subtitle, avatar and button shown on View. Every
 * change goes through the state property, whose setter re-renders the whole card, so callbacks
 * only assign a state. onAction maps the current state to the next network step: send an
 * invitation, accept an inbound one, or retry enrichment. view must be set before setScanResult,
 * since the first state change already renders; guide is read when a request is sent or a SELF
 * card is shown.
 */
package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName
import com.sydato.analytics.Metrics
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.attendees.AcceptInvitationPayload
import com.sydato.attendees.InvitationPayload
import com.sydato.attendees.NetworkingApi
import com.sydato.attendees.util.AttendeeConnectionCreatedEvent
import com.sydato.common.presenter_utils.HandlerWrapper
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import retrofit2.Response

/**
 * handler schedules the delayed auto-close, and strings resolves resource texts, some of them
 * formatted with a name argument.
 */
internal open class ConnectionCardPresenter(
    private val identityApi: IdentityApi,
    private val networkingApi: NetworkingApi,
    private val metrics: Metrics,
    private val strings: Strings,
    private val handler: HandlerWrapper
) : ConnectionCardPresenterContract {

    /**
     * Assigned only through setGuide; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var guide: Guide
        private set

    private lateinit var onCloseListener: () -> Unit

    /**
     * The raw scan is kept for retries and as the name source until enrichedScanResult arrives;
     * enrichedScanResult stays null until then and takes precedence afterwards.
     */
    private var scanResult: IdentityScanResult? = null
    private var enrichedScanResult: EnrichedScanResult? = null

    lateinit var view: View

    /**
     * Read only through state; because it is lateinit, calling onAction or onCloseClicked before
     * the first setScanResult throws.
     */
    private lateinit var _viewState: State

    // Every state change refreshes the whole card.
    protected var state: State
        get() = _viewState
        set(value) {
            _viewState = value
            setViewState(value)
        }

    /**
     * Holds the callback of the most recent request only, so starting any request replaces it, and
     * setScanResult marks only this one as ignored.
     */
    private var currentCallback: IgnorableCallback<*>? = null
    /**
     * Time in milliseconds the card stays up after a successful send or accept before
     * onCloseListenerRunnable closes it.
     */
    private val DISMISS_DELAY_MS: Long = 1500

    /**
     * Rendering surface the presenter pushes into. setTitle receives the formatted title plus the
     * bare name, which is null in the error states.
     */
    interface View {
        fun setTitle(title: String, name: String?)
        fun setSubtitle(subtitle: String)
        fun setButtonText(text: String)
        fun setButtonEnabled(enabled: Boolean)
        fun setButtonLoading(loading: Boolean)
        fun setButtonVisible(visible: Boolean)
        fun setAvatarVisible(visible: Boolean)
        fun setAvatarUrl(avatarUrl: String, firstName: String?)
        fun setPlaceholderAvatar(firstName: String)
        fun setAnonymousAvatar()
        fun onUnknownError()
    }

    /**
     * The button press: NONE sends an invitation, NO_CONNECTION retries enrichment, and
     * INBOUND_REQUEST accepts. These are exactly the states setButtonEnabled enables, so a press
     * in any other state does nothing.
     */
    override fun onAction() {
        when (state) {
            State.NONE -> {
                sendRequest()
            }
            State.NO_CONNECTION -> retryEnrichScanResult(scanResult!!)
            State.INBOUND_REQUEST -> acceptRequest()
            else -> {
            }
        }
    }

    /**
     * The listener runs first. Closing while still in NONE means no request was sent, so the close
     * is tracked as abandoned.
     */
    override fun onCloseClicked() {
        onCloseListener()
        if (state == State.NONE) {
            onConnectionAbandoned()
        }
    }

    /**
     * The enrichment must be stored before the state changes, because the re-render reads its
     * names and avatar.
     */
    protected fun setEnrichedScanResult(enrichedScanResult: EnrichedScanResult) {
        this.enrichedScanResult = enrichedScanResult
        state = enrichedScanResult.connectionState
    }

    override fun setGuide(guide: Guide) {
        this.guide = guide
    }

    override fun setOnCloseListener(onCloseListener: () -> Unit) {
        this.onCloseListener = onCloseListener
    }

    /**
     * Starting a new scan drops the previous enrichment first, so the name and avatar lookups fall
     * back to the raw scan while the card shows LOADING. Any request still in flight is marked
     * ignored before the new lookup starts, so a late reply from the old scan cannot overwrite the
     * new card's state, and a pending auto-close of the old card is dropped.
     */
    override fun setScanResult(scanResult: IdentityScanResult) {
        handler.removeCallbacks(onCloseListenerRunnable)
        enrichedScanResult = null
        this.scanResult = scanResult
        state = State.LOADING
        currentCallback?.setIgnored(true)
        enrichScanResult(scanResult)
    }

    /**
     * The annotated constants carry the names Gson uses for them; the others keep their constant
     * names. LOADING, the NO_CONNECTION pair, REQUESTING and ACCEPTING are all set by this
     * presenter.
     */
    enum class State {
        LOADING,
        NO_CONNECTION,
        NO_CONNECTION_RETRYING,
        @SerializedName("not_connected")
        NONE,
        REQUESTING,
        @SerializedName("outbound")
        OUTBOUND_REQUEST,
        @SerializedName("inbound")
        INBOUND_REQUEST,
        ACCEPTING,
        @SerializedName("connected")
        CONNECTED,
        @SerializedName("self")
        SELF
    }

    /**
     * On success the card shows CONNECTED, schedules the auto-close, tracks the reciprocated
     * connection and posts AttendeeConnectionCreatedEvent. A failure or empty body falls back to
     * INBOUND_REQUEST so Accept can be pressed again, and shows the generic error.
     */
    private fun acceptInvitation(invitationId: Int) {
        val callback = object : IgnorableCallback<Connection>() {
            override fun onFailure(t: Throwable) {
                state = State.INBOUND_REQUEST
                view.onUnknownError()
            }

            override fun onResponse(response: Response<Connection>) {
                if (response.isSuccessful && response.body() != null) {
                    state = State.CONNECTED
                    handler.postDelayed(onCloseListenerRunnable, DISMISS_DELAY_MS)
                    onConnectionReciprocated(enrichedScanResult!!.legacyUserId)
                    AttendeeConnectionCreatedEvent().post()
                } else {
                    state = State.INBOUND_REQUEST
                    view.onUnknownError()
                }
            }
        }

        // Stored before enqueue so that a scan arriving while the call is pending can mark it
        // ignored.
        currentCallback = callback
        networkingApi
            .acceptInvitation(invitationId.toLong(), AcceptInvitationPayload("scan"))
            .enqueue(callback)
    }

    /**
     * ACCEPTING is set first so the button is disabled and loading before the call starts; the
     * enrichment must carry an invitationId in this state.
     */
    private fun acceptRequest() {
        state = State.ACCEPTING
        acceptInvitation(enrichedScanResult!!.invitationId!!)
    }

    /**
     * A transport failure and a non-successful or empty reply both end in NO_CONNECTION, which
     * offers Retry. A good body goes through setEnrichedScanResult, so its connectionState decides
     * the card.
     */
    private fun enrichScanResult(scanResult: IdentityScanResult) {
        val callback = object : IgnorableCallback<EnrichedScanResult>() {
            override fun onFailure(t: Throwable) {
                t.printStackTrace()
                state = State.NO_CONNECTION
            }

            override fun onResponse(response: Response<EnrichedScanResult>) {
                if (response.isSuccessful && response.body() != null) {
                    setEnrichedScanResult(response.body()!!)
                } else {
                    state = State.NO_CONNECTION
                }
            }
        }

        currentCallback = callback

        identityApi
            .enrichScanResult(EnrichScanResultRequestBody.fromScanResult(scanResult))
            .enqueue(callback)
    }

    /**
     * Short display name for the subtitle. With both parts present,
     * UserUtil.getFirstNameForDisplay combines them; a single part is used as is; with neither,
     * the ATTENDEE string stands in. An empty part counts as missing, so first "" and last "Ng"
     * give "Ng".
     */
    private fun getFirstName(): String {
        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()


        if (!firstName.isNullOrEmpty()) {
            if (!lastName.isNullOrEmpty()) {
                return UserUtil.getFirstNameForDisplay(firstName, lastName)
            } else {
                return firstName
            }
        } else {
            if (!lastName.isNullOrEmpty()) {
                return lastName
            } else {
                return strings.getString(R.string.ATTENDEE)
            }
        }
    }

    /**
     * Same fallbacks as getFirstName, but both parts are joined with UserUtil.getName for the
     * title.
     */
    private fun getName(): String {
        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()

        if (!firstName.isNullOrEmpty()) {
            if (!lastName.isNullOrEmpty()) {
                return UserUtil.getName(firstName, lastName)
            } else {
                return firstName
            }
        } else {
            if (!lastName.isNullOrEmpty()) {
                return lastName
            } else {
                return strings.getString(R.string.ATTENDEE)
            }
        }
    }

    /**
     * Once an enrichment exists its first name wins, even when it is null, and the raw scan is not
     * consulted. Before that the raw scan must already be set.
     */
    private fun getFirstNameFromScanResult(): String? {
        if (enrichedScanResult != null) {
            return enrichedScanResult!!.firstName
        } else {
            return scanResult!!.firstName
        }
    }

    private fun getLastNameFromScanResult(): String? {
        if (enrichedScanResult != null) {
            return enrichedScanResult!!.lastName
        } else {
            return scanResult!!.lastName
        }
    }

    /**
     * Carries only the connection method, with no target user.
     */
    private fun onConnectionAbandoned() {
        val event = TrackerEventBuilder()
            .setEvent("ConnectionAbandoned")
            .addProperty("connection_method", "scan")
            .build()

        metrics.trackEvent(event)
    }

    /**
     * Both this and the reciprocated event carry the target's legacy user id plus the guide and
     * owner ids from GlobalsUtil.
     */
    private fun onConnectionInitiated(targetUserId: String) {
        val event = TrackerEventBuilder()
            .setEvent("ConnectionInitiated")
            .addProperty("target_user_id", targetUserId)
            .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
            .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
            .addProperty("connection_method", "scan")
            .build()

        metrics.trackEvent(event)
    }

    private fun onConnectionReciprocated(targetUserId: String) {
        val event = TrackerEventBuilder()
            .setEvent("ConnectionReciprocated")
            .addProperty("target_user_id", targetUserId)
            .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
            .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
            .addProperty("connection_method", "scan")
            .build()

        metrics.trackEvent(event)
    }

    /**
     * Shows the retrying spinner while the same stored scan is enriched again; the new callback
     * replaces currentCallback.
     */
    private fun retryEnrichScanResult(scanResult: IdentityScanResult) {
        state = State.NO_CONNECTION_RETRYING
        enrichScanResult(scanResult)
    }

    /**
     * REQUESTING is shown before the call. Success moves to OUTBOUND_REQUEST, tracks the
     * initiation and closes after the delay; failure returns to NONE with the generic error so
     * Send can be pressed again.
     */
    private fun sendRequest() {
        state = State.REQUESTING

        val callback = object : IgnorableCallback<Invitation>() {
            override fun onFailure(t: Throwable) {
                state = State.NONE
                view.onUnknownError()
            }

            override fun onResponse(response: Response<Invitation>) {
                if (response.isSuccessful && response.body() != null) {
                    state = State.OUTBOUND_REQUEST
                    handler.postDelayed(onCloseListenerRunnable, DISMISS_DELAY_MS)
                    onConnectionInitiated(enrichedScanResult!!.legacyUserId)
                } else {
                    state = State.NONE
                    view.onUnknownError()
                }
            }
        }

        currentCallback = callback

        // The invitation targets the enriched legacyUserId within the current guide, so both
        // enrichment and setGuide must have happened first.
        networkingApi
            .sendInvitation(InvitationPayload(enrichedScanResult!!.legacyUserId, guide.guideId, "scan"))
            .enqueue(callback)
    }

    /**
     * A non-empty enriched avatar URL wins. Otherwise a placeholder is built from the first name,
     * or from the last name when the first is empty, and with no name the anonymous avatar is
     * shown. Example: no URL, first "", last "Ng" gives setPlaceholderAvatar("Ng").
     */
    private fun setAvatar() {
        if (enrichedScanResult != null) {
            val avatarUrl = enrichedScanResult!!.avatarUrl
            if (!avatarUrl.isNullOrEmpty()) {
                view.setAvatarUrl(avatarUrl, enrichedScanResult!!.firstName)
                return
            }
        }

        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()
        var nameToUse: String? = if(firstName.isNullOrEmpty()) {
            if(lastName.isNullOrEmpty()) {
                null
            } else {
                lastName
            }
        } else {
            firstName
        }
        if(nameToUse == null) {
            view.setAnonymousAvatar()
        } else {
            view.setPlaceholderAvatar(nameToUse)
        }
    }

    /**
     * Hidden only in the two NO_CONNECTION states.
     */
    private fun setAvatarVisibility(state: State) {
        val visible: Boolean

        when (state) {
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> {
                visible = false
            }
            else -> {
                visible = true
            }
        }

        view.setAvatarVisible(visible)
    }

    /**
     * Every constant is listed, so the when stays exhaustive and a new state fails to compile
     * until it is placed here.
     */
    private fun setButtonEnabled(state: State) {
        val enabled: Boolean

        when (state) {
            State.NONE, State.INBOUND_REQUEST, State.NO_CONNECTION -> {
                enabled = true
            }
            State.CONNECTED, State.NO_CONNECTION_RETRYING, State.LOADING, State.OUTBOUND_REQUEST, State.SELF, State.REQUESTING, State.ACCEPTING -> {
                enabled = false
            }
        }

        view.setButtonEnabled(enabled)
    }

    /**
     * Loading is shown exactly in the states that wait on a network reply.
     */
    private fun setButtonLoading(state: State) {
        val loading: Boolean

        when (state) {
            State.LOADING, State.ACCEPTING, State.REQUESTING, State.NO_CONNECTION_RETRYING -> {
                loading = true
            }
            else -> {
                loading = false
            }
        }

        view.setButtonLoading(loading)
    }

    /**
     * While waiting, the button keeps the label of the pending action: REQUESTING still reads
     * SEND_REQUEST and ACCEPTING reads ACCEPT_CONNECTION. LOADING and SELF get an empty label.
     */
    private fun setButtonText(state: State) {
        val buttonText: String

        when (state) {
            State.LOADING, State.SELF -> {
                buttonText = ""
            }
            State.CONNECTED -> {
                buttonText = strings.getString(R.string.CONNECTED)
            }
            State.INBOUND_REQUEST, State.ACCEPTING -> {
                buttonText = strings.getString(R.string.ACCEPT_CONNECTION)
            }
            State.OUTBOUND_REQUEST -> {
                buttonText = strings.getString(R.string.REQUEST_SENT)
            }
            State.NONE, State.REQUESTING -> {
                buttonText = strings.getString(R.string.SEND_REQUEST)
            }
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> {
                buttonText = strings.getString(R.string.RETRY)
            }
        }

        view.setButtonText(buttonText)
    }

    /**
     * Hidden only for SELF, where no action applies.
     */
    private fun setButtonVisibility(state: State) {
        val visible: Boolean

        when (state) {
            State.SELF -> {
                visible = false
            }
            else -> {
                visible = true
            }
        }

        view.setButtonVisible(visible)
    }

    /**
     * The name is null for the error states and CONNECTED, the guide name for SELF, and the short
     * first name otherwise. A null name uses the format without arguments. Example:
     * INBOUND_REQUEST with first "Ana" gives getString(CONNECTION_CARD_SUBTITLE, "Ana").
     */
    private fun setSubtitle(state: State) {
        var name: String? = null
        when (state) {
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING, State.CONNECTED -> {
                name = null
            }
            State.SELF -> {
                name = guide.name
            }
            else -> {
                name = getFirstName()
            }
        }

        var subtitleResId: Int
        when (state) {
            State.SELF -> {
                subtitleResId = R.string.CONNECTION_CARD_SUBTITLE_SELF
            }
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> {
                subtitleResId = R.string.CONNECTION_CARD_SUBTITLE_ERROR
            }
            State.CONNECTED -> {
                subtitleResId = R.string.CONNECTION_CARD_SUBTITLE_CONNECTED
            }
            else -> {
                subtitleResId = R.string.CONNECTION_CARD_SUBTITLE
            }
        }

        val subtitle =
                if (name == null)
                    strings.getString(subtitleResId)
                else
                    strings.getString(subtitleResId, name)

        view.setSubtitle(subtitle)
    }

    /**
     * Uses the full name from getName except in the two NO_CONNECTION states, which show WHOOPS
     * with no name.
     */
    private fun setTitle(state: State) {
        var name: String? = null
        when (state) {
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> {
                name = null
            }
            else -> {
                name = getName()
            }
        }

        var titleResId: Int
        when (state) {
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> {
                titleResId = R.string.WHOOPS
            }
            State.SELF -> {
                titleResId = R.string.CONNECTION_CARD_TITLE_SELF
            }
            State.CONNECTED -> {
                titleResId = R.string.CONNECTED_WITH_ATTENDEE
            }
            else -> {
                titleResId = R.string.CONNECT_WITH_ATTENDEE
            }
        }

        if (name == null) {
            view.setTitle(strings.getString(titleResId), null)
        } else {
            view.setTitle(strings.getString(titleResId, name), name)
        }
    }

    /**
     * Re-renders every part from the given state. setAvatar takes no state because it depends only
     * on the stored scan data.
     */
    private fun setViewState(state: State) {
        setTitle(state)
        setSubtitle(state)
        setButtonText(state)

        setButtonEnabled(state)
        setButtonLoading(state)

        setButtonVisibility(state)
        setAvatar()
        setAvatarVisibility(state)
    }

    // Closes the card once a request has gone through.
    private var onCloseListenerRunnable: Runnable = object : Runnable {
        // The same object is posted in both success paths, which lets setScanResult cancel it with
        // removeCallbacks.
        override fun run() {
            onCloseListener()
        }

    }
}
