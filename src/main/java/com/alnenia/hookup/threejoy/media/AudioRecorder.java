/*
 * Records mono AMR narrow-band audio from the voice-communication source into a fixed app file,
 * through a lazily created singleton around one MediaRecorder. start configures and starts the
 * recorder, then begins a loop that polls peak amplitude every 100 ms and reports it in decibels
 * to the RecordListener. stop ends recording, frees the recorder and returns the elapsed
 * milliseconds. The recorder field is nulled on stop or failure, which also ends the polling loop,
 * and start recreates it.
 */
package com.alnenia.hookup.threejoy.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.util.StorageUtils;

import java.io.File;

public class AudioRecorder {

    private final String TAG = "MediaRecord";

    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private File outputFile;
    private long startTime;
    private long stopTime;
    private RecordListener listener;

    private final Handler handler = new Handler();
    private Runnable amplitudeRunnable = () -> pollAmplitude();
    /**
     * Reference level for the decibel conversion; with 1 the raw peak itself is converted, so a
     * peak of 1000 gives 20 * log10(1000) = 60 dB.
     */
    private int maxAmplitude = 1;
    private int pollInterval = 100;

    private AudioRecorder() {
        recorder = new MediaRecorder();
        outputFile = StorageUtils.getFilesFile("audio_rec.amr", ThreeJoyApp.getAppContext());
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private void pollAmplitude() {
        updateAmplitude();
    }

    private void updateAmplitude() {
        if (recorder != null) {
            double amp = (double) recorder.getMaxAmplitude() / maxAmplitude;
            // Peaks of 0 or 1 give a ratio of at most 1, which would be negative infinity or 0 dB,
            // so they are not reported, but polling continues.
            if (amp > 1) {
                double db = 20.0 * Math.log10(amp);
                if (listener != null) {
                    listener.onAmplitude(db, System.currentTimeMillis() - startTime);
                }
            }

            handler.postDelayed(amplitudeRunnable, pollInterval);
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }

            // MediaRecorder requires this order: source, then output format, then encoder
            // settings, then output file, prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            Log.i(TAG, "Start record audio to " + outputFile.getPath());

            // Removes any previous recording at this path, which shares its file name with the one
            // AudioPlayer plays back.
            if (outputFile.exists()) {
                outputFile.delete();
            } else {
                outputFile.createNewFile();
            }

            recorder.setOutputFile(outputFile.getPath());

            // Caps a recording at 600000 ms, ten minutes.
            recorder.setMaxDuration(10 * 60 * 1000);

            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();

            updateAmplitude();

            Log.i(TAG, "Start record audio at " + startTime);
        } catch (Exception e) {
            // On any failure the recorder and the partial file are discarded and no listener is
            // told; a later stop then returns 0.
            Log.e(TAG, "Start record audio failed!" + e.getMessage(), e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            outputFile.delete();
        }
    }

    public long stop() {
        if (recorder == null) {
            return 0;
        }

        // Taken before stopping, so the returned length excludes the time the stop calls take.
        stopTime = System.currentTimeMillis();

        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onStop();
            }
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }

        // Example: a start at 10000 ms and a stop at 13500 ms return 3500.
        return this.stopTime - startTime;
    }

    public interface RecordListener {
        void onAmplitude(double amplitude, long period);

        void onStop();
    }
}
