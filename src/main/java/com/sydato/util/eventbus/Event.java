package com.sydato.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's bus events; an event posts itself on the default EventBus.
 */
public class Event {
    public void post() {
        // Delivered by runtime class, so subscribers of a subclass receive it.
        EventBus.getDefault().post(this);
    }
}
