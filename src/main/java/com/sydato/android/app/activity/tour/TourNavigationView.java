/*
 * Runs a guided tour in a non-swipeable ViewPager. Each remaining stop gets two pages (types 0 and
 * 1), followed by one closing tour page (type 2). The pager advances only from a page's next click
 * or a geofence arrival. If bound audio is playing it fades out first, and the fade callback moves
 * on; on the last page the activity is finished instead. The view follows the host
 * ObservableActivity's lifecycle: it binds the audio service after create, connects location while
 * started, and posts its pages as a sticky EventBus event on save, which onFinishInflate takes
 * back so a recreated activity resumes the same pages.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.view.DisableableViewPager;
import com.sydato.kcr.android.R;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TourNavigationView extends FrameLayout {

    private DisableableViewPager viewPager;
    private NavigationPagerAdapter pagerAdapter;

    private GoogleMyLocationManager myLocationHelper;

    private String productIdentifier;
    private long guideId;
    private long tourId;
    private long trackId;
    private boolean isBound = false;

    private List<NavigationPage> pages;

    /**
     * Set by skipToStop, then passed to the adapter and carried through NavStateMarshaller so a
     * restored pager keeps it.
     */
    private boolean skipShowingPathForFirstStop = false;

    // Dependencies
    private AudioPlayerService audioPlayerService;
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;
    private final ObservableActivity activity;
    private TourMetrics metrics;

    public TourNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout preview the final dependencies are null and nothing is registered.
        // onFinishInflate returns early for the same case.
        if (isInEditMode()) {
            activity = null;
            tourPersistence = null;
            tourPreferences = null;
            return;
        }

        // The context must be an ObservableActivity; any other context throws ClassCastException
        // here.
        this.activity = (ObservableActivity) context;
        activity.activityObservable.register(activityObserver);

        // This must run before the persistence lookups below, because they use guideId,
        // productIdentifier, tourId and trackId read from the intent.
        extractExtras();

        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPreferences.setCurrentMediaTrack(productIdentifier, tourId, trackId);

        myLocationHelper = new GoogleMyLocationManager(getContext(), connectionCallbacks);
        metrics = new TourMetrics();
    }

    private void bindToService() {
        Intent intent = new Intent(getContext(), AudioPlayerService.class);
        activity.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        // The flag is set without checking bindService's result, so unbindFromService will unbind
        // whenever bindToService has run.
        isBound = true;
    }

    private void clearNavState() {
        EventBus.getDefault().removeStickyEvent(NavStateMarshaller.class);
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();

        if (extras != null) {
            try {
                GuideParams guideParams = new GuideParams(extras);
                Guide guide = guideParams.getGuide();
                // A missing guide gives guideId 0 and an empty product id. A RuntimeException from
                // GuideParams leaves the remaining fields at their defaults (0 or null).
                guideId = guide != null ? guide.getGuideId() : 0;
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";
                tourId = extras.getLong("id", 0);
                trackId = extras.getLong("trackId", 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Navigation is deferred to fadeCallback while audio plays, so the next page never appears
     * over unfaded audio.
     */
    private NavigationPageClickListener clickListener = new NavigationPageClickListener() {
        @Override
        public void onNextClicked() {
            if (audioPlayerService != null && audioPlayerService.isPlaying()) {
                audioPlayerService.fadeOut(1000, fadeCallback);
            } else {
                navigateToNextStop();
            }
        }
    };

    /**
     * An arrival inside a geofence is handled exactly like a next click.
     */
    private GeofenceEventListener geofenceEventListener = new GeofenceEventListener(){
        @Override
        public void onArrived() {
            if (audioPlayerService != null && audioPlayerService.isPlaying()) {
                audioPlayerService.fadeOut(1000, fadeCallback);
            } else {
                navigateToNextStop();
            }
        }
    };


    private AudioPlayerService.AudioFadeCallback fadeCallback = new AudioPlayerService.AudioFadeCallback() {
        @Override
        public void onFadeFinished() {
            navigateToNextStop();
        }
    };

    /**
     * Finds the child whose tag equals the boxed position. It returns null when no such page view
     * exists yet, or when the match is not a NavigationPageView.
     */
    private NavigationPageView getPageView(int position) {
        NavigationPageView pageView;
        try {
            pageView = (NavigationPageView) viewPager.findViewWithTag(position);
        } catch (ClassCastException e) {
            pageView = null;
        }
        return pageView;
    }

    private GuideTour getTour() {
         // With no tour id from the intent, the first stored tour is used and its id is kept, so
         // later calls and preference writes target the same tour.
         if (tourId > 0) {
           return tourPersistence.getGuideTour(tourId);
         } else {
             List<GuideTour> tours = tourPersistence.getGuideTours();
             if (!tours.isEmpty()) tourId = tours.get(0).getId();
             return tours.isEmpty() ? null : tours.get(0);
         }
    }

    private boolean isLastPage() {
        // With an empty adapter this compares the current item against -1 and is false.
        return viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;
    }

    private void navigateToNextStop() {
        if (isLastPage()) {
            activity.finish();
        } else {
            // The current page is told it is being left before the pager moves on.
            NavigationPageView currentPageView = getPageView(viewPager.getCurrentItem());
            if (currentPageView != null) {
                currentPageView.onNextPage();
            }
            viewPager.nextPage();
        }
    }

    private void resetCurrentStop() {
        // guideId is narrowed to int for this lookup.
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        GuideTour tour = getTour();

        if (tour != null && guide != null) {
            TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();
            String productId = guide.getProductIdentifier();
            // Setting -1 makes the next setAdapterContent start again from the first stop, because
            // a negative position selects stop 0.
            tourPreferences.setCurrentStopPosition(productId, tour.getId(), -1);
            tourPreferences.setEnrouteToStop(productId, tour.getId(), true);
        }
    }

    private NavStateMarshaller restoreNavState() {
        try {
            // Removing the sticky event means the saved state is consumed once. A
            // ClassCastException falls through to null, which leads to a fresh build.
            return EventBus.getDefault().removeStickyEvent(NavStateMarshaller.class);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void saveNavState() {
        EventBus.getDefault().postSticky(new NavStateMarshaller(
                pages,
                skipShowingPathForFirstStop
        ));
    }

    private void setAdapterContent() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            pages = new ArrayList<>();

            final float currentStop = tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());
            final int nearestStop = Math.round(currentStop);
            // if resuming, don't show previous stops
            int firstStop = nearestStop >= 0 && nearestStop < tourStops.size() - 1 ? nearestStop + 1 : 0;

            for (int i = firstStop; i < tourStops.size(); i++) {
                GuideTourStop tourStop = tourStops.get(i);
                pages.add(new NavigationPage<>(tourStop, 0));

                pages.add(new NavigationPage<>(tourStop, 1));
            }

            // The single type-2 page for the whole tour is always last, which is the page
            // isLastPage detects.
            pages.add(new NavigationPage<>(tour, 2));

            pagerAdapter.setPages(pages);
        }

    }

    private void setAudioPlayerService(NavigationPageView pageView) {
        // Only stop and en-route pages take the audio service; other page views are left alone.
        if (pageView instanceof TourStopView) {
            ((TourStopView) pageView).setAudioService(audioPlayerService);
        } else if (pageView instanceof TourEnrouteView) {
            ((TourEnrouteView) pageView).setAudioService(audioPlayerService);
        }
    }

    private void setNavAdapter() {
        NavStateMarshaller navState = restoreNavState();
        // Saved pages win over a rebuild from preferences, so a recreated activity shows the same
        // list even if the stored stop position changed.
        if (navState != null && navState.savePages != null) {
            pages = navState.savePages;
            skipShowingPathForFirstStop = navState.skipShowingPathForFirstStop;
            pagerAdapter.setSkipShowingPathForFirstStop(navState.skipShowingPathForFirstStop);
            pagerAdapter.setPages(pages);
        } else {
            setAdapterContent();
        }
    }

    private void skipToStop() {
        NavigationPageView currentPageView = getPageView(viewPager.getCurrentItem());
        if (currentPageView != null) {
            currentPageView.onSkipToStop();
        }

        // The en-route flag is written before setAdapterContent rebuilds the pages from the stored
        // stop position.
        tourPreferences.setEnrouteToStop(productIdentifier, tourId, true);
        skipShowingPathForFirstStop = true;

        pagerAdapter.setSkipShowingPathForFirstStop(skipShowingPathForFirstStop);

        // rebuild the pages and reattach the adapter so the pager shows them
        setAdapterContent();
        // Reattaching the adapter makes the pager redraw from the rebuilt list. onPageSelected is
        // posted by hand because attaching an adapter does not report a selection.
        viewPager.setAdapter(pagerAdapter);
        viewPager.post(() -> pageChangeListener.onPageSelected(viewPager.getCurrentItem()));
    }

    private void unbindFromService() {
        // The isBound check keeps unbindService from being called when no bind was made, or twice.
        if (isBound) {
            activity.unbindService(audioConnection);
            isBound = false;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        if (activity != null) activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        viewPager = findViewById(R.id.viewPager);
        // Swiping is off, so pages change only through navigateToNextStop.
        viewPager.setScrollEnabled(false);
        viewPager.addOnPageChangeListener(pageChangeListener);

        pagerAdapter = new NavigationPagerAdapter(getContext(), clickListener, geofenceEventListener);

        // The adapter is attached first, and setNavAdapter then fills it from saved or stored
        // state.
        viewPager.setAdapter(pagerAdapter);

        setNavAdapter();

        // This is posted so the page views exist before getPageView looks them up.
        viewPager.post(() -> pageChangeListener.onPageSelected(viewPager.getCurrentItem()));
    }

    /**
     * Carries the built pages and skip flag between activity instances through a sticky EventBus
     * event, not through the Bundle.
     */
    private static class NavStateMarshaller {
        private List<NavigationPage> savePages;
        private boolean skipShowingPathForFirstStop;

        private NavStateMarshaller(
                List<NavigationPage> savePages,
                boolean skipShowingPathForFirstStop
        ) {
            this.savePages = savePages;
            this.skipShowingPathForFirstStop = skipShowingPathForFirstStop;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            NavigationPageView pageView = getPageView(position);
            if (pageView != null) {
                setAudioPlayerService(pageView);
                pageView.onPageSelected();
            }

            // Reaching the closing page saves the location, records the tour end, and resets the
            // stored stop position so the next visit starts over.
            if (isLastPage()) {
                Location currentLocation = myLocationHelper.getMyLocation();
                tourPreferences.saveLocation(currentLocation);
                metrics.trackTourEnded(guideId, productIdentifier, getTour(), currentLocation);
                resetCurrentStop();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result with request code 10 and RESULT_OK jumps ahead via skipToStop.
            if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                skipToStop();
            }
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            // The stop reset is repeated here so leaving from the last page also clears the saved
            // position.
            if(isLastPage()) {
                resetCurrentStop();
            }
            // Nav state survives a configuration change and is released only when the activity
            // really finishes; the recreated activity binds the service anew.
            if (activity.isFinishing()) {
                clearNavState();
            }
            unbindFromService();
            super.onDestroy();
        }


        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // A tour start is enqueued only on first creation, not when the activity is restored.
            if (savedInstanceState == null) {
                metrics.enqueueTourStarted();
            }
            bindToService();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Posting on save lets setNavAdapter in the next instance restore the page list.
            saveNavState();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Connecting on every start means onConnected, and its start tracking, can run on each
            // return to the foreground.
            myLocationHelper.connect();
        }

        @Override
        public void onStop() {
            super.onStop();
            myLocationHelper.disconnect();
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Location currentLocation = myLocationHelper.getMyLocation();
            tourPreferences.saveLocation(currentLocation);
            metrics.trackTourStarted(guideId, productIdentifier, getTour(), currentLocation);
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The local binder gives direct access to the service. The current page receives it at
            // once, because it may have been selected before binding finished.
            audioPlayerService = ((AudioPlayerService.LocalBinder) service).getService();
            setAudioPlayerService(getPageView(viewPager.getCurrentItem()));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // When the service is lost, playback is stopped and the reference is cleared, so the
            // next-click and arrival listeners navigate immediately.
            if (audioPlayerService != null) {
                audioPlayerService.stop();
            }
            audioPlayerService = null;
        }
    };

}
