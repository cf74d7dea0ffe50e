/*
 * Image message whose isOurs is always false; MessageFactory uses it for media from other authors.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class TheirImageMessage(message: Message): ImageMessage(message) {

    override fun isOurs() = false

}
