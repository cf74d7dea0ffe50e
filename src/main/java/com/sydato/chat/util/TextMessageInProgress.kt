package com.sydato.chat.util

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A text being sent to a conversation, shown before its message exists; [send] sends it and runs
 * again on retry.
 */
class TextMessageInProgress(
        val sid: String,
        val text: String,
        private val send: (TextMessageInProgress) -> Unit) {

    interface Listener

    /**
     * Copy-on-write allows changes during iteration from any thread. A duplicate listener is kept
     * once.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Reruns the same send with this object, keeping sid and text.
     */
    fun retry() = send(this)
}
