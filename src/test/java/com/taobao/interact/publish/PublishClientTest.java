/*
 * Walks the image publish flow across its screens. PublishClient starts ImageMultiActivity for the
 * gallery or ImageCaptrueActivity for the camera, and the test builds each started screen by hand
 * from the recorded intent. A ContentProvider registered under the media store authority lists the
 * three JPEGs that setUp writes. Chosen or captured images come back through a remote
 * IServiceCallBack, and each onResult call appends one list to results. Loading and compressing
 * run on background threads, so every check polls with waitFor, which also drains the main looper.
 */
package com.taobao.interact.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.guang.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageMultiActivity;
import com.taobao.interact.publish.activity.ImagePreviewActivity;
import com.taobao.interact.publish.adapter.ImageAdapter;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishClientTest {

    /** The media store of the test: the three images written in setUp. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; setUp clears it so rows
         * never pile up across tests.
         */
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor rejects rows whose length differs from the column count, so the
            // caller's projection must name exactly three columns: id, path and bucket.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                // Ids start at 1, so paths at index 0, 1 and 2 get ids 1, 2 and 3.
                cursor.addRow(new Object[]{i + 1, PATHS.get(i), "Camera"});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any provider call with an empty Bundle instead of failing.
            return new Bundle();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each onResult call appends one list, so results.size() counts completed deliveries across
     * both clients in a test.
     */
    private final List<List<Image>> results = new ArrayList<List<Image>>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted before any picker or camera screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider.PATHS.clear();
        for (int i = 0; i < 3; i++) {
            // Three 64×48 red JPEGs under the app's files directory become the provider's rows, in
            // order.
            MediaProvider.PATHS.add(writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "img" + i + ".jpg")));
        }
        // Must come after PATHS is filled only so the first query sees all three rows; the query
        // reads PATHS on every call.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void galleryChoosesUpToTheLimitAndCameraTakesOne() throws Exception {
        IPublishCallback callback = new IPublishCallback();
        PublishClient client = new PublishClient(host, new PublishConfig.Builder().setMultiable(true).setMaxMultiCount(2).build());
        // The callback is registered after the screen is requested; results only arrive after the
        // later looper idling in waitFor.
        client.callGallery();
        client.registerRemoteCallback(callback);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageMultiActivity.class.getName(), started.getComponent().getClassName());
        ImageMultiActivity picker = Robolectric.buildActivity(ImageMultiActivity.class, started).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.image_grid);
        final ImageAdapter adapter = (ImageAdapter) grid.getAdapter();
        // Three stored images give four adapter items, one more than there are rows.
        waitFor(new Check() {
            public boolean done() {
                return adapter.getCount() == 4;
            }
        });

        // Positions 1 and 2 are accepted; the third image at position 3 would exceed the
        // configured maximum of 2.
        assertTrue(adapter.toggle(1));
        assertTrue(adapter.toggle(2));
        assertFalse("the limit refuses a third image", adapter.toggle(3));
        // The counter shows 2, the number chosen, not the number of images.
        assertEquals("2", ((TextView) picker.findViewById(R.id.text_number)).getText().toString());

        // preview: the chosen images, page by page
        picker.findViewById(R.id.button_preview).performClick();
        Intent previewStart = shadowOf(picker).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewStart).setup().get();
        // The preview opens on the first of the two chosen images, hence "1/2".
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.text_title)).getText().toString());
        assertEquals("2", ((TextView) preview.findViewById(R.id.text_number)).getText().toString());

        picker.findViewById(R.id.button_complete).performClick();
        // Completing compresses on a background thread, so the result arrives later and must be
        // polled for.
        waitFor(new Check() {
            public boolean done() {
                return !results.isEmpty();
            }
        });
        List<Image> chosen = results.get(0);
        assertEquals(2, chosen.size());
        assertTrue(new File(chosen.get(0).getImagePath()).isFile());
        // The thumbnail of the second image is checked as well, so both image and thumbnail files
        // must be written.
        assertTrue(new File(chosen.get(1).getThumbPath()).isFile());

        // the camera: the captured photo is saved and returned the same way
        PublishClient camera = new PublishClient(host, PublishConfig.createDefault());
        camera.callCamera();
        camera.registerRemoteCallback(callback);
        Intent captureStart = shadowOf(host).getNextStartedActivity();
        ImageCaptrueActivity capture = Robolectric.buildActivity(ImageCaptrueActivity.class, captureStart).setup().get();
        Intent cameraIntent = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        // Plays the camera app's part: the photo file is written into the external cache before
        // the result arrives, and the result carries no data.
        writeImage(new File(StorageUtils.getExternalCacheDir(capture), "cache-photo.jpg"));
        shadowOf(capture).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        waitFor(new Check() {
            public boolean done() {
                // The gallery result is results[0], so the camera's single-image result is the
                // second entry.
                return results.size() == 2;
            }
        });
        assertEquals(1, results.get(1).size());
        assertTrue(new File(results.get(1).get(0).getImagePath()).isFile());
    }

    @Test
    public void aCaptureScreenRebuiltWhileTheCameraIsOpenOpensNoSecondCamera() throws Exception {
        PublishClient camera = new PublishClient(host, PublishConfig.createDefault());
        camera.callCamera();
        camera.registerRemoteCallback(new IPublishCallback());
        ActivityController<ImageCaptrueActivity> capture =
                Robolectric.buildActivity(ImageCaptrueActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Intent cameraIntent = shadowOf(capture.get()).getNextStartedActivity();
        // Rebuilds the capture screen as a configuration change would while the camera intent is
        // still outstanding.
        capture.recreate();
        // The rebuilt screen must not launch the camera again, so nothing new is started.
        assertNull(shadowOf(capture.get()).getNextStartedActivity());

        writeImage(new File(StorageUtils.getExternalCacheDir(capture.get()), "cache-photo.jpg"));
        // The result is delivered to the rebuilt instance using the intent the first instance
        // started.
        shadowOf(capture.get()).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        waitFor(new Check() {
            public boolean done() {
                return results.size() == 1;
            }
        });
        assertTrue(new File(results.get(0).get(0).getImagePath()).isFile());
    }

    /**
     * Inner class so it can append to the running test's results list.
     */
    private class IPublishCallback extends IServiceCallBack.Stub {
        @Override
        public void onResult(List<Image> result) {
            results.add(result);
        }
    }

    private interface Check {
        boolean done();
    }

    /**
     * Polls every 10 ms for up to 30 s, idling the main looper each time so callbacks posted from
     * background threads run. The final assert checks once more, so a condition met right at the
     * deadline still passes.
     */
    private static void waitFor(Check check) throws InterruptedException {
        // the picker's loading and compressing run on background threads: room for a loaded machine
        long end = System.currentTimeMillis() + 30000;
        while (!check.done() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.done());
    }

    /**
     * Creates the parent directories first, then writes a red 64×48 bitmap as a JPEG at quality 90
     * and returns the absolute path the provider hands out.
     */
    private static String writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
