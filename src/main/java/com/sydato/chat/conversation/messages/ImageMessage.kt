/*
 * Image message that reads its pixel dimensions from the message's JSON attributes.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

abstract class ImageMessage(message: Message): BaseMessage(message) {

    val height: Int
    val width: Int

    init {
        // Without an "image" attribute, both dimensions are -1; if it is present, a missing height
        // or width key makes getInt throw.
        if (!message.attributes.has("image")) {
            height = -1
            width = -1
        } else {
            val image = message.attributes.getJSONObject("image")
            height = image.getInt("height")
            width = image.getInt("width")
        }
    }

    val media: Message.Media get() = message.media
}
