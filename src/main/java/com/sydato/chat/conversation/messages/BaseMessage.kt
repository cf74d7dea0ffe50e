/*
 * Wraps a Twilio chat message as a conversation item, exposing its index and the message itself.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

abstract class BaseMessage(protected val message: Message): BaseConversationItem() {

    val messageIndex: Long
    get() = message.messageIndex

    val twilioMessage: Message
        get() = message
}
