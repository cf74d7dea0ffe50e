/*
 * Presents a text message that is still being sent as a conversation item marked as ours. It
 * forwards sid, text, listener add and remove, and retry to the wrapped TextMessageInProgress.
 */
package com.sydato.chat.conversation.messages

import com.sydato.chat.util.TextMessageInProgress

class OurTextMessageInProgress(private val textMessageInProgress: TextMessageInProgress): BaseConversationItem() {

    fun addListener(listener: TextMessageInProgress.Listener) = textMessageInProgress.addListener(listener)

    val sid: String
        get() = textMessageInProgress.sid

    val text: String
        get() = textMessageInProgress.text

    fun removeListener(listener: TextMessageInProgress.Listener) = textMessageInProgress.removeListener(listener)

    fun retry() = textMessageInProgress.retry()
    override fun isOurs() = true
}
