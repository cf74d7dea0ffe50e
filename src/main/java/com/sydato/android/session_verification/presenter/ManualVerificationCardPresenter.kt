/*
 * Holds the attendee and the verified flag of the last shown scan. It keeps the manual card's
 * subtitle, button text and danger style in step with that flag. onAction asks the action listener
 * to set the opposite state on the server, with loading shown during the call. The local flag
 * flips only when done reports success; otherwise the view shows an error. Hidden and visibility
 * events are passed on to cardVisibilityListener.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

/**
 * Shows a scanned attendee who was already checked in and lets the user un-verify them, or verify
 * them again, through the action listener.
 */
class ManualVerificationCardPresenter(private val strings: Strings) : ManualVerificationCardPresenterContract {

    private var view: View? = null
    var actionListener: ActionListener? = null
    var cardVisibilityListener: ScanCardVisibilityListener? = null

    /**
     * show sets this, and onAction relies on it, so show must run first.
     */
    private var user: ScanAttendeeUser? = null
    private var verified = false

    fun setView(view: View) {
        this.view = view
    }

    override fun show(scanAttendeeResponse: ScanAttendeeResponse) {
        val view = view ?: return
        user = scanAttendeeResponse.user
        // Any status but UNKNOWN counts as verified; ALREADY_VERIFIED gives true, so the button
        // offers to unverify.
        verified = scanAttendeeResponse.status != ScanAttendeeResponse.Status.UNKNOWN
        view.setTitle(UserUtil.getName(user!!.firstName, user!!.lastName))
        view.setAvatar(user!!)
        showState()
        view.show()
    }

    override fun onAction() {
        // Without a listener, no loading is shown and nothing is sent.
        val listener = actionListener ?: return
        onLoadingStarted()
        // This asks for the opposite of the current state: with verified true, the listener is
        // asked to unverify.
        listener.onSetVerified(user!!, !verified) { success ->
            onLoadingComplete()
            if (success) {
                // The flag changes only after the server accepted the change, so the card never
                // shows a state the server refused.
                verified = !verified
                showState()
            } else {
                view?.showError()
            }
        }
    }

    override fun onClose() {
        // true marks the hide as user-initiated.
        view?.hide(true) {}
    }

    override fun onHidden(userInitiated: Boolean) {
        cardVisibilityListener?.onHidden()
    }

    override fun onLoadingStarted() {
        view?.setLoading(true)
    }

    override fun onLoadingComplete() {
        view?.setLoading(false)
    }

    override fun onVisibilityChanged(fractionVisible: Float) {
        cardVisibilityListener?.onVisibilityChanged(fractionVisible)
    }

    private fun showState() {
        view?.setSubtitle(strings.getString(if (verified) R.string.ALREADY_CHECKED_IN else R.string.NOT_CHECKED_IN))
        view?.setAction(strings.getString(if (verified) R.string.UNVERIFY_ATTENDEE else R.string.VERIFY_ATTENDEE))
        // The danger style is used while verified, when the button would remove a check-in.
        view?.setDangerButton(verified)
    }

    interface View {
        fun setAction(action: String)

        fun setAvatar(user: ScanAttendeeUser)

        fun setDangerButton(danger: Boolean)

        fun setLoading(loading: Boolean)

        fun setSubtitle(subtitle: CharSequence)

        fun setTitle(title: CharSequence)

        fun showError()

        fun show()

        fun hide(userInitiated: Boolean, onComplete: () -> Unit)
    }

    interface ActionListener {
        /**
         * Checks the user in (or out, when verified is false) and calls done with whether it worked.
         */
        fun onSetVerified(user: ScanAttendeeUser, verified: Boolean, done: (Boolean) -> Unit)
    }
}
