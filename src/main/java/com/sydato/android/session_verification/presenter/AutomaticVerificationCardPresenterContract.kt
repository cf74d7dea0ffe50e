/*
 * The calls the automatic verification card makes on its presenter: showing a scan, hiding, and
 * animation and gesture events.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeResponse

interface AutomaticVerificationCardPresenterContract {
    fun show(response: ScanAttendeeResponse)

    fun hide(onComplete: () -> Unit)

    fun onEnterComplete()

    fun onHidden(swipedAway: Boolean)

    fun onUserFling()

    fun onVisibilityChanged(fractionVisible: Float)
}
