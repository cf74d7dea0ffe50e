/*
 * Collects a name and properties for a TrackerEvent. Properties keep their insertion order. build
 * hands over this same map, so later addProperty calls also change events already built.
 */
package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerEventBuilder {
    private String event;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEventBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public TrackerEventBuilder addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public TrackerEvent build() {
        return new TrackerEvent(event, properties);
    }
}
