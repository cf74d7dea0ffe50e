/*
 * Runs presenters' delayed work on the main thread; removeCallbacks drops pending posts of that
 * same runnable instance.
 */
package com.sydato.common.presenter_utils

import android.os.Handler
import android.os.Looper

class AndroidHandler : HandlerWrapper {
    private val handler = Handler(Looper.getMainLooper())

    override fun postDelayed(runnable: Runnable, delayMs: Long) {
        handler.postDelayed(runnable, delayMs)
    }

    override fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
