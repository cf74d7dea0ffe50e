package com.sydato.android;

import com.sydato.android.schedule.ScheduleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher would, through its MAIN activity, under Robolectric and prints
 * what the schedule screen shows. Run alone: mvn -q -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        for (String text : ScheduleActivityTest.visibleTexts(ScheduleActivityTest.launch())) {
            System.out.println(text);
        }
    }
}
