package com.sydato.android;

import android.app.Application;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Starts the app: clears the process-wide state and initializes the build, the standalone build
 * that this app is (build_type 1).
 */
public class GuideApplication extends Application {
    private Build build;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalsUtil.reset();
        Persistence.init(this);

        build = new StandaloneBuild(this);
        build.initializeBuild();
    }

    public Build getBuild() {
        return build;
    }
}
