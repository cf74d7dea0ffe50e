package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user picks scanning from the home screen.
 */
public class ScanSelectedEvent extends Event {
}
