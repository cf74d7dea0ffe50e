package com.sydato.chat.conversationlist;

import com.sydato.util.eventbus.Event;

/**
 * Posted to start a conversation: the profile switches to the connections to pick someone.
 */
public class StartAConversationEvent extends Event {
}
