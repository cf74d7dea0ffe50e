package com.sydato.android.app.activity.tour;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.sydato.android.R;
import com.sydato.module_common.activity.GuideActivity;

/**
 * The audio tour of a guide, stop by stop. Extras: the guide's GuideParams, "id" of the tour (the
 * guide's first tour when missing) and "trackId" of its media track.
 */
public class TourActivity extends GuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        // Asks for fine location when it is not granted; without it the tour still runs, with no
        // arrival detection.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }
}
