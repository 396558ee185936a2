/*
 * Plays one audio clip at a time through a lazily created singleton that wraps a single
 * MediaPlayer. The source is either a remote URL routed through the app's proxy cache or the local
 * recording file. play sets the data source, registers the prepared, completion and error
 * callbacks, then prepares asynchronously. Preparation starts playback and notifies the
 * PlaybackListener, completion runs stop, and an unknown error triggers one reset-and-retry. stop
 * and release free the MediaPlayer and null the field, so the next play builds a new one; progress
 * comes from a 20 ms Handler loop that ends once the player is gone or no ProgressListener is set.
 */
package com.alnenia.hookup.threejoy.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

    private final String TAG = "MediaPlayer";

    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer;
    private File audioFile;
    /**
     * Wall-clock time when playback started; progress is measured from it rather than from the
     * player position.
     */
    private long startTime;
    /**
     * Limits the unknown-error retry to one per play; cleared on successful preparation and after
     * an error is reported.
     */
    private boolean retried;

    private ProgressListener progressListener;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    private final Handler handler = new Handler();

    private Runnable progressRunnable = () -> reportProgress();


    private AudioPlayer() {
        mediaPlayer = new MediaPlayer();
        audioFile = StorageUtils.getFilesFile("audio_rec.amr", ThreeJoyApp.getAppContext());
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private void onPrepared(PlaybackListener listener, MediaPlayer mediaPlayer) {
        retried = false;
        mediaPlayer.start();
        // Set right after start so the first progress value reported below is near zero.
        startTime = System.currentTimeMillis();
        reportProgress();
        if (listener != null) {
            listener.onStart();
        }
    }

    private void onCompletion(PlaybackListener listener, MediaPlayer mediaPlayer) {
        stop(listener);
    }

    private boolean onError(String url, PlaybackListener listener, MediaPlayer mediaPlayer, int what, int extra) {
        // MEDIA_ERROR_UNKNOWN: reset the player and retry once
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && !retried) {
            retried = true;
            // Reset returns the player to its idle state so play can set a data source again; a
            // null url makes the retry replay the local recording.
            this.mediaPlayer.reset();
            play(url, listener);
        } else {
            retried = false;
            if (listener != null) {
                listener.onError();
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

    private void reportProgress() {
        if (mediaPlayer == null || progressListener == null) {
            return;
        }

        progressListener.onProgress(System.currentTimeMillis() - startTime);

        // Reschedules itself every 20 ms; the loop ends on the first run after stop or release
        // nulls the player.
        handler.postDelayed(progressRunnable, 20);
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }

        return mediaPlayer.isPlaying();
    }

    public void playRecording(PlaybackListener listener) {
        // A null URL selects the local recording file in play.
        play(null, listener);
    }

    /**
     * Must follow a stop, release or fresh creation, because setDataSource on a player that
     * already has a source throws IllegalStateException, which is caught below and reported
     * through onError.
     */
    public void play(String mediaUrl, PlaybackListener listener) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (mediaUrl != null) {
                String proxyUrl = ThreeJoyApp.getProxyCache().getProxyUrl(mediaUrl);
                Log.i(TAG, "play " + mediaUrl);
                mediaPlayer.setDataSource(proxyUrl);
            } else {
                if (audioFile == null) {
                    // No listener call here: without a recording file the request is dropped
                    // silently.
                    return;
                }
                mediaPlayer.setDataSource(audioFile.getPath());
            }

            mediaPlayer.setOnPreparedListener(mediaPlayer -> onPrepared(listener, mediaPlayer));

            mediaPlayer.setOnCompletionListener(mediaPlayer -> onCompletion(listener, mediaPlayer));

            mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> onError(mediaUrl, listener, mediaPlayer, what, extra));

            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Play voice failed, url: " + mediaUrl, e);
            if (listener != null) {
                listener.onError();
            }
        } catch (IllegalStateException ise) {
            Log.e(TAG, "Set data source error: " + mediaUrl, ise);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void playMedia(String mediaInfo, String userId, int mediaType, PlaybackListener listener) {
        // Resolves the stored media reference to a full URL first; for example, a voice intro
        // becomes a path in the user's audio folder ending in .amr.
        play(MediaHelper.getMediaUrl(mediaInfo, mediaType, userId), listener);
    }


    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // Reset runs inside try so that release and the null assignment still happen if it
            // throws.
            mediaPlayer.reset();
        } finally {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stop(PlaybackListener listener) {
        if (mediaPlayer == null) {
            return;
        }

        try {
            // If stop throws, onStop is skipped but the finally block still frees the player.
            mediaPlayer.stop();
            mediaPlayer.reset();

            if (listener != null) {
                listener.onStop();
            }
        } catch (Exception e) {
            Log.e(TAG, "Stop play voice failed", e);
        } finally {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface PlaybackListener {
        void onStart();

        void onStop();

        void onError();
    }

    public interface ProgressListener {
        void onProgress(long cost);
    }
}
