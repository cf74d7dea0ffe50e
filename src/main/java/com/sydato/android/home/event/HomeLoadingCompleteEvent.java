package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the home feed has loaded the current space's guides.
 */
public class HomeLoadingCompleteEvent extends Event {
}
