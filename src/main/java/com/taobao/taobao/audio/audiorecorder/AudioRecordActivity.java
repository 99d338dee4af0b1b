/*
 * Runs a press-to-record voice screen. A touch down on the button calls start, which opens a
 * MediaRecorder writing AMR-NB into a new cache file and hands it to the wave view. Lifting or
 * cancelling the touch calls stop, which measures the length, frees the recorder and finishes with
 * a result Intent. mRecorder is the shared state: it is non-null only while a recording runs, so
 * stop and onPause act only then. Finishing through finishWith always reports RESULT_OK, carrying
 * either the path and time extras or a reason extra, while onPause cancels instead.
 */
package com.taobao.taobao.audio.audiorecorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.guang.R;
import com.taobao.interact.audiorecorder.AudioResult;

import java.io.File;

/**
 * The voice recording screen: recording runs while the button is held and the wave follows the
 * voice; on release the file is returned (path and length), or the reason it failed.
 */
public class AudioRecordActivity extends Activity {

    /**
     * On success EXTRA_PATH and EXTRA_TIME come together; on failure EXTRA_REASON comes alone.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_REASON = "reason";

    /** Shorter recordings are refused. */
    public static final long MIN_TIME = 1000;

    private MediaRecorder mRecorder;
    private AudioWaveView mWaveView;
    private File mFile;
    /**
     * Taken from elapsedRealtime rather than the wall clock, so a clock change cannot shift the
     * measured length.
     */
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record_activity);
        mWaveView = (AudioWaveView) findViewById(R.id.audio_wave);
        findViewById(R.id.audio_record_button).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    start();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stop();
                }
                // Consuming the DOWN keeps the rest of the gesture, including its UP or CANCEL,
                // coming to this listener.
                return true;
            }
        });
    }

    private void start() {
        // The file name holds the start time, so each press writes a new file.
        mFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare and start. Calling them out of order throws.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // A failed setup frees the recorder and clears the field, so a later UP finds null in
            // stop and does nothing.
            mRecorder.release();
            mRecorder = null;
            finishWith(new Intent().putExtra(EXTRA_REASON, AudioResult.REASON_MEDIARECORDER_FAILED));
            return;
        }
        // Set only after start succeeded, so the timing covers actual recording.
        mStartTime = SystemClock.elapsedRealtime();
        mWaveView.setMediaRecorder(mRecorder);
        mWaveView.startTimer();
    }

    private void stop() {
        if (mRecorder == null) {
            return;
        }
        // The length is taken before the recorder stops. For example, a press at 5000 ms and a
        // release at 5800 ms give 800, which is below MIN_TIME.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        mWaveView.stopTimer();
        mWaveView.setMediaRecorder(null);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when it received no valid data, as on a very quick
            // release. Setting time to 0 sends this case down the too-short branch below.
            time = 0;
        }
        mRecorder.release();
        mRecorder = null;
        // Exactly 1000 ms is kept, since only lengths below MIN_TIME are refused.
        if (time < MIN_TIME) {
            mFile.delete();
            finishWith(new Intent().putExtra(EXTRA_REASON, AudioResult.REASON_TOO_SHORT));
        } else {
            finishWith(new Intent().putExtra(EXTRA_PATH, mFile.getAbsolutePath()).putExtra(EXTRA_TIME, time));
        }
    }

    private void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            // Leaving the screen mid-recording frees the recorder without calling stop, and the
            // caller gets RESULT_CANCELED with no data.
            mWaveView.stopTimer();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
