/*
 * The calls a connection card's view passes to its presenter: the action and close taps, and the
 * guide, close listener and scan result.
 */
package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide

interface ConnectionCardPresenterContract {
    fun onAction()
    fun onCloseClicked()
    fun setGuide(guide: Guide)
    fun setOnCloseListener(onCloseListener: () -> Unit)
    fun setScanResult(scanResult: IdentityScanResult)
}
