/*
 * Tests the feed tab: MainActivity is brought to the main frame against a Gateway that serves the
 * API calls and records them. Tests swap the feed response with gateway.put, using page() to build
 * JSON with known sids, so every count and id they assert follows from those pages. Scrolls, touch
 * events and clicks go to the FeedsFragment's rcView. The main looper is run through card() and
 * scrollUntil, and Wait.until waits for results that arrive later. Started intents are read from
 * the activity's shadow, and opened() turns a web-container intent back into its page URL. Each
 * test starts its own gateway, then stops it and resets the app afterwards.
 */
package com.taobao.ishopping.main.ui.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.detail.share.DefaultShareMenuDialog;
import com.taobao.ishopping.detail.ui.activity.DetailActivity;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.phenix.compat.PhenixInitializer;
import com.taobao.taolive.LiveTestSupport;
import com.taobao.taolive.TaoLiveVideoActivity;

import java.io.File;
import java.time.Duration;

import gateway.Gateway;
import gateway.Wait;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The feed tab: the banner and the first page come from the gateway with photo, goods and live
 * cells; scrolling to the end asks for the next page and adds it; a pull at the top of the feed
 * replaces it with the newest page; each part of a card opens what it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class FeedsFragmentTest {

    /**
     * These are the API names the gateway is keyed by: one for the feed page and one for a like.
     */
    private static final String FEED = "mtop.taobao.phenix.main.feed.page";
    private static final String LIKE = "mtop.taobao.phenix.love.action.like";

    private Gateway gateway;

    @Before
    public void setUp() {
        // each test starts as a new process does: splash, then the modules' init
        ShellApplication.sIsShowSplash = false;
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
        // Startup must have called the street-info API at least once.
        assertTrue(gateway.calls("mtop.taobao.phenix.app.index.queryStreetInfo").size() > 0);
        FeedsAdapter adapter = (FeedsAdapter) feeds.rcView.getRawAdapter();
        // The default first page yields 20 cards, with a photo, a goods and a live cell in the
        // first three positions.
        assertEquals(20, adapter.getItemCount());
        assertEquals(FeedsViewItem.TYPE_PHOTOS, adapter.getItemViewType(0));
        assertEquals(FeedsViewItem.TYPE_GOODS, adapter.getItemViewType(1));
        assertEquals(FeedsViewItem.TYPE_LIVE, adapter.getItemViewType(2));

        scrollUntil(feeds, 40);
        // A request for the next page carries actionCode 4 (the pull test sees 3); 20 cards plus
        // the next 20 give 40.
        assertEquals("4", gateway.lastCall("mtop.taobao.phenix.main.feed.page").data().get("actionCode").getAsString());
        assertEquals(40, adapter.getItemCount());
    }

    @Test
    public void aShortLastPageIsAddedAtTheEnd() throws Exception {
        FeedsFragment feeds = findFeeds(start());
        // From here on, the feed is a 7-card page from sid 9301 with endOfFeed and newFeed set.
        gateway.put(FEED, page(9301, 7).replace("]}", "],\"endOfFeed\":true,\"newFeed\":true}"));
        scrollUntil(feeds, 27);
        FeedsAdapter adapter = (FeedsAdapter) feeds.rcView.getRawAdapter();
        assertEquals(27, adapter.getItemCount());
        // After the 20 first-page cards come the 7 new ones, 27 in all; the last, at index 26, has
        // sid 9301 + 6 = 9307.
        assertEquals(9307, adapter.cloneShowGoodsList().get(26).sid);
    }

    @Test
    public void anEmptyNextPageKeepsTheFeedAndTheEndAsksAgain() throws Exception {
        final FeedsFragment feeds = findFeeds(start());
        // The call count before the empty page is served is the baseline for the two further
        // requests.
        final int asked = gateway.calls(FEED).size();
        gateway.put(FEED, "{\"itemList\":[]}");
        // back a little and on to the end again, until the end has asked twice
        Wait.until(() -> {
            // Moving back 500 pixels and forward 2000 leaves the end and reaches it again, so the
            // list can ask once more.
            feeds.rcView.scrollBy(0, -500);
            feeds.rcView.scrollBy(0, 2000);
            return gateway.calls(FEED).size() >= asked + 2;
        });
        // Empty pages add nothing, so the first page's 20 cards remain.
        assertEquals(20, feeds.rcView.getRawAdapter().getItemCount());
    }

    @Test
    public void aTapOnALiveCardOpensItsLiveRoom() throws Exception {
        MainActivity main = start();
        FeedsFragment feeds = findFeeds(main);
        // Adapter positions count the header views, so card 2 sits at header count + 2; scrolling
        // there lays its holder out.
        feeds.rcView.scrollToPosition(feeds.rcView.getHeaderViewsCount() + 2);
        FeedsHolder live = card(feeds, 2);
        live.frameContent.performClick();
        assertEquals(TaoLiveVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        live.tvMessage.performClick();
        // The message area opens a live page URL rather than the live room activity.
        assertTrue(opened(main).contains("/live/video.html?id=9003&userId=10004"));
    }

    /** Scrolls to the end of the feed, which asks for the next page, until it has count cards. */
    private static void scrollUntil(FeedsFragment feeds, int count) throws Exception {
        // The loop stops at 30 seconds of wall-clock time without failing; callers assert the
        // count afterwards.
        long end = System.currentTimeMillis() + 30000;
        while (feeds.rcView.getRawAdapter().getItemCount() < count && System.currentTimeMillis() < end) {
            feeds.rcView.scrollBy(0, 2000);
            // Running 100 ms of main-looper time delivers posted work, and the short sleep gives
            // other threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void aPullAtTheTopOfTheLongFeedLoadsTheNewestPage() throws Exception {
        FeedsFragment feeds = findFeeds(start());
        final FeedsAdapter adapter = (FeedsAdapter) feeds.rcView.getRawAdapter();
        // A pull is only tested on a feed longer than the screen, so the list must still be able
        // to scroll down.
        assertTrue("the feed is longer than the screen", feeds.rcView.canScrollVertically(1));
        // The refreshed feed will be a 20-card page starting at sid 9201.
        gateway.put(FEED, page(9201, 20));

        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The gesture goes down at y=100, moves to 500 and then 900, and lifts at 900: an
        // 800-pixel downward drag at x=100.
        int[] ys = {100, 500, 900, 900};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), actions[i], 100, ys[i], 0);
            feeds.rcView.dispatchTouchEvent(event);
            event.recycle();
        }
        // Twenty cards led by 9201 show the feed was replaced; appending would have given 40 cards
        // led by the old first card.
        Wait.until(() -> adapter.getItemCount() == 20 && adapter.cloneShowGoodsList().get(0).sid == 9201);
        assertEquals("3", gateway.lastCall(FEED).data().get("actionCode").getAsString());
    }

    @Test
    public void eachPartOfACardOpensWhatItNames() throws Exception {
        // The response is set before start so the first page loaded is this 20-card page with sids
        // 9101 to 9120.
        gateway.put(FEED, page(9101, 20));
        MainActivity main = start();
        // Signing out makes the like tap go through login first.
        LiveTestSupport.resetLogin();
        final FeedsFragment feeds = findFeeds(main);

        // like: sign-in first, then the like API; the card shows the new count
        card(feeds).tvIsLike.performClick();
        LiveTestSupport.completeLogin();
        Wait.until(() -> gateway.lastCall(LIKE) != null);
        // The like names the first card's sid, 9101, with isLike 1.
        assertEquals(9101, gateway.lastCall(LIKE).data().get("sourceId").getAsLong());
        assertEquals(1, gateway.lastCall(LIKE).data().get("isLike").getAsInt());
        // The count shown becomes 7, one more than the page's favoredCount of 6.
        Wait.until(() -> "7".equals(card(feeds).tvIsLike.getText().toString()));

        FeedsHolder card = card(feeds);
        card.tvMessage.performClick();
        Intent note = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), note.getComponent().getClassName());
        // A tap on the message opens the detail page at picture index 0 for this card's sid, user
        // and street.
        assertTrue(note.getDataString(), note.getDataString().contains("item.html?sId=9101&uId=10101&gId=501&itemid=&picIndex=0"));
        ((ViewGroup) card.frameContent.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(opened(main).contains("item.html?sId=9101&uId=10101&gId=501&itemid=&picIndex=1"));
        card.tvTotalGoods.performClick();
        assertTrue(opened(main).contains("item.html?sId=9101&uId=10101"));
        card.imageUserHeader.performClick();
        assertTrue(opened(main).contains("i.html?hide=true&uId=10101"));
        card.tvGroupName.performClick();
        assertTrue(opened(main).contains("group.html?hide=true&gId=501"));
        card.tvCommentCount.performClick();
        assertTrue(opened(main).contains("comment.html?appId=1100083&targetKey=9101_2"));
        card.tvForward.performClick();
        // Forward shows the share menu dialog rather than starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultShareMenuDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A feed page of n cards from sid on, each with two pictures, in street 501. */
    private static String page(long sid, int n) {
        // Builds the JSON text card by card, with a comma before every card but the first;
        // page(9101, 20) gives sids 9101 to 9120.
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < n; i++) {
            items.append(i == 0 ? "" : ",").append("{\"sid\":").append(sid + i).append(",\"userId\":10101,\"feedType\":7,"
                    + "\"favoredCount\":6,\"streetName\":\"潮流街\",\"streetId\":501,\"goodsCount\":2,"
                    + "\"picList\":[{\"picUrl\":\"\"},{\"picUrl\":\"\"}]}");
        }
        return "{\"itemList\":[" + items + "]}";
    }

    private static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        return main;
    }

    /** The first card, after the list's next frame. */
    private static FeedsHolder card(FeedsFragment feeds) {
        return card(feeds, 0);
    }

    private static FeedsHolder card(FeedsFragment feeds, int i) {
        // Running 100 ms of main-looper time lets the list lay out and bind before a holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (FeedsHolder) feeds.rcView.findViewHolderForAdapterPosition(feeds.rcView.getHeaderViewsCount() + i);
    }

    /** The URL of the page the last tap opened (the web container's page for a web page). */
    private static String opened(MainActivity main) {
        Uri data = shadowOf(main).getNextStartedActivity().getData();
        String url = data.getQueryParameter("url");
        // A web-container intent carries the page in its url query parameter, which is
        // hex-decoded; any other intent's data string is returned as is.
        return url == null ? data.toString() : HexUtil.decode(url);
    }

    private static FeedsFragment findFeeds(MainActivity main) {
        // Returns the first FeedsFragment attached to the activity, and fails if there is none.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedsFragment) {
                return (FeedsFragment) f;
            }
        }
        throw new AssertionError("no feed tab");
    }
}
