package com.sydato.android.app.activity.tour.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sydato.crashlogger.CrashLogger;

import java.io.IOException;

/**
 * Plays the audio of a tour stop. The tour screen binds to it and hands it to its pages.
 */
public class AudioPlayerService extends Service {
    private static final int FADE_STEP_MS = 50;

    private final IBinder binder = new LocalBinder();
    /**
     * Fade steps run on the main thread, one after another in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    public interface AudioFadeCallback {
        void onFadeFinished();
    }

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Plays the file from its start, in place of what was playing.
     */
    public void play(String path) {
        // Releases any earlier player and cancels a running fade, so only one file ever plays.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // Synchronous: the caller waits until the file is ready.
            player.prepare();
            player.start();
        } catch (IOException e) {
            CrashLogger.logException(e);
            // After a failure the player is null, so isPlaying is false and a later stop is
            // harmless.
            stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Lowers the volume to silence over the given time, then stops and calls back.
     */
    public void fadeOut(int ms, AudioFadeCallback callback) {
        // Cancels an earlier fade, including its callback, before scheduling the new one.
        handler.removeCallbacksAndMessages(null);
        // ms=1000 gives 20 steps at 50 ms each, with volumes 0.95, 0.90, down to 0 at 1000 ms. Any
        // ms below 100 gives one step: silence after 50 ms.
        int steps = Math.max(1, ms / FADE_STEP_MS);
        for (int i = 1; i <= steps; i++) {
            float volume = 1f - (float) i / steps;
            handler.postDelayed(() -> {
                if (player != null) {
                    player.setVolume(volume, volume);
                }
            }, (long) i * FADE_STEP_MS);
        }
        // Shares the last step's delay but is posted after it, so it runs after the volume reaches
        // 0.
        handler.postDelayed(() -> {
            stop();
            callback.onFadeFinished();
        }, (long) steps * FADE_STEP_MS);
    }

    public void stop() {
        // Also drops pending fade steps, so a stop in the middle of a fade never calls its
        // callback.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
