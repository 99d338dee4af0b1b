/*
 * Checks an image binder backed by the image pool against local HTTP servers, reading the colour
 * of a loaded bitmap to see which image reached which view. One test binds three colour URLs in a
 * laid-out list and then rebinds a loaded URL from memory. The other two hold the server's answer
 * with a latch, so that two binder groups ask for the same URL while it is still downloading. They
 * check that both groups share one download, and that a group still gets the image when the other
 * group cancels.
 */
package android.taobao.imagebinder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.phenix.intf.ImageServer;
import com.taobao.tao.imagepool.ImagePool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePoolBinderTest {

    private static int pixel(ImageView view) {
        // Until the binder has put its proxy into the view there is nothing to read, and 0 then
        // means not loaded. The opaque test images never give a pixel of 0.
        if (!(view.getDrawable() instanceof DrawableProxy)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) ((DrawableProxy) view.getDrawable()).getRealDrawable()).getBitmap();
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void bindsEachUrlOfAListToItsOwnView() throws Exception {
        final ImageServer server = new ImageServer(0);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        ImagePool.instance().Init(app, "test", null);
        final ImagePoolBinder binder = new ImagePoolBinder("list", app, 1, 0);
        final String[] colors = {"ff0000", "00ff00", "0000ff"};

        final ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                // Rows of 30 px let all three fit in the 400 px list, so each position gets its
                // own child view.
                image.setLayoutParams(new ListView.LayoutParams(40, 30));
                binder.setImageDrawable(server.url("/rgb/" + colors[position] + ".png"), image);
                return image;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        // Measuring and laying out by hand makes the list create its rows without waiting for a
        // draw pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals(3, list.getChildCount());

        // Downloads finish on other threads, so this polls until every row shows a non-zero pixel.
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < 3; i++) {
                    if (pixel((ImageView) list.getChildAt(i)) == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Each row shows the colour its URL names, so no view received another row's image.
        assertEquals(0xffff0000, pixel((ImageView) list.getChildAt(0)));
        assertEquals(0xff00ff00, pixel((ImageView) list.getChildAt(1)));
        assertEquals(0xff0000ff, pixel((ImageView) list.getChildAt(2)));

        // Binding a loaded URL again is served from the pool's memory, without a request.
        int requests = server.requests.get();
        ImageView again = new ImageView(activity);
        binder.setImageDrawable(server.url("/rgb/00ff00.png"), again);
        assertEquals(0xff00ff00, pixel(again));
        assertEquals(requests, server.requests.get());
        binder.destroy();
        server.stop();
    }

    /** A server of a red PNG that holds every answer until answer is counted down. */
    private static HttpServer heldServer(final CountDownLatch answer, final AtomicInteger requests) throws IOException {
        // A 4 by 3 red image, encoded as PNG once and served for every path.
        BufferedImage red = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                red.setRGB(x, y, 0xff0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system choose a free port, and callers read it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Counted before the wait, so a request shows up even while its answer is held.
                requests.incrementAndGet();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    // handle may only throw IOException, so an interrupt is wrapped into one.
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void feedsEachGroupThatAsksForAUrlWhileItDownloads() throws Exception {
        // The server answers only after both groups have asked for the image.
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = heldServer(answer, requests);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shared.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        ImagePool.instance().Init(app, "test", null);
        // Two binders with different group names share the one pool initialised above.
        ImagePoolBinder first = new ImagePoolBinder("first", app, 1, 0);
        ImagePoolBinder second = new ImagePoolBinder("second", app, 1, 0);
        final ImageView firstView = new ImageView(activity);
        final ImageView secondView = new ImageView(activity);
        first.setImageDrawable(url, firstView);
        // Both bindings happen before the latch is released, so the second ask comes while the
        // first download is still open.
        second.setImageDrawable(url, secondView);
        answer.countDown();

        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pixel(firstView) != 0 && pixel(secondView) != 0;
            }
        });
        assertEquals(0xffff0000, pixel(firstView));
        assertEquals(0xffff0000, pixel(secondView));
        // A single request shows that the second group joined the running download instead of
        // starting its own.
        assertEquals(1, requests.get());
        first.destroy();
        second.destroy();
        server.stop(0);
    }

    @Test
    public void feedsAWaitingGroupWhenTheFirstGroupMovesOn() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Requests are not counted here; only delivery to the second group is checked.
        HttpServer server = heldServer(answer, new AtomicInteger());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shared.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        ImagePool.instance().Init(app, "test", null);
        ImagePoolBinder first = new ImagePoolBinder("first", app, 1, 0);
        ImagePoolBinder second = new ImagePoolBinder("second", app, 1, 0);
        ImageView firstView = new ImageView(activity);
        final ImageView secondView = new ImageView(activity);
        first.setImageDrawable(url, firstView);
        second.setImageDrawable(url, secondView);
        // The first group's view is bound to another image, which cancels its load of url.
        first.setImageDrawable(url.replace("shared", "other"), firstView);
        // Released only after the cancel, so the shared download is still pending when the first
        // group gives it up.
        answer.countDown();

        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the second view alone, since the first view now awaits a different URL.
                return pixel(secondView) != 0;
            }
        });
        // The second group still gets the red image, even though the group that asked first
        // cancelled.
        assertEquals(0xffff0000, pixel(secondView));
        first.destroy();
        second.destroy();
        server.stop(0);
    }
}
