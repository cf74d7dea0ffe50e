package com.sydato.persistence.buildType;

import android.content.Context;

/**
 * The build of one guide (build_type STANDALONE): its guide ships in the app's assets.
 */
public class StandaloneBuild extends Build {

    public StandaloneBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        initializeStandalone(getContext());
    }

    @Override
    public void launchApp() {
        // Opens the guide's schedule, which the schedule screen provides.
    }
}
