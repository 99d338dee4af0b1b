/*
 * Drives the video recorder screen under Robolectric with a fake back camera, mounted storage and
 * granted permissions, pressing its record button with hand-built touch events and moving the main
 * looper's clock forward between them. Each test opens the screen through open with a clip limit
 * in the maxDuration extra. It then checks the elapsed time shown in tv_recordtime, and through
 * assertMerged that the screen finishes with RESULT_OK and a tempVideoPath to an existing file.
 * setUp prepares the camera, storage and permission state before any test builds the screen.
 */
package com.taobao.taorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// The recorder times its clips with System.currentTimeMillis, which Robolectric drives only in
// instrumented classes.
@Config(instrumentedPackages = "com.taobao.taorecorder")
public class TaoRecordVideoActivityTest {

    private TaoRecordVideoActivity activity;

    @Before
    public void setUp() {
        // Registers one back-facing camera at id 0 with the shadow camera list, so the recorder
        // has a camera to use.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(int maxDuration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoRecordVideoActivity.class)
                .putExtra("maxDuration", maxDuration);
        activity = Robolectric.buildActivity(TaoRecordVideoActivity.class, intent).setup().get();
        // Moves the paused main looper 300 ms forward so delayed work posted during setup runs
        // before the first touch.
        idle(300);
    }

    @Test
    public void clipsRecordTheLastIsDeletedAndTheMergedPathReturns() throws Exception {
        open(60000);
        View recorder = activity.findViewById(R.id.iv_Recorderbg);
        // The test expects taps to alternate start and stop: a 6 s clip plus a 1 s clip reads 7.x.
        tap(recorder);
        idle(6000);
        tap(recorder);
        tap(recorder);
        idle(1000);
        tap(recorder);
        TextView time = (TextView) activity.findViewById(R.id.tv_recordtime);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("7."));

        View delete = activity.findViewById(R.id.btn_delete_last_clip);
        // Two presses are expected to drop only the last 1 s clip, so the total falls from 7.x to
        // 6.x.
        delete.performClick();
        delete.performClick();
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("6."));

        activity.findViewById(R.id.iv_ok).performClick();
        assertMerged();
    }

    @Test
    public void theLimitEndsTheSessionAndMerges() throws Exception {
        // short video: recording runs while the button is held
        open(8000);
        View recorder = activity.findViewById(R.id.iv_Recorderbg);
        TextView time = (TextView) activity.findViewById(R.id.tv_recordtime);
        // Recording starts 250 ms into the hold and would run 9000 ms, past the 8000 ms limit; the
        // time must stop at 8.0 and the merge must begin with no confirm press.
        hold(recorder, 9000);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("8.0"));
        assertMerged();
    }

    @Test
    public void aPermissionRequestAnsweredWithNoResultsLeavesTheRecorderOpen() {
        open(60000);
        // The platform answers a request made while another one is shown with empty arrays
        // (123: the storage request, which follows the audio one).
        activity.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
    }

    private void assertMerged() throws InterruptedException {
        // the merge runs on its own thread: room for a loaded machine
        long end = System.currentTimeMillis() + 30000;
        // Sleeps 20 ms per round and drains the main looper so a result the merge thread posts
        // back can run; it stops once the screen is finishing or after 30 s by
        // System.currentTimeMillis.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("tempVideoPath");
        assertTrue(path, path.endsWith("temp_output.mp4"));
        // The merged file must exist on disk, not just be named in the result.
        assertTrue(new File(path).exists());
    }

    /** Presses, keeps the finger down for millis (recording starts after 250 ms), releases. */
    private static void hold(View view, long millis) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(250 + millis);
        // The release keeps the press's down time, so both events belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(50);
    }

    private static void idle(long millis) {
        // idleFor moves the looper's fake clock forward and runs the tasks due within that span,
        // so delays are simulated rather than waited out in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(50);
        // The release is stamped 50 ms after the press, matching the 50 ms the clock moved, which
        // keeps the gesture a short tap rather than a hold past the 250 ms start.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(50);
    }
}
