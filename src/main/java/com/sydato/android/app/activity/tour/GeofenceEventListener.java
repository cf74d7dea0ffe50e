package com.sydato.android.app.activity.tour;

/**
 * Told when the user reaches the stop a page leads to.
 */
public interface GeofenceEventListener {
    /**
     * Called on the main thread, after the page has stopped following location.
     */
    void onArrived();
}
