package com.sydato.android;

import android.app.Application;

import com.squareup.picasso.Picasso;
import com.sydato.android.util.AccountUtil;
import com.sydato.chat.conversation.TwilioMediaRequestHandler;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.buildType.NormalBuild;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Starts the app: clears the process-wide state, sets up Picasso with the chat media handler and
 * initializes the build that build_type names: the normal build (0) or the standalone one.
 */
public class GuideApplication extends Application {
    private Build build;

    @Override
    public void onCreate() {
        super.onCreate();
        // Clears the process-wide state before anything below reads it.
        GlobalsUtil.reset();
        AccountUtil.restoreCurrentUser(this);
        Persistence.init(this);
        SpacesManager.init(this);
        // Picasso takes a singleton only once per process and throws on a second call, so this
        // must stay the only one.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .addRequestHandler(new TwilioMediaRequestHandler(this))
                .build());

        build = Build.isNormal(this) ? new NormalBuild(this) : new StandaloneBuild(this);
        build.initializeBuild();
    }

    public Build getBuild() {
        return build;
    }
}
