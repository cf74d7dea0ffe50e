package com.sydato.android.app.activity.guide.details.session;

import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.guide.GuideEvent;

/**
 * An activity showing one session of its guide; the views inside read both from it.
 */
public abstract class SessionDetailsContext extends GuideActivity {

    /**
     * The session shown; the views inside read it through their context.
     */
    public abstract GuideEvent getSession();
}
