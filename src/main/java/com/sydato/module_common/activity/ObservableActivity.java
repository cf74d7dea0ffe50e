package com.sydato.module_common.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.chameleon.ChameleonInflater;

public class ObservableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (usesChameleon()) {
            ChameleonInflater.install(this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Whether the activity's layouts go through the Chameleon inflation step.
     */
    public boolean usesChameleon() {
        return true;
    }
}
