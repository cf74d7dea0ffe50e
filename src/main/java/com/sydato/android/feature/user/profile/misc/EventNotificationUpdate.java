package com.sydato.android.feature.user.profile.misc;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user's alerts were reloaded.
 */
public class EventNotificationUpdate extends Event {
}
