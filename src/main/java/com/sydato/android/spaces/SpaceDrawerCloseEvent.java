package com.sydato.android.spaces;

import com.sydato.util.eventbus.Event;

/**
 * Asks the spaces drawer to close.
 */
public class SpaceDrawerCloseEvent extends Event {
}
