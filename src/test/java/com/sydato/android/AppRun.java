package com.sydato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sydato.android.schedule.ScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a launcher would, through its MAIN activity, under Robolectric and prints
 * what its first screen shows: the schedule of the standalone build, or the home screen of the
 * normal build. Run alone: mvn -q -B test -Dtest=AppRun (add -Dbuild.type=0 for the normal build)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is started from the package's launch intent; the intent it starts
        // names the first real screen.
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent first = shadowOf(app).getNextStartedActivity();
        // The class is taken from that intent's component, so the same run works for either build.
        Activity activity = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first).setup().get();
        // Twenty rounds of 20 ms, about 400 ms, let posted work and loads finish before the texts
        // are read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String text : ScheduleActivityTest.visibleTexts(activity)) {
            System.out.println(text);
        }
    }
}
