package com.sydato.android.app.activity.guide.details.session;

import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.eventbus.Event;

/**
 * The session's registrations changed; it holds the new count.
 */
public class CapacityRefreshEvent extends Event {
    private final GuideEvent guideEvent;

    /**
     * Carries the session itself, updated and saved, for the views to read its new count.
     */
    public CapacityRefreshEvent(GuideEvent guideEvent) {
        this.guideEvent = guideEvent;
    }

    public GuideEvent getGuideEvent() {
        return guideEvent;
    }
}
