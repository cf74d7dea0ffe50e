package com.sydato.survey;

import android.os.Bundle;

import com.sydato.module_common.activity.GuideActivity;

/**
 * Shows one survey of a guide. Its extras name the guide (GuideParams) and the survey: "id",
 * "content_type" and "object_id" of what it is shown for, and an optional "title".
 */
public class SurveyActivity extends GuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, and adding another would show
        // two.
        if (savedInstanceState == null) {
            SurveyFragment fragment = new SurveyFragment();
            // The fragment gets the activity's extras unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
