package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The user's location on a tour, from the device's location service. connect() starts following
 * the location and, as a Google API client does, reports the connection to the callbacks later on
 * the main thread.
 */
public class GoogleMyLocationManager {
    private final LocationManager locationManager;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    /**
     * Updates arrive on the main looper, so myLocation is written only on the main thread.
     */
    private final LocationListener listener = location -> myLocation = location;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Location myLocation;

    public GoogleMyLocationManager(Context context, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    public void connect() {
        try {
            // GPS fixes at most once a second, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // without the location permission the tour runs with no location
        }
        // Posted, not called directly, so onConnected runs after connect() returns, and runs even
        // without the location permission.
        handler.post(() -> callbacks.onConnected(null));
    }

    public void disconnect() {
        // Drops a pending onConnected, so no callback follows disconnect.
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(listener);
    }

    /**
     * @return the latest location, or null when none is known
     */
    public Location getMyLocation() {
        if (myLocation == null) {
            try {
                // Falls back to the last GPS fix; a later update replaces it.
                myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                return null;
            }
        }
        return myLocation;
    }
}
