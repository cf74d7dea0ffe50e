/*
 * Forwards its lifecycle to activityObservable so each registered ActivityDelegate hears the same
 * calls. On the way up (post-create, start, resume, saving state, results) super runs first and
 * delegates follow; on the way down (pause, stop, destroy) delegates run first, while the activity
 * is still in its earlier state. Subclasses turn the ChameleonInflater step off by overriding
 * usesChameleon.
 */
package com.sydato.module_common.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.chameleon.ChameleonInflater;
import com.sydato.module_common.ActivityObservable;

/**
 * An activity that passes its lifecycle calls to the ActivityDelegates registered with
 * activityObservable, so views can follow the activity they live in.
 */
public class ObservableActivity extends AppCompatActivity {
    /**
     * Public and final so views and fragments can register with it directly; it lives as long as
     * this activity instance.
     */
    public final ActivityObservable activityObservable = new ActivityObservable();

    /**
     * Whether the activity's views are themed by the app theme; screens that keep their own look
     * return false.
     */
    public boolean usesChameleon() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever install sets up is in place before AppCompat's
        // own onCreate work and before any content view is inflated.
        if (usesChameleon()) {
            ChameleonInflater.install(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activityObservable.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityObservable.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObservable.onResume();
    }

    @Override
    protected void onPause() {
        // Delegates hear this before super, while the activity is still resumed, so they can stop
        // their work first.
        activityObservable.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        activityObservable.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Delegates are told before super.onDestroy so they can drop their hold on the activity
        // while it is still usable.
        activityObservable.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // After super, so delegates add their own keys once the framework has written the view
        // state into outState.
        activityObservable.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handled flag from the observable is not used here; super has run either way.
        activityObservable.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityObservable.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
