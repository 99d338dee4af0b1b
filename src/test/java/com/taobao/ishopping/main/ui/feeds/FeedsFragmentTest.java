package com.taobao.ishopping.main.ui.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.phenix.compat.PhenixInitializer;

import java.io.File;
import java.time.Duration;

import gateway.Gateway;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The feed tab: the banner and the first page come from the gateway with photo, goods and live
 * cells; scrolling to the end asks for the next page and adds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class FeedsFragmentTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        StartTest.resetApp();
    }

    @Test
    public void firstPageThenNextPageAtTheEnd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        FeedsFragment feeds = findFeeds(main);
        assertTrue(gateway.calls("mtop.taobao.phenix.app.index.queryStreetInfo").size() > 0);
        FeedsAdapter adapter = (FeedsAdapter) feeds.rcView.getRawAdapter();
        assertEquals(20, adapter.getItemCount());
        assertEquals(FeedsViewItem.TYPE_PHOTOS, adapter.getItemViewType(0));
        assertEquals(FeedsViewItem.TYPE_GOODS, adapter.getItemViewType(1));
        assertEquals(FeedsViewItem.TYPE_LIVE, adapter.getItemViewType(2));

        RecyclerView list = feeds.rcView;
        long end = System.currentTimeMillis() + 30000;
        while (adapter.getItemCount() < 40 && System.currentTimeMillis() < end) {
            list.scrollBy(0, 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("4", gateway.lastCall("mtop.taobao.phenix.main.feed.page").data().get("actionCode").getAsString());
        assertEquals(40, adapter.getItemCount());
    }

    private static FeedsFragment findFeeds(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedsFragment) {
                return (FeedsFragment) f;
            }
        }
        throw new AssertionError("no feed tab");
    }
}
