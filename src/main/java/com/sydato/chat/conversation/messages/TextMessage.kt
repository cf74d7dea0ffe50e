/*
 * Base for text messages; text returns the Twilio message body unchanged.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

abstract class TextMessage(message: Message): BaseMessage(message) {
    val text: String get() = message.messageBody
}
