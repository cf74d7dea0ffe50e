/*
 * Picks one of four message classes for a Twilio message using two checks: whether it has media,
 * and whether its author is the identity given at construction.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class MessageFactory(private val ourIdentity: String) {

    /**
     * Exact string equality, so an author that differs only in case counts as someone else.
     */
    private fun isUs(message: Message) = message.author == ourIdentity

    fun createMessage(message: Message): BaseMessage {

        return if (message.hasMedia()) {
            if (isUs(message)) {
                OurImageMessage(message)
            } else {
                TheirImageMessage(message)
            }
        } else {
            if (isUs(message)) {
                OurTextMessage(message)
            } else {
                TheirTextMessage(message)
            }
        }
    }
}
