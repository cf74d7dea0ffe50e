package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stops of a tour (extras: the guide's GuideParams and "id" of the tour). Choosing one
 * makes the tour go on from it, and the screen ends with RESULT_OK.
 */
public class TourSkipToStopActivity extends GuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.TOUR_SKIP_TO_STOP);
        // Defaults to 0 when the intent has no "id" extra.
        long tourId = getIntent().getLongExtra("id", 0);
        List<String> names = new ArrayList<>();
        // List positions follow the order getTourStops returns, and the click handler relies on
        // that order.
        for (GuideTourStop stop : Persistence.TOUR_PERSISTENCE.get(getGuide().getId()).getTourStops(tourId)) {
            names.add(stop.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // the tour resumes after the stop before the chosen one
            Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition(getGuide().getProductIdentifier(), tourId, position - 1);
            // Tells the caller to move the tour on to the chosen stop.
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
