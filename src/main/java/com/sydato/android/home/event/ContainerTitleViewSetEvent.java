package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * The screen's container has set up its title view.
 */
public class ContainerTitleViewSetEvent extends Event {
}
