package com.sydato.analytics;

/**
 * Tracks a presenter's events through AnalyticsTrackerUtil.
 */
public class Metrics {

    /**
     * Delegates to the static tracker, giving presenters an instance to hold.
     */
    public void trackEvent(TrackerEvent event) {
        AnalyticsTrackerUtil.trackEvent(event);
    }
}
