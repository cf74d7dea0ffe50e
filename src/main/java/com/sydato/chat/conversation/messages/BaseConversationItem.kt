package com.sydato.chat.conversation.messages

/**
 * An item shown in a conversation: a delivered message or one still being sent.
 */
abstract class BaseConversationItem {

    /**
     * Whether the item belongs to this device's user.
     */
    abstract fun isOurs(): Boolean
}
