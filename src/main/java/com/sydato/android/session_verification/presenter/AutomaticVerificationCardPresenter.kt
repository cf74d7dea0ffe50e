/*
 * Drives the automatic result card. show fills the view from a scan response and schedules
 * autoHide 2500 ms later through the handler. A fling, a hide or the card being hidden cancels
 * that pending callback. Gestures stay off while the card enters and are turned on by
 * onEnterComplete, so the card can't be swiped mid-animation. Visibility fractions and the hidden
 * event are passed on to cardVisibilityListener.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.HandlerWrapper
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

/**
 * Shows the result of an automatic check-in for a while, then hides it unless the user swiped it
 * away first.
 */
class AutomaticVerificationCardPresenter(
        private val strings: Strings,
        private val handler: HandlerWrapper) : AutomaticVerificationCardPresenterContract {

    var view: View? = null
    var cardVisibilityListener: ScanCardVisibilityListener? = null

    /**
     * Keeping one Runnable instance lets every removeCallbacks call find and cancel it.
     */
    private val autoHide = Runnable { hide {} }

    override fun show(response: ScanAttendeeResponse) {
        // Without a view, nothing is shown and no timer starts.
        val view = view ?: return
        val verified = response.status == ScanAttendeeResponse.Status.VERIFIED
        // This clears the previous card's timer, so it can't cut the new card short.
        handler.removeCallbacks(autoHide)
        view.setGesturesEnabled(false)
        view.setName(UserUtil.getName(response.user.firstName, response.user.lastName))
        // Only VERIFIED counts as success; any other status gets the unknown-code subtitle and the
        // failed icon.
        view.setSubtitle(strings.getString(if (verified) R.string.CHECKED_IN else R.string.UNKNOWN_ATTENDEE_CODE))
        view.setAvatar(response.user)
        view.setAttendanceIcon(verified)
        view.show()
        handler.postDelayed(autoHide, AUTO_HIDE_MS)
    }

    override fun hide(onComplete: () -> Unit) {
        handler.removeCallbacks(autoHide)
        // false marks the hide as not user-initiated.
        view?.hide(false, onComplete)
    }

    override fun onEnterComplete() {
        view?.setGesturesEnabled(true)
    }

    override fun onHidden(swipedAway: Boolean) {
        handler.removeCallbacks(autoHide)
        view?.setGesturesEnabled(false)
        cardVisibilityListener?.onHidden()
    }

    override fun onUserFling() {
        // Cancelling here keeps the timed hide from racing the user's swipe.
        handler.removeCallbacks(autoHide)
    }

    override fun onVisibilityChanged(fractionVisible: Float) {
        cardVisibilityListener?.onVisibilityChanged(fractionVisible)
    }

    interface View {
        fun show()

        fun hide(userInitiated: Boolean, onComplete: () -> Unit)

        fun setAttendanceIcon(success: Boolean)

        fun setAvatar(user: ScanAttendeeUser)

        fun setGesturesEnabled(enabled: Boolean)

        fun setName(name: CharSequence)

        fun setSubtitle(subtitle: CharSequence)
    }

    companion object {
        private const val AUTO_HIDE_MS = 2500L
    }
}
