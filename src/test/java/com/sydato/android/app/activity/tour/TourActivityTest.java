/*
 * Drives the tour screen through its pager of stop pages, with the audio service bound in-process
 * and media playback faked. Each test starts the screen from the same tour link. It then clicks
 * buttons on whichever page the pager shows, feeds GPS fixes, or recreates the activity, and
 * checks the page count and position, the page type and the stop position saved in tour
 * preferences. setUp has to clear sticky events and install the media provider before it creates
 * the service and registers it as the bind target. Activities built later then bind to that same
 * service instance.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.view.DisableableViewPager;
import com.sydato.persistence.Persistence;
import com.sydato.util.router.UriLauncher;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioPlayerService service;
    private Intent intent;
    /**
     * Every data source the faked media player is asked about, in order; the first test reads
     * entry 0 to check which file was played.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears sticky events that an earlier test may have left on the shared default bus.
        EventBus.getDefault().removeAllStickyEvents();
        // Records each source and reports it as 300 ms long with no preparation delay, so the
        // service can start playing without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // Creates the service directly, then makes bindService for its component return this
        // service's binder, so service.isPlaying reflects what the activity started.
        service = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // Granted before any activity is built, so the activity can listen for the fixes that
        // arriveAt simulates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Every activity in this class is started from this link.
        intent = UriLauncher.getIntent("gb://guide/101/tour/?id=1&trackId=5", app);
    }

    /**
     * Runs the main looper's pending tasks, so work the activity posted takes effect before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DisableableViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    /**
     * Looks up the page view tagged with the pager's current position, so pages the pager keeps
     * off screen are not matched.
     */
    private static View page(Activity activity) {
        DisableableViewPager pager = pager(activity);
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    /**
     * Clicks a view on the visible page only, then runs what the click posted.
     */
    private static void click(Activity activity, int id) {
        page(activity).findViewById(id).performClick();
        idle();
    }

    private static String stopName(Activity activity) {
        return ((TextView) page(activity).findViewById(R.id.stopName)).getText().toString();
    }

    /**
     * Saved position for guide demo-guide, tour 1; the first test expects 1 after reaching the
     * first stop and -1 on the final page.
     */
    private static float savedStop() {
        return Persistence.TOUR_PREFERENCES.get().getCurrentStopPosition("demo-guide", 1);
    }

    private static void arriveAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current elapsed time so the fix counts as fresh.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // updates come at most once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Activity start() {
        // setup takes the activity through create, start, resume and visible before the posted
        // work is run.
        Activity activity = Robolectric.buildActivity(TourActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void resumesAfterTheSavedStopPlaysFadesAndEndsTheTour() {
        // With stop 0 saved, the tour opens on an en-route page with directions and has 5 pages;
        // without a saved stop the third test sees 7.
        Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition("demo-guide", 1, 0);
        Activity activity = start();

        assertEquals(5, pager(activity).getAdapter().getCount());
        assertTrue(page(activity) instanceof TourEnrouteView);
        assertEquals("Sculpture Garden", stopName(activity));
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.directions).getVisibility());

        click(activity, R.id.next);
        assertTrue(page(activity) instanceof TourStopView);
        // Reaching the stop page saves its position, 1.
        assertEquals(1, savedStop(), 0);

        click(activity, R.id.listen);
        assertTrue(service.isPlaying());
        // The played source is a file under the app's files directory, and the file must exist
        // there when checked.
        File audio = new File(app.getFilesDir(), "guides/demo-guide/audio/tour-stop-2.wav");
        assertEquals(DataSource.toDataSource(audio.getPath()), played.get(0));
        assertTrue(audio.isFile());
        // The first listen also shows the tutorial dialog; after its primary action, listening
        // again must not bring it back.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(TourListenTutorialDialogFragment.FRAGMENT_TAG));
        ShadowDialog.getLatestDialog().findViewById(R.id.primaryAction).performClick();
        click(activity, R.id.listen);
        assertNull(activity.getFragmentManager().findFragmentByTag(TourListenTutorialDialogFragment.FRAGMENT_TAG));

        // Next while audio plays keeps page 1 at first; after a second playback has stopped and
        // the pager is on page 2.
        click(activity, R.id.next);
        assertEquals(1, pager(activity).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.isPlaying());
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals("Lakeside Terrace", stopName(activity));

        click(activity, R.id.next);
        click(activity, R.id.next);
        // Two more nexts reach the last page, index 4, which shows the tour name and resets the
        // saved position to -1; one more next finishes the activity.
        assertEquals(4, pager(activity).getCurrentItem());
        assertEquals("Venue Walking Tour", ((TextView) page(activity).findViewById(R.id.tourName)).getText().toString());
        assertEquals(-1, savedStop(), 0);
        click(activity, R.id.next);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void arrivingAtTheStopMovesToItsPage() {
        Activity activity = start();
        assertEquals("Main Entrance", stopName(activity));

        // A fix at these coordinates leaves the pager on page 0; only the fix at the stop's own
        // coordinates moves it to the stop page at index 1.
        arriveAt(41.8960, -87.6079);
        assertEquals(0, pager(activity).getCurrentItem());
        arriveAt(41.8917, -87.6080);
        assertEquals(1, pager(activity).getCurrentItem());
        assertTrue(page(activity) instanceof TourStopView);
    }

    @Test
    public void pagesSurviveRecreationAndSkipRebuildsThemFromTheChosenStop() {
        ActivityController<TourActivity> controller = Robolectric.buildActivity(TourActivity.class, intent).setup();
        idle();
        click(controller.get(), R.id.next);
        controller.recreate();
        idle();
        // After recreation exactly one service connection is still bound.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Activity activity = controller.get();
        // The rebuilt activity keeps all 7 pages and the position reached before recreation.
        assertEquals(7, pager(activity).getAdapter().getCount());
        assertEquals(1, pager(activity).getCurrentItem());
        // Exactly one entry under this tag across both activity instances.
        assertEquals(1, ShadowLog.getLogsForTag("TourMetrics").size());

        click(activity, R.id.next);
        click(activity, R.id.skipToStop);
        // The skip button starts the stop picker for a result under request code 10; the picker is
        // then built from that intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, picker.requestCode);
        Activity skip = Robolectric.buildActivity(TourSkipToStopActivity.class, picker.intent).setup().get();
        // The picker's list is the first child of its content frame.
        ListView stops = (ListView) ((ViewGroup) skip.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, stops.getCount());
        // Picking the third of the three rows sets RESULT_OK on the picker.
        stops.performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(skip).getResultCode());

        // Delivered with null data; the pager is still expected to be rebuilt from the chosen
        // stop, with 3 pages, position 0 and no directions.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals("Lakeside Terrace", stopName(activity));
        assertEquals(View.GONE, page(activity).findViewById(R.id.directions).getVisibility());
        // A fix at the chosen stop turns its page into the stop page.
        arriveAt(41.8911, -87.6041);
        assertTrue(page(activity) instanceof TourStopView);
        click(activity, R.id.listen);
        assertTrue(service.isPlaying());

        // a later tour starts from the saved stop, not from pages kept over a recreation
        activity.finish();
        // Tears the recreated instance down fully before a new activity is started.
        controller.pause().stop().destroy();
        Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition("demo-guide", 1, 0);
        assertEquals(5, pager(start()).getAdapter().getCount());
    }

    @Test
    public void listenTutorialShowsOnceDimsAndClears() {
        ActivityController<TourActivity> controller = Robolectric.buildActivity(TourActivity.class, intent).setup();
        Activity activity = controller.get();
        TourListenTutorialDialogFragment dialog = TourListenTutorialDialogFragment.newInstance();
        // Showing the same fragment twice must still produce a single dialog.
        dialog.show(activity);
        dialog.show(activity);
        idle();
        View content = activity.findViewById(android.R.id.content);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // While the dialog is up, a dim view with this id sits inside the activity's content.
        assertNotNull(content.findViewById(R.id.app_bgd_dim));

        // Cancelling removes the dim, and the same fragment instance can be shown again
        // afterwards.
        dialog.getDialog().cancel();
        idle();
        assertNull(content.findViewById(R.id.app_bgd_dim));
        dialog.show(activity);
        idle();
        assertTrue(dialog.getDialog().isShowing());
        // The primary action removes both the dim and the fragment.
        dialog.getDialog().findViewById(R.id.primaryAction).performClick();
        idle();
        assertNull(content.findViewById(R.id.app_bgd_dim));
        assertNull(activity.getFragmentManager().findFragmentByTag(TourListenTutorialDialogFragment.FRAGMENT_TAG));

        // once the state is saved no dialog can be added, and no dim is left without one
        controller.pause().stop().saveInstanceState(new Bundle());
        TourListenTutorialDialogFragment.newInstance().show(activity);
        assertNull(content.findViewById(R.id.app_bgd_dim));
    }
}
