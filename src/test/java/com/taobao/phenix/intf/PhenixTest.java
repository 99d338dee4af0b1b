/*
 * Exercises single fetches through Phenix against a local ImageServer serving green PNGs. A
 * success must carry the decoded 4x3 bitmap, a failure event must carry the HTTP 404 and the URL,
 * and a cancelled request must reach neither listener. Both listeners write into one-element
 * arrays that the waitFor conditions poll while idling the main looper. Before each fetch the test
 * resets the slot it is about to check.
 */
package com.taobao.phenix.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhenixTest {

    private ImageServer server;

    @Before
    public void start() throws Exception {
        // A fresh server per test gives each test its own port and its own request count.
        server = new ImageServer(0x00ff00);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loadGivesTheDrawableOrTheFailureEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SuccPhenixEvent[] success = {null};
        final FailPhenixEvent[] failure = {null};
        IPhenixListener<SuccPhenixEvent> onSuccess = new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                success[0] = event;
                return true;
            }
        };
        IPhenixListener<FailPhenixEvent> onFailure = new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                failure[0] = event;
                return true;
            }
        };

        Phenix.instance().with(app).load(server.url("/phenix.png")).succListener(onSuccess).failListener(onFailure).fetch();
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on either outcome ends the poll as soon as the load fails, so a failure
                // shows up in the asserts below instead of as a 30 s timeout.
                return success[0] != null || failure[0] != null;
            }
        });
        assertNull(failure[0]);
        assertEquals(4, success[0].getDrawable().getBitmap().getWidth());
        assertEquals(0xff00ff00, success[0].getDrawable().getBitmap().getPixel(1, 1));
        assertFalse(success[0].isFromMCache());

        // failure[0] is still null here, as asserted above, so only the success slot needs
        // clearing.
        success[0] = null;
        Phenix.instance().with(app).load(server.url("/missing.png")).succListener(onSuccess).failListener(onFailure).fetch();
        ImageServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return success[0] != null || failure[0] != null;
            }
        });
        assertNull(success[0]);
        assertEquals(404, failure[0].getResultCode());
        assertEquals(server.url("/missing.png"), failure[0].getUrl());

        // A cancelled request calls neither listener.
        failure[0] = null;
        // The query string makes this URL differ from the 404 one fetched above. The server
        // matches on the path only, so it would still answer 404.
        PhenixTicket ticket = Phenix.instance().with(app).load(server.url("/missing.png?cancelled"))
                .succListener(onSuccess).failListener(onFailure).fetch();
        assertTrue(ticket.cancel());
        // waitForLoadsToEnd drains the load pool and then idles the looper once more, so any
        // listener call still pending would have landed before the checks.
        ImageServer.waitForLoadsToEnd();
        assertNull(failure[0]);
        assertNull(success[0]);
    }
}
