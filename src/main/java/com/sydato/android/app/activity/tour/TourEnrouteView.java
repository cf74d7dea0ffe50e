/*
 * Drives one en-route page. setStop binds the stop and the listeners, and onPageSelected starts
 * GPS updates every second when the stop has coordinates. Each fix is checked against the stop,
 * and within 25 metres the view stops listening and calls onArrived once. Updates end on
 * onNextPage, on onSkipToStop or when the view leaves its window. The skip button opens
 * TourSkipToStopActivity for a result.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.persistence.guide.GuideTourStop;

/**
 * The page on the way to a stop: its name, the directions from the stop before, and a way to skip
 * to another stop. While shown it follows the user's location and reports the arrival.
 */
public class TourEnrouteView extends LinearLayout implements NavigationPageView {
    private static final float ARRIVAL_RADIUS_METERS = 25;

    private GuideTourStop stop;
    private GeofenceEventListener geofenceEventListener;
    private AudioPlayerService audioService;
    /**
     * A single listener instance, so removeUpdates finds the same one that was requested.
     */
    private final LocationListener locationListener = this::onLocationChanged;

    public TourEnrouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStop(GuideTourStop stop, boolean showPath, NavigationPageClickListener clickListener,
            GeofenceEventListener geofenceEventListener) {
        this.stop = stop;
        this.geofenceEventListener = geofenceEventListener;
        ((TextView) findViewById(R.id.stopName)).setText(stop.getName());
        TextView directions = findViewById(R.id.directions);
        directions.setText(stop.getDirections());
        directions.setVisibility(showPath ? View.VISIBLE : View.GONE);
        findViewById(R.id.next).setOnClickListener(v -> clickListener.onNextClicked());
        findViewById(R.id.skipToStop).setOnClickListener(v -> {
            // The view's context must be the hosting Activity. The activity's extras go along,
            // with id set to the stop's tour, under request code 10.
            Activity activity = (Activity) getContext();
            Intent intent = new Intent(activity, TourSkipToStopActivity.class).putExtras(activity.getIntent())
                    .putExtra("id", (long) stop.getTourId());
            activity.startActivityForResult(intent, 10);
        });
    }

    public void setAudioService(AudioPlayerService audioService) {
        this.audioService = audioService;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private void onLocationChanged(Location location) {
        // Copying the fix keeps its provider, and only the coordinates change to the stop's, so
        // distanceTo gives metres. A fix 20 m away counts as arrival; one 30 m away does not.
        Location stopLocation = new Location(location);
        stopLocation.setLatitude(stop.getLatitude());
        stopLocation.setLongitude(stop.getLongitude());
        if (location.distanceTo(stopLocation) <= ARRIVAL_RADIUS_METERS) {
            // Updates are removed before onArrived, so later fixes inside the radius do not report
            // again.
            getLocationManager().removeUpdates(locationListener);
            geofenceEventListener.onArrived();
        }
    }

    @Override
    public void onPageSelected() {
        // Without coordinates no updates start, so onLocationChanged never meets a null latitude.
        if (stop.getLatitude() == null || stop.getLongitude() == null) {
            return;
        }
        try {
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // without the location permission the user moves on with Next
        }
    }

    @Override
    public void onNextPage() {
        getLocationManager().removeUpdates(locationListener);
    }

    @Override
    public void onSkipToStop() {
        onNextPage();
        // Audio stops only when setAudioService has given a service.
        if (audioService != null) {
            audioService.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A page that the pager drops still stops its updates.
        onNextPage();
        super.onDetachedFromWindow();
    }
}
