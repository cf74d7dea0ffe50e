/*
 * Text message whose isOurs is always false; MessageFactory uses it for text from other authors.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class TheirTextMessage(message: Message): TextMessage(message) {

    override fun isOurs() = false
}
