package com.sydato.android.app.activity.guide.details.session;

import com.sydato.util.eventbus.Event;

/**
 * My Schedule changed through a registration.
 */
public class MyScheduleUpdateEvent extends Event {
}
