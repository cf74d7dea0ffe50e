/*
 * Binds one tour stop to an already inflated page layout and plays the stop's audio through the
 * AudioPlayerService that the tour screen hands in. setStop has to run after the layout's children
 * exist, because it looks up stopName, next and listen. The context must be a GuideActivity, since
 * the guide for both the audio file and the saved stop position comes from it. The pager drives
 * the page through onPageSelected and onSkipToStop.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The page at a stop: its name and its audio. Shown, it becomes the stop the tour resumes after;
 * the first listen shows the listen tutorial.
 */
public class TourStopView extends LinearLayout implements NavigationPageView {
    /**
     * Null until setStop runs; listen and onPageSelected both read it.
     */
    private GuideTourStop stop;
    private AudioPlayerService audioService;

    public TourStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStop(GuideTourStop stop, NavigationPageClickListener clickListener) {
        this.stop = stop;
        ((TextView) findViewById(R.id.stopName)).setText(stop.getName());
        findViewById(R.id.next).setOnClickListener(v -> clickListener.onNextClicked());
        findViewById(R.id.listen).setOnClickListener(v -> listen());
    }

    public void setAudioService(AudioPlayerService audioService) {
        this.audioService = audioService;
    }

    private Guide getGuide() {
        return ((GuideActivity) getContext()).getGuide();
    }

    /**
     * The service arrives only once the tour screen's binding delivers it, so a tap on listen
     * before that does nothing.
     */
    private void listen() {
        if (audioService == null) {
            return;
        }
        // The audio file name is resolved to a path inside the guide's bundle; play replaces
        // whatever was already playing.
        audioService.play(getGuide().getBundle().getFile(stop.getAudioFile()).getPath());
        TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // The flag is saved before the dialog opens, so the tutorial appears on the first listen
        // only.
        if (!tourPreferences.isListenTutorialShown()) {
            tourPreferences.setListenTutorialShown();
            TourListenTutorialDialogFragment.newInstance().show((GuideActivity) getContext());
        }
    }

    @Override
    public void onPageSelected() {
        // Saved under the guide's product identifier and the stop's tour, the same key
        // TourSkipToStopActivity writes to.
        Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition(getGuide().getProductIdentifier(), stop.getTourId(), stop.getRank());
    }

    @Override
    public void onNextPage() {
    }

    @Override
    public void onSkipToStop() {
        // Stops the current stop's audio so it does not play on under the stop being skipped to.
        if (audioService != null) {
            audioService.stop();
        }
    }
}
