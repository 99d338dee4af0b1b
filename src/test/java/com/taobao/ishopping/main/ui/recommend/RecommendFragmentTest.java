/*
 * Tests the recommend tab inside the full main activity. Each test starts MainActivity and runs it
 * to the main frame, then switches the menu to the recommend module. It waits for the adapter to
 * hold the three items of the list answer. Interactions go through real view holders, so layout
 * idles the main looper and forces a 1080 by 1920 layout, and pullUp fakes an upward drag to ask
 * for the next page. Results are checked both on the cells and on the calls the gateway recorded,
 * and tearDown stops the gateway and calls StartTest.resetApp after every test.
 */
package com.taobao.ishopping.main.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.detail.ui.activity.DetailActivity;
import com.taobao.ishopping.main.ui.MainFragment;
import com.taobao.ishopping.main.ui.recommend.bean.HomeGoodsItem;
import com.taobao.ishopping.main.ui.recommend.viewholder.GoodsViewHolder;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.taolive.LiveTestSupport;
import com.taobao.uikit.feature.view.TRecyclerView;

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

/**
 * The recommend tab: the list comes from the gateway in the two-column grid; like (after signing
 * in) and delete reach the gateway and change the cell; the group portrait opens the group's page
 * and the picture opens the detail page by its URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class RecommendFragmentTest {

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
    public void listLikeDeleteGroupAndDetail() throws Exception {
        // An empty intent takes the default start path; runToMainFrame then brings it to the main
        // frame.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        // Login is reset so the like below must sign in first; completeLogin finishes that sign-in
        // so the like call can go out.
        LiveTestSupport.resetLogin();
        MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        frame.findMenuView(MainFragment.MODULE_ITEM_ID_RECOMMEND).performClick();
        final TRecyclerView list = (TRecyclerView) findRecommend(main).getView().findViewById(R.id.selected_goods_recyclerview);
        // getRawAdapter gives the adapter without headers, so its count excludes them; list
        // positions need the header count added.
        final HomeGoodsRecyclerLayoutAdapter adapter = (HomeGoodsRecyclerLayoutAdapter) list.getRawAdapter();
        Wait.until(() -> adapter.getItemCount() == 3);
        assertTrue(gateway.calls("mtop.taobao.phenix.app.index.list").size() > 0);
        int headers = list.getHeaderViewsCount();
        // View holders exist only after a layout, so the list is laid out before any
        // findViewHolderForAdapterPosition.
        layout(list);

        GoodsViewHolder first = (GoodsViewHolder) list.findViewHolderForAdapterPosition(headers);
        // The first data cell sits right after the headers, and its count 10 comes from the list
        // answer.
        assertEquals("10", first.likeCountView.getText().toString());
        first.likeArea.performClick();
        LiveTestSupport.completeLogin();
        // The like call is made only after the login completes, hence the wait.
        Wait.until(() -> gateway.lastCall("mtop.taobao.phenix.love.action.like") != null);
        assertEquals(8001, gateway.lastCall("mtop.taobao.phenix.love.action.like").data().get("sourceId").getAsLong());
        // The cell is bound again after the answer, so each poll lays out and fetches a fresh
        // holder; 10 + 1 = 11.
        Wait.until(() -> {
            layout(list);
            GoodsViewHolder cell = (GoodsViewHolder) list.findViewHolderForAdapterPosition(headers);
            return "11".equals(cell.likeCountView.getText().toString());
        });

        // headers + 2 is the third data cell, whose group is 601 and whose source is 8002.
        GoodsViewHolder third = (GoodsViewHolder) list.findViewHolderForAdapterPosition(headers + 2);
        third.personArea.performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        // The group page URL travels hex-encoded in the url query parameter, so it is decoded
        // before matching.
        assertTrue(HexUtil.decode(group.getData().getQueryParameter("url")), HexUtil.decode(group.getData().getQueryParameter("url")).contains("group.html?hide=true&gId=601"));

        // A long press shows the delete label, and clicking it starts the delete; the 600 ms idle
        // lets main-thread work posted in that time run.
        third.tUrlImageView.performLongClick();
        third.deleteAnimLabel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Wait.until(() -> gateway.lastCall("mtop.taobao.phenix.app.index.delSource") != null);
        assertEquals(8002, gateway.lastCall("mtop.taobao.phenix.app.index.delSource").data().get("sourceId").getAsLong());
        // With the third cell deleted, the adapter holds two items.
        assertEquals(2, adapter.getItemCount());

        // The picture click opens the detail page by URL, which must carry sId=8001 of the first
        // cell.
        first.tUrlImageView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getDataString(), detail.getDataString().contains("guang/item.html?sId=8001"));
    }

    @Test
    public void aLikeAnsweredAfterItsCellIsDeletedChangesNoOtherCell() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        frame.findMenuView(MainFragment.MODULE_ITEM_ID_RECOMMEND).performClick();
        final TRecyclerView list = (TRecyclerView) findRecommend(main).getView().findViewById(R.id.selected_goods_recyclerview);
        final HomeGoodsRecyclerLayoutAdapter adapter = (HomeGoodsRecyclerLayoutAdapter) list.getRawAdapter();
        Wait.until(() -> adapter.getItemCount() == 3);
        // Signed in up front, so both likes below go straight to the gateway.
        LiveTestSupport.signIn();
        final int headers = list.getHeaderViewsCount();
        final String like = "mtop.taobao.phenix.love.action.like";

        // the third cell is liked and deleted before the answer is back; then the first is liked
        HomeGoodsItem third = (HomeGoodsItem) adapter.getDataSet().get(2);
        // like takes sid, uid, the liked flag and the position; position 2 goes stale once
        // removeItem(2) runs before the answer.
        adapter.like(third.getSid(), third.getUid(), true, 2);
        adapter.removeItem(2);
        HomeGoodsItem first = (HomeGoodsItem) adapter.getDataSet().get(0);
        adapter.like(first.getSid(), first.getUid(), true, 0);
        // Both like calls must have reached the gateway before the cells are checked.
        Wait.until(() -> gateway.calls(like).size() == 2);
        // Only the first cell may turn to 11; with two items left, the answer for the deleted
        // position must not change another cell.
        Wait.until(() -> {
            layout(list);
            GoodsViewHolder cell = (GoodsViewHolder) list.findViewHolderForAdapterPosition(headers);
            return "11".equals(cell.likeCountView.getText().toString());
        });
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void failedNextPageIsAskedAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        frame.findMenuView(MainFragment.MODULE_ITEM_ID_RECOMMEND).performClick();
        final TRecyclerView list = (TRecyclerView) findRecommend(main).getView().findViewById(R.id.selected_goods_recyclerview);
        final HomeGoodsRecyclerLayoutAdapter adapter = (HomeGoodsRecyclerLayoutAdapter) list.getRawAdapter();
        Wait.until(() -> adapter.getItemCount() == 3);
        final String api = "mtop.taobao.phenix.app.index.list";
        final int before = gateway.calls(api).size();
        // From here on the list API answers with a business error, so the next page request fails.
        gateway.put(api, "{\"ret\":[\"FAIL_BIZ_BUSY::busy\"],\"data\":{}}");
        layout(list);
        pullUp(list);
        Wait.until(() -> gateway.calls(api).size() == before + 1);
        // pageNo 2 shows the failed request was for the page after the first.
        assertEquals(2, gateway.lastCall(api).data().get("pageNo").getAsInt());
        // the next pull, once the failed one has ended, asks for the same page again
        Wait.until(() -> {
            // Pulling only while no second call has been seen keeps the loop from sending a third
            // request; it ends at before + 2 calls.
            if (gateway.calls(api).size() == before + 1) {
                pullUp(list);
            }
            return gateway.calls(api).size() == before + 2;
        });
        // The retry asks for page 2 again, so the failure did not move the page counter.
        assertEquals(2, gateway.lastCall(api).data().get("pageNo").getAsInt());
    }

    @Test
    public void aNextPageShowsItsItemsAfterTheFirstPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        frame.findMenuView(MainFragment.MODULE_ITEM_ID_RECOMMEND).performClick();
        final TRecyclerView list = (TRecyclerView) findRecommend(main).getView().findViewById(R.id.selected_goods_recyclerview);
        final HomeGoodsRecyclerLayoutAdapter adapter = (HomeGoodsRecyclerLayoutAdapter) list.getRawAdapter();
        Wait.until(() -> adapter.getItemCount() == 3);
        // The next page holds one item with loveCnt 42, which should be appended to make four.
        gateway.put("mtop.taobao.phenix.app.index.list", "{\"items\":[{\"mtype\":1,\"stype\":1,\"sid\":8003,\"uid\":10004,"
                + "\"itemId\":7003,\"price\":\"19.00\",\"nick\":\"小林\",\"description\":\"发夹\",\"loveCnt\":42,\"isLike\":0}]}");
        layout(list);
        pullUp(list);
        Wait.until(() -> adapter.getItemCount() == 4);
        layout(list);
        // The appended item sits after the first three items: headers + 3.
        GoodsViewHolder fourth = (GoodsViewHolder) list.findViewHolderForAdapterPosition(list.getHeaderViewsCount() + 3);
        assertEquals("42", fourth.likeCountView.getText().toString());
    }

    /**
     * A down at y=1500 and moves to 900 and 300 within 60 ms drag the content up by 1200 pixels;
     * this is the gesture the tests use to ask for the next page.
     */
    private static void pullUp(TRecyclerView list) {
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 500, 1500, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 500, 900, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_MOVE, 500, 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, 500, 300, 0));
    }

    /**
     * Idles the main looper 100 ms so posted updates run, then measures and lays out at exactly
     * 1080 by 1920, which creates holders for the visible rows.
     */
    private static void layout(TRecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * The tab is found by type among the activity's fragments; if none matches, the AssertionError
     * fails the test.
     */
    private static RecommendFragment findRecommend(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) {
                return (RecommendFragment) f;
            }
        }
        throw new AssertionError("no recommend tab");
    }
}
