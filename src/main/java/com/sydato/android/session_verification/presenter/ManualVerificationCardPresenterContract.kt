/*
 * Calls handled by a manual verification card's presenter: showing a scan response, action and
 * close, hiding, loading and visible fraction.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeResponse

interface ManualVerificationCardPresenterContract {
    fun show(scanAttendeeResponse: ScanAttendeeResponse)

    fun onAction()

    fun onClose()

    fun onHidden(userInitiated: Boolean)

    fun onLoadingStarted()

    fun onLoadingComplete()

    fun onVisibilityChanged(fractionVisible: Float)
}
