package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.home.HomeActivity;

/**
 * The build of the app with spaces (build_type NORMAL): the guide that ships in its assets is on
 * the device from the start, as in the standalone build.
 */
public class NormalBuild extends Build {

    public NormalBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        // Same setup as the standalone build, so the bundled guide is on the device before the
        // home screen opens.
        initializeStandalone(getContext());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
     * activity.
     */
    @Override
    public void launchApp() {
        // Opens the home screen with the spaces.
        getContext().startActivity(new Intent(getContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
