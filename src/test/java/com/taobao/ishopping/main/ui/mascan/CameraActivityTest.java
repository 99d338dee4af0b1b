/*
 * Drives the scanner end to end under Robolectric. The scanner is reached through its URL, and a
 * local gateway answers the short-link expansion call. The camera preview is fed a built NV21
 * frame that carries a QR code, and the test then waits for the detail screen to be started. Each
 * test gets a fresh gateway in setUp that tearDown stops, so canned answers do not leak between
 * tests.
 */
package com.taobao.ishopping.main.ui.mascan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.detail.ui.activity.DetailActivity;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ma.camera.CameraManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import gateway.Gateway;
import gateway.Wait;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The QR scan screen, opened by its URL: a code at the centre of a preview frame is decoded; its short link is expanded through the gateway and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class CameraActivityTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aScannedShortLinkOpensItsLongUrl() throws Exception {
        // The expansion API answers with this long URL; the final assertions check that its
        // sId=8001 part reaches the opened intent.
        gateway.put("com.taobao.phenix.url.getLongUrl", "{\"longUrl\":\"https://h5.m.taobao.com/guang/item.html?sId=8001&uId=10002&gId=0\"}");
        // the H5 pages open the scanner by its URL
        NavHelper.forwardUrl(RuntimeEnvironment.getApplication(), Constants.SCAN_URL, false);
        // forwardUrl only asks the application to start an activity; Robolectric records that
        // intent, and the real activity is built from it.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        final CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
        // A headless run fires no layout listeners by itself, so the viewfinder's tree is told
        // about a layout here.
        activity.findViewById(R.id.viewfinder_view).getViewTreeObserver().dispatchOnGlobalLayout();
        // Robolectric creates no surface, so surfaceCreated is called by hand; this is what gives
        // cameraManager its camera.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.surface_view)).getHolder());

        // cameraManager is private and read by reflection, so renaming the field breaks this test.
        Field manager = CameraActivity.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        Camera camera = ((CameraManager) manager.get(activity)).getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame built below, because NV21 data is read by these
        // dimensions.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame("http://tb.cn/x1", 640, 480));

        // Decoding and the expansion answer arrive later, so the test polls until an activity
        // start is recorded.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("http://tb.cn/x1", gateway.lastCall("com.taobao.phenix.url.getLongUrl").data().get("surl").getAsString());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getDataString(), opened.getDataString().contains("item.html?sId=8001"));
    }

    /** An NV21 preview frame showing a 180-pixel code at its centre, where the finder is. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = 180;
        // For 640 by 480, left is (640-180)/2 = 230 and top is (480-180)/2 = 150.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full Y plane followed by interleaved chroma at quarter resolution: 640*480*3/2
        // = 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, 0, width * height, (byte) 0xFF);
        // 0x80 is neutral chroma, so the picture stays grey-scale.
        Arrays.fill(yuv, width * height, yuv.length, (byte) 0x80);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only the Y plane is written: a set matrix bit becomes luma 0 at row top+y,
                    // column left+x.
                    yuv[(top + y) * width + left + x] = 0;
                }
            }
        }
        return yuv;
    }
}
