/*
 * Text message whose isOurs is always true; MessageFactory uses it for text we authored.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class OurTextMessage(message: Message): TextMessage(message) {

    override fun isOurs() = true

}
