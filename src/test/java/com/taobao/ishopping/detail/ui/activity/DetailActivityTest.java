/*
 * Opens DetailActivity the way a link would, through NavHelper with an item URL, and checks what
 * the note page shows and sends. The tests cover its text and sections, the related-item grid,
 * likes and follows, pictures, video, buying and sharing. Data comes from the test gateway, which
 * records requests by API name for lastCall and calls, and whose answer for an API a test can
 * replace with put before opening the page. Loading is asynchronous, so tests poll with
 * Wait.until, often over screenText. setUp registers the URL and app-info services the page reads.
 */
package com.taobao.ishopping.detail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.taobao.ishopping.common.activity.imageshower.ImageShowerFragment;
import com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.video.CustomVideoView;
import com.taobao.ishopping.detail.ui.video.ScrollableVideoView;
import com.taobao.ishopping.detail.ui.video.VideoItemView;
import com.taobao.ishopping.detail.DetailModule;
import com.taobao.ishopping.detail.share.DefaultShareMenuDialog;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

import gateway.Gateway;
import gateway.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The qualifiers give a screen 360dp wide and 4000dp tall, so the sections far below the note
 * still lie inside the window and can report a visible rect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class DetailActivityTest {

    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        // Every environment answers the same online H5 host, so whichever environment is selected,
        // URLs built from this service use the host of the tests' item URLs.
        ModuleService.registerService(EnvUrlService.class, new EnvUrlService() {
            public String getDaily() { return getUrl(); }

            public String getPre() { return getUrl(); }

            public String getOnline() { return getUrl(); }

            public String getUrl() { return "https://h5.m.taobao.com"; }
        });
        ModuleService.registerService(AppInfoService.class, new AppInfoService() {
            public String getChannel() { return "test"; }

            public String getTTID() { return "test@ishopping"; }

            public int getAppType() { return AppInfoService.APP_TYPE_ISHOPPING; }

            public int getResAppIconId() { return 0; }

            public int getResAppNameId() { return 0; }
        });
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Walks depth-first, appending each visible TextView's text and a newline. A view that is not
     * VISIBLE is skipped together with its whole subtree, so text hidden as GONE or INVISIBLE
     * never counts.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String screenText(DetailActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Forces a measure and layout at the window's current size with EXACTLY specs, so views
        // that loading added or changed since the last pass are laid out before their text is
        // gathered.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        StringBuilder out = new StringBuilder();
        collectText(root, out);
        return out.toString();
    }

    /**
     * Routes the URL as the app would and asserts that routing chose DetailActivity. The captured
     * intent then builds the activity, so its data and extras are exactly what routing produced.
     */
    static DetailActivity openByUrl(String url) {
        Application app = RuntimeEnvironment.getApplication();
        NavHelper.forwardUrl(app, url, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailUrlShowsTheNoteAndTheSectionsBelowIt() throws Exception {
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1001&uId=2001");
        // Polls until both a comment and the related-items heading are on screen, so the note and
        // the sections below it have loaded before anything is asserted.
        Wait.until(() -> {
            String text = screenText(activity);
            return text.contains("好好看，求链接") && text.contains("街里的其他宝贝");
        });
        String text = screenText(activity);
        assertTrue(text, text.contains("小鹿"));
        // the group name fits the small screen's 12 (two per Chinese character) and shows whole
        assertEquals("小鹿的穿搭街", ((TextView) activity.findViewById(R.id.author_group_name)).getText().toString());
        assertTrue(text, text.contains("春天的第一件白衬衫"));
        assertTrue(text, text.contains("查看全部评论(3)"));
        assertTrue(text, text.contains("喜欢它的妹子在逛"));
        // the related-item cells (squares from the grid) draw their price row whole
        List<View> prices = new ArrayList<View>();
        collectById(activity.getWindow().getDecorView(), R.id.price_left_tv, prices);
        assertFalse(prices.isEmpty());
        for (View price : prices) {
            Rect drawn = new Rect();
            // A drawn rect as tall as the view means the price row is not clipped by its square
            // cell.
            assertTrue(price.getGlobalVisibleRect(drawn) && price.getHeight() > 0 && drawn.height() == price.getHeight());
        }
        // The detail request carries note id 1001 from the URL's sId, and the comment list is
        // requested with the key 1001_2.
        assertEquals(1001, gateway.lastCall("mtop.taobao.phenix.app.detail.info").data().get("sourceId").getAsLong());
        assertEquals("1001_2", gateway.lastCall("mtop.taobao.snswidget.comment.getCommentList").data().get("targetKey").getAsString());

        // the bar's comment and the list's "all comments" open the comment page in the web container
        activity.findViewById(R.id.detail_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridWVActivity.class.getName(), comments.getComponent().getClassName());
        // The comment page opens in HybridWVActivity with that same key, 1001_2, as its targetKey
        // parameter.
        assertEquals("1001_2", comments.getData().getQueryParameter("targetKey"));
        View all = findText(activity.getWindow().getDecorView(), "查看全部评论(3)");
        // The matched TextView may not hold the click itself, so the walk climbs to the first
        // ancestor that has a click listener.
        while (!all.hasOnClickListeners()) {
            all = (View) all.getParent();
        }
        all.performClick();
        assertEquals(HybridWVActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Native graphics mode gives real text measurement, so the line counts and widths checked here
     * follow real layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void relatedItemsFillRowsOfThreeWithPriceAndLikesOnOneLine() throws Exception {
        // Three related items in one category; the third has no favCount, and its cell is checked
        // like the other two.
        gateway.put("mtop.taobao.phenix.app.detail.picture.relate", "{\"result\":[{\"category\":\"上衣\",\"sources\":[{\"sid\":1101,"
                + "\"price\":\"68.00\",\"favCount\":12},{\"sid\":1102,\"price\":\"318.00\",\"favCount\":21},{\"sid\":1103,\"price\":\"45.00\"}]}]}");
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1001&uId=2001");
        Wait.until(() -> screenText(activity).contains("¥ 318.00"));
        // The price text's grandparent is taken as the grid cell, and that cell's parent as the
        // row holding the three cells.
        View cell = (View) findText(activity.getWindow().getDecorView(), "¥ 318.00").getParent().getParent();
        ViewGroup grid = (ViewGroup) cell.getParent();
        for (int i = 0; i < 3; i++) {
            View item = grid.getChildAt(i);
            assertEquals(1, ((TextView) item.findViewById(R.id.price_left_tv)).getLineCount());
            // In each of the three cells the picture takes more than half the cell's height while
            // the price stays on one line.
            assertTrue(item.findViewById(R.id.goods_left_urlImg).getHeight() > item.getHeight() / 2);
        }
        // the third cell ends at the row's right edge
        assertEquals(grid.getWidth(), grid.getChildAt(2).getRight(), 4);
    }

    /**
     * Collects every view with the id, depth-first and starting with the given view. Unlike
     * collectText, it also takes hidden views.
     */
    private static void collectById(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the string exactly, or
     * null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void followingTheGroupAndLikingTheNoteLogInFirstAndTellTheGateway() throws Exception {
        // Signs out first, so the follow tap has to go through login before any request.
        com.taobao.taolive.LiveTestSupport.resetLogin();
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1001&uId=2001");
        Wait.until(() -> screenText(activity).contains("小鹿"));
        final TextView like = (TextView) activity.findViewById(R.id.detail_like);
        assertEquals("5", like.getText().toString());

        // The follow tap asks for login; idling runs that request and completeLogin finishes it,
        // after which the follow is sent and the followed state shows.
        activity.findViewById(R.id.author_no_focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.taobao.taolive.LiveTestSupport.completeLogin();
        Wait.until(() -> activity.findViewById(R.id.author_hasbeen_focus).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.author_no_focus).getVisibility());
        // The follow request names the author's group, 3001, with focus true.
        JsonObject focus = gateway.lastCall("mtop.taobao.phenix.group.focus").data();
        assertEquals("3001", focus.get("groupIds").getAsString());
        assertTrue(focus.get("focus").getAsBoolean());

        // Now that the user is signed in, a like raises 5 to 6, selects the button, and sends
        // isLike 1 for note 1001.
        like.performClick();
        Wait.until(() -> "6".equals(like.getText().toString()));
        assertTrue(like.isSelected());
        JsonObject liked = gateway.lastCall("mtop.taobao.phenix.love.action.like").data();
        assertEquals(1001, liked.get("sourceId").getAsLong());
        assertEquals(1, liked.get("isLike").getAsInt());
    }

    @Test
    public void tappingLikeTwiceBeforeTheAnswerCountsOneLike() throws Exception {
        // Signed in from the start, so each tap goes straight to a like request.
        com.taobao.taolive.LiveTestSupport.signIn();
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1001&uId=2001");
        Wait.until(() -> screenText(activity).contains("小鹿"));
        final TextView like = (TextView) activity.findViewById(R.id.detail_like);
        assertEquals("5", like.getText().toString());

        like.performClick();
        like.performClick();
        // Both taps reach the gateway as separate like requests.
        Wait.until(() -> gateway.calls("mtop.taobao.phenix.love.action.like").size() == 2);
        // both answers come back
        long end = System.currentTimeMillis() + 1000;
        // This uses a fixed second of idling rather than Wait.until, because the check is that a
        // second increment never arrives. Each pass runs whatever answers have been posted to the
        // main looper by then.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Two taps and two answers still leave the count at 6 and the button selected.
        assertEquals("6", like.getText().toString());
        assertTrue(like.isSelected());
    }

    @Test
    public void aPictureOpensTheImageViewerAtItsIndex() throws Exception {
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1001&uId=2001");
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_background_view_pager);
        // Waits for the pager to hold both of the note's pictures before moving to the second one.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        // Tapping the background frame opens ImageShowerFragment; the loop keeps the last such
        // fragment found in the manager.
        activity.findViewById(R.id.detail_background_fly).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ImageShowerFragment viewer = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageShowerFragment) {
                viewer = (ImageShowerFragment) fragment;
            }
        }
        assertNotNull(viewer);
        // The viewer opens at index 1, the pager's current item, and picUrls holds a JSON array of
        // both picture URLs encoded with HexUtil.
        assertEquals(1, viewer.getArguments().getInt("currentShowIndex"));
        String urls = HexUtil.decode(viewer.getArguments().getString("picUrls"));
        assertEquals(2, JSON.parseArray(urls).size());
    }

    @Test
    public void aVideoNotePlaysInThePageAndFullScreen() throws Exception {
        // A type 8 note whose resourceBundle has a mediaList with one video URL, so the page shows
        // its video frame.
        gateway.put("mtop.taobao.phenix.app.detail.info", "{\"author\":{\"userId\":2001,\"nick\":\"小鹿\",\"groupId\":3001},"
                + "\"contentVO\":{\"sid\":1005,\"uid\":2001,\"type\":8,\"desc\":\"一段视频\",\"counter\":{},"
                + "\"resourceBundle\":{\"picList\":[{\"picUrl\":\"\"}],\"mediaList\":[{\"rsUrl\":\"http://127.0.0.1/v/1005.mp4\"}]}},"
                + "\"context\":{}}");
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1005&uId=2001");
        final View videoFrame = activity.findViewById(R.id.detail_video_fly);
        Wait.until(() -> videoFrame.getVisibility() == View.VISIBLE);
        VideoItemView video = (VideoItemView) activity.findViewById(R.id.detail_video_item);

        // Tapping the item adds a ScrollableVideoView to the decor view; only the decor's direct
        // children are searched for it.
        video.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScrollableVideoView player = null;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ScrollableVideoView) {
                player = (ScrollableVideoView) decor.getChildAt(i);
            }
        }
        assertNotNull(player);
        assertEquals(View.VISIBLE, player.getVisibility());

        // toggleFullScreen puts the item into full screen, which isFullSreen then reports.
        video.toggleFullScreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFullSreen());
        // back leaves full screen and keeps the page
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVideoNoteKeepsPlayingWhenWifiChangesOnADeviceWithoutMobileData() throws Exception {
        gateway.put("mtop.taobao.phenix.app.detail.info", "{\"author\":{\"userId\":2001,\"nick\":\"小鹿\",\"groupId\":3001},"
                + "\"contentVO\":{\"sid\":1005,\"uid\":2001,\"type\":8,\"desc\":\"一段视频\",\"counter\":{},"
                + "\"resourceBundle\":{\"picList\":[{\"picUrl\":\"\"}],\"mediaList\":[{\"rsUrl\":\"http://127.0.0.1/v/1005.mp4\"}]}},"
                + "\"context\":{}}");
        // a Wi-Fi-only tablet: connected over Wi-Fi, and no mobile network at all
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1005&uId=2001");
        final View videoFrame = activity.findViewById(R.id.detail_video_fly);
        Wait.until(() -> videoFrame.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.detail_video_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScrollableVideoView player = null;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ScrollableVideoView) {
                player = (ScrollableVideoView) decor.getChildAt(i);
            }
        }
        // The player's first child is the CustomVideoView, whose surface callback is then called
        // by hand.
        CustomVideoView video = (CustomVideoView) player.getChildAt(0);
        // the picture's surface comes up, then the Wi-Fi connection is reported
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 203);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // After the connectivity change the player is still visible and the page is still open.
        assertEquals(View.VISIBLE, player.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buyOpensTheItemPageThroughTheResolvedLink() throws Exception {
        // A type 1 note with one item, whose taokeUrl is the link that gets resolved through the
        // gateway.
        gateway.put("mtop.taobao.phenix.app.detail.info", "{\"author\":{\"userId\":2001,\"nick\":\"小鹿\",\"groupId\":3001},"
                + "\"contentVO\":{\"sid\":1006,\"uid\":2001,\"type\":1,\"desc\":\"一件宝贝\",\"counter\":{},"
                + "\"resourceBundle\":{\"itemList\":[{\"itemId\":5001,\"itemTitle\":\"白色纯棉衬衫\",\"itemPrice\":\"99.00\","
                + "\"taokeUrl\":\"https://s.click.example/t?e=5001\"}],\"picList\":[{\"picUrl\":\"\"}]}},\"context\":{}}");
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1006&uId=2001");
        Wait.until(() -> activity.findViewById(R.id.buy_fly) != null);
        activity.findViewById(R.id.buy_fly).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        // the item page opens when the resolved link has come back
        final Intent[] started = new Intent[1];
        // getNextStartedActivity hands out each started intent once, so the intent is kept from
        // the same call that found it instead of being fetched again.
        Wait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent itemPage = started[0];
        // The item page opens on the detail.htm URL for item 5001, not on the note's taokeUrl, and
        // the resolve request carried itemId 5001.
        assertEquals("https://h5.m.taobao.com/awp/core/detail.htm?id=5001", itemPage.getDataString());
        assertEquals("5001", gateway.lastCall("mtop.taobao.phenix.detail.getResolvedTaokeUrl").data().get("itemId").getAsString());
    }

    @Test
    public void shareOpensTheMenuWithThisNote() throws Exception {
        // the module registers the share service at start, as ModuleManager runs it
        new DetailModule().onInit(RuntimeEnvironment.getApplication());
        final DetailActivity activity = openByUrl("https://h5.m.taobao.com/guang/item.html?sId=1001&uId=2001");
        Wait.until(() -> screenText(activity).contains("小鹿"));
        activity.findViewById(R.id.detail_icon_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share tap shows DefaultShareMenuDialog, whose copy row puts the note's text and link
        // on the clipboard.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DefaultShareMenuDialog);
        menu.findViewById(R.id.copy_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("春天的第一件白衬衫"));
        // The copied link adds the author's group, gId=3001, after the note URL's sId and uId.
        assertTrue(copied, copied.contains("/guang/item.html?sId=1001&uId=2001&gId=3001"));
    }
}
