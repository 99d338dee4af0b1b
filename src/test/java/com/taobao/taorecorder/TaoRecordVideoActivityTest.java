package com.taobao.taorecorder;

import static org.junit.Assert.assertEquals;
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
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, TaoRecordVideoActivity.class).putExtra("maxDuration", 60000);
        activity = Robolectric.buildActivity(TaoRecordVideoActivity.class, intent).setup().get();
        idle(300);
    }

    @Test
    public void clipsRecordTheLastIsDeletedAndTheMergedPathReturns() throws Exception {
        View recorder = activity.findViewById(R.id.iv_Recorderbg);
        tap(recorder);
        idle(6000);
        tap(recorder);
        tap(recorder);
        idle(1000);
        tap(recorder);
        TextView time = (TextView) activity.findViewById(R.id.tv_recordtime);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("7."));

        View delete = activity.findViewById(R.id.btn_delete_last_clip);
        delete.performClick();
        delete.performClick();
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("6."));

        activity.findViewById(R.id.iv_ok).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("tempVideoPath");
        assertTrue(path, path.endsWith("temp_output.mp4"));
        assertTrue(new File(path).exists());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(50);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(50);
    }
}
