package com.sydato.common.presenter_utils

/**
 * Delayed work for presenters, so they need no Android looper.
 */
interface HandlerWrapper {
    /**
     * delayMs is in milliseconds. Pass the same Runnable instance to removeCallbacks to cancel it.
     */
    fun postDelayed(runnable: Runnable, delayMs: Long)

    fun removeCallbacks(runnable: Runnable)
}
