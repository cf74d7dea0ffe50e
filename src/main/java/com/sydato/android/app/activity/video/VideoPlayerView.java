package com.sydato.android.app.activity.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.sydato.module_common.ActivityDelegate;

/**
 * Plays a video from its address; it pauses with its activity and lets the video go when the
 * activity ends, once lifeCycleObserver is registered with the activity.
 */
public class VideoPlayerView extends VideoView {
    /**
     * Does nothing until the activity registers it. It pauses with the activity and releases the
     * video when the activity is destroyed.
     */
    private final ActivityDelegate lifeCycleObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onDestroy() {
            stopPlayback();
        }
    };

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityDelegate getLifeCycleObserver() {
        return lifeCycleObserver;
    }

    public void loadUrl(String url) {
        // start right after setting the URI: VideoView begins playback once the video is prepared.
        setVideoURI(Uri.parse(url));
        start();
    }
}
