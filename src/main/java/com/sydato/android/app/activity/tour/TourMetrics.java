package com.sydato.android.app.activity.tour;

import android.location.Location;
import android.util.Log;

import com.sydato.persistence.guide.GuideTour;

/**
 * Records when a tour starts and ends, with the guide, the tour and where the user was.
 */
public class TourMetrics {
    private static final String TAG = "TourMetrics";

    /**
     * Cleared before logging, so each enqueueTourStarted yields one TourStarted; later calls log
     * nothing until the next enqueue.
     */
    private boolean tourStartQueued = false;

    /**
     * The next trackTourStarted records a start; the others record nothing.
     */
    public void enqueueTourStarted() {
        tourStartQueued = true;
    }

    public void trackTourStarted(long guideId, String productId, GuideTour tour, Location location) {
        if (tourStartQueued) {
            tourStartQueued = false;
            track("TourStarted", guideId, productId, tour, location);
        }
    }

    /**
     * Not gated like the start: every call logs TourEnded.
     */
    public void trackTourEnded(long guideId, String productId, GuideTour tour, Location location) {
        track("TourEnded", guideId, productId, tour, location);
    }

    /**
     * A null tour logs tour_id=null. A null location leaves the location part out.
     */
    private static void track(String event, long guideId, String productId, GuideTour tour, Location location) {
        Log.i(TAG, event + " guide_id=" + guideId + " product_id=" + productId
                + " tour_id=" + (tour != null ? tour.getId() : null)
                + (location != null ? " location=" + location.getLatitude() + "," + location.getLongitude() : ""));
    }
}
