package com.sydato.chat.util

import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A photo being sent to a conversation, shown before its message exists; [upload] sends it and
 * runs again on retry.
 */
class PhotoUploadInProgress(
        val sid: String,
        val file: File,
        val height: Int,
        val width: Int,
        private val upload: (PhotoUploadInProgress) -> Unit) {

    interface Listener

    /**
     * Copy-on-write lets listeners be added or removed while others are being iterated, from any
     * thread. A duplicate is kept once.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Reruns the same upload with this object, so sid and file stay the same.
     */
    fun retry() = upload(this)
}
