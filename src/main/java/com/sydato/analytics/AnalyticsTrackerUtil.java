package com.sydato.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Records analytics events. No analytics service is part of this build, so events go to the log.
 */
public class AnalyticsTrackerUtil {
    private static final String TAG = "Analytics";

    public static void trackEvent(Map<String, Object> event) {
        Log.i(TAG, event.toString());
    }
}
