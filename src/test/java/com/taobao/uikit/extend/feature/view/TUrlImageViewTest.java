/*
 * Loads images into TUrlImageView from a local test image server and checks the shown pixels with
 * Robolectric's native graphics, so decoded bitmaps hold real pixel values. A new server is
 * started before each test and stopped after it, so its request count starts from zero in every
 * test. centerPixel reads the colour in the middle of whatever drawable the view shows, which ties
 * each assertion to the placeholder, the fetched image or the error image.
 */
package com.taobao.uikit.extend.feature.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.taobao.phenix.intf.ImageServer;
import com.taobao.uikit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TUrlImageViewTest {

    private ImageServer server;

    @Before
    public void start() throws Exception {
        server = new ImageServer(0x0000ff);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static int centerPixel(Drawable drawable) {
        // Throws ClassCastException, failing the test, if the view shows anything but a
        // BitmapDrawable; for the 4 px wide fetched image it reads x = 2.
        BitmapDrawable bitmap = (BitmapDrawable) drawable;
        return bitmap.getBitmap().getPixel(bitmap.getBitmap().getWidth() / 2, bitmap.getBitmap().getHeight() / 2);
    }

    @Test
    public void fetchesShowsCachesAndFallsBackToTheErrorImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TUrlImageView first = new TUrlImageView(activity);
        first.setPlaceHoldImageResId(R.drawable.uik_image_placeholder);
        first.setErrorImageResId(R.drawable.uik_image_error);
        first.setImageUrl(server.url("/item.png"));
        // The placeholder shows at once, before the fetch completes.
        assertEquals(0xffdddddd, centerPixel(first.getDrawable()));
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centerPixel(first.getDrawable()) == 0xff0000ff;
            }
        });
        assertEquals(4, first.getDrawable().getIntrinsicWidth());
        // One fetch so far, the count the cache check below compares against.
        assertEquals(1, server.requests.get());

        // The same URL again is served from the memory cache, at once and without a request.
        TUrlImageView second = new TUrlImageView(activity);
        second.setImageUrl(server.url("/item.png"));
        assertEquals(0xff0000ff, centerPixel(second.getDrawable()));
        assertEquals(1, server.requests.get());

        final TUrlImageView missing = new TUrlImageView(activity);
        missing.setPlaceHoldImageResId(R.drawable.uik_image_placeholder);
        missing.setErrorImageResId(R.drawable.uik_image_error);
        missing.setImageUrl(server.url("/missing.png"));
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centerPixel(missing.getDrawable()) == 0xffe04040;
            }
        });
        // At least two requests: the first image plus one or more for the missing path.
        assertTrue(server.requests.get() >= 2);
    }

    @Test
    public void anImageOfAReplacedUrlIsNeverShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TUrlImageView view = new TUrlImageView(activity);
        view.setImageUrl(server.url("/rgb/ff0000.png"));
        // The second URL replaces the first while the first may still be loading.
        view.setImageUrl(server.url("/rgb/00ff00.png"));
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null && centerPixel(view.getDrawable()) == 0xff00ff00;
            }
        });
        // Waiting for every load to end gives a late answer for the red image time to arrive; the
        // view must still show green.
        ImageServer.waitForLoadsToEnd();
        assertEquals(0xff00ff00, centerPixel(view.getDrawable()));
    }
}
