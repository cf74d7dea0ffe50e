/*
 * Image message whose isOurs is always true; MessageFactory uses it for media we authored.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class OurImageMessage(message: Message): ImageMessage(message) {

    override fun isOurs() = true
}
