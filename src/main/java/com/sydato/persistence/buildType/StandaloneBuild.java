package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.common.R;
import com.sydato.module_common.GuideParams;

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

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
     * activity.
     */
    @Override
    public void launchApp() {
        // Opens the guide's schedule.
        Intent intent = new Intent(getContext(), ScheduleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The guide id comes from the standalone_guide_id integer resource. It is passed as extras
        // so the schedule opens that guide.
        new GuideParams(getContext().getResources().getInteger(R.integer.standalone_guide_id)).setAsExtras(intent);
        getContext().startActivity(intent);
    }
}
