package com.sydato.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: hands over to the build, which opens its first screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GuideApplication) getApplication()).getBuild().launchApp();
        // Finishes at once, so this activity leaves no screen of its own on the back stack.
        finish();
    }
}
