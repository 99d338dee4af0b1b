/*
 * Checks that an image fetched once is served again from disk after the memory cache is emptied
 * and its host has stopped. The load helper fetches a URL with a success listener that stores the
 * event. It then polls the main looper through ImageServer.waitFor until that event arrives, so
 * the event it returns is never null; a timeout throws instead.
 */
package com.taobao.phenix.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.taobao.phenix.intf.ImageServer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhenixInitializerTest {

    private static SuccPhenixEvent load(Application app, String url) throws Exception {
        // A one-element array lets the anonymous listener hand the event back, since a captured
        // local must be final.
        final SuccPhenixEvent[] success = {null};
        Phenix.instance().with(app).load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                success[0] = event;
                return true;
            }
        }).fetch();
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return success[0] != null;
            }
        });
        return success[0];
    }

    @Test
    public void imagesOutliveTheMemoryCacheInTheRegisteredDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's start has set the loader up already; set it up again on mounted storage
        PhenixInitializer.reset();
        assertFalse(PhenixInitializer.onCreate(app));
        assertTrue(PhenixInitializer.onCreate(app));

        ImageServer server = new ImageServer(0xff0000);
        String url = server.url("/disk.png");
        // The server's PNG has no transparency, so the red 0xff0000 it was given reads back with
        // full alpha as 0xffff0000.
        assertEquals(0xffff0000, load(app, url).getDrawable().getBitmap().getPixel(0, 0));
        server.stop();

        // Emptying the memory cache with the server already stopped leaves the disk cache as the
        // only source. The next load must not come from memory, must still be red, and must leave
        // the request count at 1.
        Phenix.instance().memCacheBuilder().build().clear();
        SuccPhenixEvent again = load(app, url);
        assertFalse(again.isFromMCache());
        assertEquals(0xffff0000, again.getDrawable().getBitmap().getPixel(0, 0));
        assertEquals(1, server.requests.get());
    }
}
