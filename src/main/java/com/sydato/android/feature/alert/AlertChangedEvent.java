package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/**
 * Posted when alerts were marked read, so badges can update.
 */
public class AlertChangedEvent extends Event {
}
