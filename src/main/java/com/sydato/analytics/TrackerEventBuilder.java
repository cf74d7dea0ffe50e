package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an analytics event: its name under "event" and its properties.
 */
public class TrackerEventBuilder {
    private final Map<String, Object> event = new LinkedHashMap<>();

    public TrackerEventBuilder setEvent(String name) {
        event.put("event", name);
        return this;
    }

    public TrackerEventBuilder addProperty(String key, Object value) {
        event.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return new LinkedHashMap<>(event);
    }
}
