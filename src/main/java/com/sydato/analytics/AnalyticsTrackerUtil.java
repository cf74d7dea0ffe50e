package com.sydato.analytics;

import android.util.Log;

/**
 * Hands events to analytics. The analytics service is an outside one: this build writes each
 * event to the log.
 */
public class AnalyticsTrackerUtil {

    /**
     * Logs the event's name and properties at info level under the Analytics tag.
     */
    public static void trackEvent(TrackerEvent event) {
        Log.i("Analytics", event.toString());
    }
}
