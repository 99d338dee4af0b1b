/*
 * Robolectric tests of the live list screens, each run against a fresh gateway that setUp starts
 * and tearDown stops, whose lastCall lookups let a test check which API was asked and with what
 * data. The first test follows a user from the homepage, opened by its web URL, through its menu
 * pages and video list to a tag page and that page's hot button. The second checks that a menu
 * entry tapped twice while signed out opens its page once after login. Two tests rebind one view
 * holder to a second object and check that nothing of the first stays on screen, and the last
 * drives VideoListBusiness directly to see how overlapping reload and load-more calls resolve.
 */
package com.taobao.taolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.ishopping.ShellApplication;
import com.taobao.android.nav.Nav;
import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.taolive.business.homepage.VideoListBusiness;
import com.taobao.taolive.business.homepage.VideoListRequest;
import com.taobao.taolive.business.common.VideoDataObject;
import com.taobao.taolive.business.common.VideoGroupDataObject;
import com.taobao.taolive.ui.component.BaseViewHolder;
import com.taobao.taolive.ui.component.ViewHolderFactory;
import com.taobao.uikit.feature.view.TRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.Gateway;
import gateway.Wait;
import mtopsdk.mtop.domain.BaseOutDo;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class LiveListTest {
    /**
     * A new gateway for each test, so answers set with put and calls recorded for lastCall belong
     * to that test alone.
     */
    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void listShowsItsMenuAndVideosAndATagOpensTheTagPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opening the homepage goes through Nav's URL routing; toUri must report the URL as
        // handled, and the activity it started is read back and built with that same intent.
        assertTrue(Nav.from(app).toUri("http://h5.mobile.example/live/index.html"));
        Intent started = shadowOf(app).getNextStartedActivity();
        final TaoLiveHomepageActivity activity = Robolectric.buildActivity(TaoLiveHomepageActivity.class, started).setup().get();

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.taolive_viewpager);
        // The menu loads asynchronously, so the test waits for exactly two pages before reading
        // titles; the second title is checked only by its prefix.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("精选", pager.getAdapter().getPageTitle(0).toString());
        assertTrue(pager.getAdapter().getPageTitle(1).toString().startsWith("美妆"));

        final TRecyclerView list = (TRecyclerView) activity.findViewById(R.id.taolive_base_list_recyclerview);
        // Three rows appear once the videoList answer is applied; rows 0 and 1 then have view
        // types 1000 and 1001.
        Wait.until(() -> list.getRawAdapter() != null && list.getRawAdapter().getItemCount() == 3);
        assertEquals("mtop.guide.video.videoList", gateway.lastCall("mtop.guide.video.videoList").api);
        RecyclerView.Adapter adapter = list.getRawAdapter();
        assertEquals(1000, adapter.getItemViewType(0));
        assertEquals(1001, adapter.getItemViewType(1));

        // the first video's tag opens the tag page with that tag
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Together with the measure call above, laying out at a fixed 1080x4000 makes the
        // RecyclerView attach its rows as children; before it there are no row views to search.
        list.layout(0, 0, 1080, 4000);
        View tag = null;
        // The loop stops at the first child whose tag view exists and is visible, so rows that
        // have no tag view or hide it are skipped.
        for (int i = 0; i < list.getChildCount() && tag == null; i++) {
            View candidate = list.getChildAt(i).findViewById(R.id.taolive_video_item_tag);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                tag = candidate;
            }
        }
        // Clearing first means the activity read after the click is the one the click started, not
        // one queued earlier.
        shadowOf(app).clearNextStartedActivities();
        tag.performClick();
        Intent tagPage = shadowOf(app).getNextStartedActivity();
        assertEquals(TaoLiveTagActivity.class.getName(), tagPage.getComponent().getClassName());
        // The tag travels to the tag page as the string extra named "tag".
        assertEquals("美妆", tagPage.getStringExtra("tag"));

        // the tag page shows the tag's items; 最热 reloads them sorted by heat
        final TaoLiveTagActivity tagActivity = Robolectric.buildActivity(TaoLiveTagActivity.class, tagPage).setup().get();
        final TRecyclerView tagList = (TRecyclerView) tagActivity.findViewById(R.id.taolive_base_list_recyclerview);
        Wait.until(() -> tagList.getRawAdapter() != null && tagList.getRawAdapter().getItemCount() == 3);
        // The tag page's first request carries that tag in its data, which ties the three rows
        // shown to it.
        assertEquals("美妆", gateway.lastCall("mtop.guide.video.videoList").data().get("tag").getAsString());
        tagList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tagList.layout(0, 0, 1080, 4000);
        // The videoList answer is replaced with a one-item list before the click, so the reload
        // the click causes is told apart from the first load by its count of 1.
        gateway.put("mtop.guide.video.videoList", "{\"tagName\":\"美妆\",\"dataList\":[{\"type\":\"video\",\"data\":{\"id\":\"1003\",\"type\":508,\"title\":\"热门\"}}]}");
        tagActivity.findViewById(R.id.taolive_tag_head_btn_hot).performClick();
        Wait.until(() -> tagList.getRawAdapter().getItemCount() == 1);
        // Waiting for the count of 1 first makes lastCall the click's request, not the tag page's
        // first one, before its sortType is checked.
        assertEquals("hot", gateway.lastCall("mtop.guide.video.videoList").data().get("sortType").getAsString());
    }

    @Test
    public void theMyEntryTappedTwiceBeforeSigningInOpensTheMyPageOnce() throws Exception {
        // Starting signed out makes the my entry ask for login rather than open its page directly.
        LiveTestSupport.resetLogin();
        Application app = RuntimeEnvironment.getApplication();
        TaoLiveHomepageActivity activity = Robolectric.buildActivity(TaoLiveHomepageActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();

        // Both taps happen before completeLogin, so each of them is made while signed out.
        shadowOf(activity).clickMenuItem(R.id.taolive_menu_my);
        shadowOf(activity).clickMenuItem(R.id.taolive_menu_my);
        LiveTestSupport.completeLogin();
        // Idling the main looper runs what login completion posted, so any page it opens is
        // started before the count below.
        shadowOf(Looper.getMainLooper()).idle();

        int myPages = 0;
        // The loop drains every started activity and counts those whose data contains the my page
        // path; String.valueOf turns a null data string into "null", so intents without data count
        // as zero instead of throwing.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            myPages += String.valueOf(next.getDataString()).contains("/daren/home.html") ? 1 : 0;
        }
        assertEquals(1, myPages);
    }

    @Test
    public void aRowReboundToAGroupWithoutTagsOrVideosShowsNoneOfTheLastGroups() {
        // A bare Activity is enough: the holder comes straight from the factory with a FrameLayout
        // parent, with no list screen around it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding a group with two tags and one video first puts tag views and a video item on
        // screen for the second bind to clear.
        BaseViewHolder row = ViewHolderFactory.createViewHolder(new FrameLayout(activity), 1002, activity);
        VideoGroupDataObject beauty = new VideoGroupDataObject();
        beauty.tagGroupName = "美妆";
        beauty.tagList = new ArrayList<>(Arrays.asList("口红", "眼影"));
        beauty.videoList = new ArrayList<>(Arrays.asList(video("1001", "2001")));
        row.bindData(beauty);
        // The second group leaves tagList and videoList unset, so the checks fail if the holder
        // keeps the first group's tags or its video item.
        VideoGroupDataObject empty = new VideoGroupDataObject();
        empty.tagGroupName = "穿搭";
        row.bindData(empty);

        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.taolive_video_group_tag_container)).getChildCount());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.taolive_video_group_item0).getVisibility());
    }

    @Test
    public void aCardReboundToAVideoWithoutAnAuthorNoLongerShowsTheLastAuthor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseViewHolder card = ViewHolderFactory.createViewHolder(new FrameLayout(activity), 1001, activity);
        // The first bind gives the video an author through accountDO; the second passes null, so
        // accountDO stays null and the head view must then be anything but VISIBLE.
        card.bindData(video("1001", "2001"));
        card.bindData(video("1002", null));

        assertNotEquals(View.VISIBLE, card.itemView.findViewById(R.id.taolive_daren_headview).getVisibility());
    }

    @Test
    public void aLoadMoreOrReloadAskedForWhileAPageLoadsLeavesThatPageAsItWasAsked() throws Exception {
        // n is set to 10 here, and after a reload page plus one appended page the last assertion
        // expects s to be 20.
        VideoListRequest request = new VideoListRequest();
        request.n = 10;
        VideoListBusiness business = new VideoListBusiness();
        business.setRequest(request);
        final List<String> heard = new ArrayList<>();
        // The listener records only which callback fired, so heard shows whether a finished page
        // was handled as a reload or as an appended page.
        business.setPageListener(new BaseListBusiness.PageListener() {
            public void OnPageReceived(int dataSize, BaseOutDo responseDo) { heard.add("page"); }
            public void OnPageReload(BaseOutDo responseDo) { heard.add("reload"); }
            public void OnPageError(String msg) { heard.add("error"); }
            public void OnPageEnd() { }
            public void OnPageForceReload() { }
        });

        // a load-more while the reload runs starts nothing: the reload's page stays a reload
        business.reload();
        // The load-more comes while the reload is in flight, so only one callback is expected and
        // it must be the reload.
        business.loadMore();
        Wait.until(() -> heard.size() == 1);
        // The reload's item count is kept so the list after the next page can be checked as
        // exactly double it.
        int firstPage = business.getDataList().size();
        assertEquals("reload", heard.get(0));

        // a reload while a page loads starts nothing: that page is appended as the next one
        business.loadMore();
        business.reload();
        Wait.until(() -> heard.size() == 2);
        assertEquals("page", heard.get(1));
        // An appended page doubles the list, so a first page of k items gives 2k; a reload would
        // have replaced the list and left it at k.
        assertEquals(2 * firstPage, business.getDataList().size());
        assertEquals(20, request.s);
    }

    /**
     * The title is built from the id; a null accountId leaves accountDO null, the case the author
     * rebinding test needs.
     */
    private static VideoDataObject video(String id, String accountId) {
        VideoDataObject video = new VideoDataObject();
        video.id = id;
        video.title = "视频" + id;
        if (accountId != null) {
            video.accountDO = new VideoDataObject.AccountInfo();
            video.accountDO.accountId = accountId;
            video.accountDO.accountNick = "小美";
            video.accountDO.accountUrl = "http://h5.mobile.example/live/account.html?id=" + accountId;
        }
        return video;
    }
}
