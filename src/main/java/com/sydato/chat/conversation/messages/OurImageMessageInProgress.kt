/*
 * Presents a photo upload that is still in progress as a conversation item marked as ours. It
 * forwards sid, file, dimensions, listener registration and retry directly to the wrapped
 * PhotoUploadInProgress.
 */
package com.sydato.chat.conversation.messages

import com.sydato.chat.util.PhotoUploadInProgress
import java.io.File

class OurImageMessageInProgress(private val uploadInProgress: PhotoUploadInProgress): BaseConversationItem() {

    val sid: String
        get() = uploadInProgress.sid

    /**
     * Listeners are registered on the wrapped upload object, so each one added here should be
     * removed through removeListener.
     */
    fun addListener(listener: PhotoUploadInProgress.Listener)
            = uploadInProgress.addListener(listener)

    fun retry()
            = uploadInProgress.retry()

    val image: File
        get() = uploadInProgress.file

    val height: Int
        get() = uploadInProgress.height

    val width: Int
        get() = uploadInProgress.width

    override fun isOurs() = true

    fun removeListener(listener: PhotoUploadInProgress.Listener)
        = uploadInProgress.removeListener(listener)
}
