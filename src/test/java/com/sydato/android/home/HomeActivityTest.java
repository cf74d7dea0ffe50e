/*
 * Checks that a space link opens the home screen, adds that space as current and lists it in the
 * drawer next to the space already there. It also checks that the drawer switches spaces on a tap
 * and opens settings on a long press, and that the explore feed follows the current space. Both
 * tests first launch the app as the normal build does, then hand the link to a second home
 * activity and wait until the drawer lists two spaces. Asynchronous results are waited on through
 * SpaceSettingsActivityTest.await.
 */
package com.sydato.android.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.android.spaces.SpaceSettingsActivityTest;
import com.sydato.persistence.buildType.NormalBuild;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpacesManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** A space's link handed to the app as a mail or web app would: the screen that takes it. */
    public static HomeActivity openLink(String uid) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gb://space/" + uid));
        // Checks that the package manager routes this link to HomeActivity before the activity is
        // built from it.
        assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(HomeActivity.class, link).setup().get();
    }

    /** The normal build opens the home screen; then Expo Center's link is handed over. */
    private HomeActivity openWithExpoSpace() throws InterruptedException {
        // launchApp must start HomeActivity; that activity is built first, and the link then
        // arrives in a second instance.
        new NormalBuild(RuntimeEnvironment.getApplication()).launchApp();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeActivity activity = openLink("expo-space");
        // Two rows: the space already present and the linked one.
        SpaceSettingsActivityTest.await(() -> ((LinearLayout) activity.findViewById(R.id.spacesList)).getChildCount() == 2);
        return activity;
    }

    /** Runs the drawer's slide to its end. */
    private static void settle(DrawerLayout drawer) {
        // Advances a second so the drawer's scroller reaches its end, then computeScroll applies
        // that position and the idle runs what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMarked(View row, boolean current) {
        // The check mark and the active label follow one rule: visible on the current space's row,
        // gone on any other.
        int visibility = current ? View.VISIBLE : View.GONE;
        assertEquals(visibility, row.findViewById(R.id.spaceSelectedCheck).getVisibility());
        assertEquals(visibility, row.findViewById(R.id.activeSpaceText).getVisibility());
    }

    @Test
    public void aSpaceLinkAddsItAsCurrentAndTheDrawerSwitchesOnTapAndOpensSettingsOnLongPress() throws InterruptedException {
        HomeActivity activity = openWithExpoSpace();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        LinearLayout rows = activity.findViewById(R.id.spacesList);
        assertEquals("Expo Center", SpacesManager.get().getCurrentSpace().getName());
        assertMarked(rows.getChildAt(0), false);
        // The linked space is current and marked in the second row; the first row holds the space
        // that was there before.
        assertMarked(rows.getChildAt(1), true);

        // Opened without animation, so the tap acts on an open drawer at once.
        drawer.openDrawer(GravityCompat.START, false);
        // A tap makes that row's space current and closes the drawer.
        rows.getChildAt(0).performClick();
        settle(drawer);
        assertEquals("demo-space", SpacesManager.get().getCurrentSpace().getUid());
        assertMarked(rows.getChildAt(0), true);
        assertMarked(rows.getChildAt(1), false);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START, false);
        // A long press starts the settings screen with the row's space uid as an extra, and the
        // drawer closes.
        rows.getChildAt(0).performLongClick();
        settle(drawer);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpaceSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("demo-space", started.getStringExtra("space_uid"));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theFeedListsTheCurrentSpacesGuidesAndFollowsASpaceChange() throws InterruptedException {
        HomeActivity activity = openWithExpoSpace();
        SpacesManager.get().setCurrentSpace(SpacesManager.get().getSpace("demo-space"));
        RecyclerView feed = activity.findViewById(R.id.exploreList);
        // Kept to compare with the adapter set after the next space change.
        RecyclerView.Adapter<?> demoFeed = feed.getAdapter();
        // the server names demo-guide as a guide of demo-space
        SpaceSettingsActivityTest.await(() -> demoFeed.getItemCount() == 1);
        assertEquals(GuideSet.get().getDownloadedWithId(101).getName(), ((TextView) feed.getChildAt(0)).getText().toString());

        SpacesManager.get().setCurrentSpace(SpacesManager.get().getSpace("expo-space"));
        RecyclerView.Adapter<?> expoFeed = feed.getAdapter();
        // A space change installs a new adapter instead of refilling the old one.
        assertNotSame(demoFeed, expoFeed);
        SpaceSettingsActivityTest.await(() -> expoFeed.getItemCount() == 1);
        // After both feeds loaded, demo-guide is related to two spaces.
        assertEquals(2, new GuideToSpaceRelationWrapper(activity).getRelation("demo-guide").getSpaces().size());
    }
}
