/*
 * Holds an event's name and properties; toString, which AnalyticsTrackerUtil logs, joins them with
 * a space, as in open {screen=home}.
 */
package com.sydato.analytics;

import java.util.Map;

/**
 * A named analytics event with its properties.
 */
public class TrackerEvent {
    private final String name;
    private final Map<String, Object> properties;

    TrackerEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return name + " " + properties;
    }
}
