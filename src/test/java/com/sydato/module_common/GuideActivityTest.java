/*
 * Checks how opening a guide sets the app-wide guide state and hands the guide to its fragments,
 * how per-guide registries are shared, and how ObservableActivity forwards lifecycle calls.
 * GuideParams for guide 101 is written into the intent; GuideActivity loads that downloaded guide
 * and publishes it through GlobalsUtil's static fields, which reset clears. A GuideFragment added
 * to the activity then receives the same guide through init.
 */
package com.sydato.module_common;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.module_common.activity.GuideActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Minimal GuideFragment that records what init receives and whether its view exists at that
     * point.
     */
    public static class DayFragment extends GuideFragment {
        Guide initGuide;
        View viewAtInit;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        public void init(Guide guide) {
            initGuide = guide;
            // Non-null here proves init runs after onCreateView has produced the view.
            viewAtInit = getView();
        }
    }

    @Test
    public void openingAGuideMakesItCurrentUntilResetAndStartsItsFragments() {
        assertFalse(GlobalsUtil.isInGuide());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
        // The guide id travels to the activity as intent extras.
        new GuideParams(101).setAsExtras(intent);

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();

        assertSame(GuideSet.get().getDownloadedWithId(101), activity.getGuide());
        assertSame(activity.getGuide(), GlobalsUtil.GUIDE);
        assertTrue(GlobalsUtil.isInGuide());
        assertEquals(101, GlobalsUtil.GUIDE_ID);
        // 7 is the owner id recorded for guide 101 in the test data.
        assertEquals(7, GlobalsUtil.GUIDE_OWNER_ID);
        // the latest time in the bundle's manifest.json, 1780003600 s
        assertEquals(1780003600000L, GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS);

        DayFragment fragment = new DayFragment();
        // The fragment gets the same extras as the activity, the GuideParams for 101.
        fragment.setArguments(intent.getExtras());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertSame(activity.getGuide(), fragment.initGuide);
        assertNotNull(fragment.viewAtInit);

        // setGuide(null) leaves the current guide in place; only reset clears it.
        GlobalsUtil.setGuide(null);
        assertSame(activity.getGuide(), GlobalsUtil.GUIDE);
        // Set to false just before reset, so reading true afterwards shows reset restores the
        // published flag as well.
        GlobalsUtil.setGuideIsPublished(false);
        GlobalsUtil.reset();
        assertNull(GlobalsUtil.GUIDE);
        assertFalse(GlobalsUtil.isInGuide());
        assertEquals(-1, GlobalsUtil.GUIDE_ID);
        assertEquals(-1, GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS);
        assertTrue(GlobalsUtil.GUIDE_IS_PUBLISHED);
    }

    @Test
    public void guideRegistriesShareTheGuidesSessionAndMenu() {
        Guide guide = new GuideParams(101).getGuide();
        // The session registry keyed by guide id returns the very session of the guide's own
        // database.
        assertSame(guide.getDatabase(RuntimeEnvironment.getApplication()).getSession(), Persistence.GUIDE_SESSION.get(guide.getId()));

        MenuItemsPersistence menu = Persistence.MENU_ITEMS_PERSISTENCE.get(101);
        // A second lookup for the same id returns the same instance.
        assertSame(menu, Persistence.MENU_ITEMS_PERSISTENCE.get(101));
        assertEquals("Schedule", menu.getScheduleMenuItem().getName());
        assertEquals("My Schedule", menu.getMyScheduleMenuItem().getName());
    }

    @Test
    public void observableActivityPassesLifecycleToItsDelegates() {
        List<String> calls = new ArrayList<>();
        ActivityController<ObservableActivity> controller = Robolectric.buildActivity(ObservableActivity.class);
        ActivityDelegate delegate = new ActivityDelegate.Observer() {
            @Override
            public void onPostCreate(Bundle savedInstanceState) {
                calls.add("postCreate");
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                calls.add("permissions " + requestCode);
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        };
        // Registered before setup so the delegate sees onPostCreate during creation.
        controller.get().activityObservable.register(delegate);

        controller.setup();
        controller.get().onRequestPermissionsResult(10, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // Unregistered before pause, stop and destroy, so onDestroy never reaches the delegate and
        // the expected list ends at the permissions call.
        controller.get().activityObservable.unregister(delegate);
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("postCreate", "permissions 10"), calls);
    }
}
