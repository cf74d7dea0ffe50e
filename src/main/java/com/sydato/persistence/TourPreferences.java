package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * What the device keeps of the user's tours: per tour the media track, the stop reached and whether
 * the user is on the way to the next one; the last location seen on a tour; whether the listen
 * tutorial was shown.
 */
public class TourPreferences {
    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        preferences = context.getSharedPreferences("tour_preferences", Context.MODE_PRIVATE);
    }

    private static String key(String name, String productId, long tourId) {
        // Keys are per product and tour; key("stop_position", "abc", 7) gives
        // "stop_position_abc_7".
        return name + "_" + productId + "_" + tourId;
    }

    public void setCurrentMediaTrack(String productId, long tourId, long trackId) {
        // apply() writes to disk in the background, and a following read from these preferences
        // sees the value at once.
        preferences.edit().putLong(key("media_track", productId, tourId), trackId).apply();
    }

    /**
     * @return the position of the stop reached, -1 when the tour has none
     */
    public float getCurrentStopPosition(String productId, long tourId) {
        // Returns -1 when nothing was stored for this product and tour.
        return preferences.getFloat(key("stop_position", productId, tourId), -1);
    }

    public void setCurrentStopPosition(String productId, long tourId, float position) {
        preferences.edit().putFloat(key("stop_position", productId, tourId), position).apply();
    }

    public void setEnrouteToStop(String productId, long tourId, boolean enroute) {
        preferences.edit().putBoolean(key("enroute", productId, tourId), enroute).apply();
    }

    public void saveLocation(Location location) {
        if (location != null) {
            // Coordinates are stored as text through String.valueOf, so readers must parse them. A
            // null location leaves the last saved one in place.
            preferences.edit()
                    .putString("latitude", String.valueOf(location.getLatitude()))
                    .putString("longitude", String.valueOf(location.getLongitude()))
                    .apply();
        }
    }

    public boolean isListenTutorialShown() {
        return preferences.getBoolean("listen_tutorial_shown", false);
    }

    public void setListenTutorialShown() {
        preferences.edit().putBoolean("listen_tutorial_shown", true).apply();
    }
}
