package com.sydato.util;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home feed to refresh; a forced refresh asks the backend again.
 */
public class HomeRefreshEvent extends Event {
    /**
     * Fixed at construction; the event carries no other data.
     */
    private final boolean force;

    public HomeRefreshEvent(boolean force) {
        this.force = force;
    }

    public boolean shouldForce() {
        return force;
    }
}
