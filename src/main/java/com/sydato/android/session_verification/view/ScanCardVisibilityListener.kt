package com.sydato.android.session_verification.view

/**
 * Told how much of a scan card shows (0 to 1) and when it has gone.
 */
interface ScanCardVisibilityListener {
    /**
     * fractionVisible runs from 0, hidden, to 1, the whole card shown.
     */
    fun onVisibilityChanged(fractionVisible: Float)

    fun onHidden()
}
