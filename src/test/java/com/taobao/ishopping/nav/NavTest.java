/*
 * Tests URL navigation with an EnvUrlService that answers one host for daily, pre and online, so
 * page URLs come out the same in any environment. A page request builds a URL, and NavHelper
 * starts the activity whose manifest filter matches it. The page's parse method reads the
 * parameters back from the started intent, and Robolectric records each start on the shadow of
 * from.
 */
package com.taobao.ishopping.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavTest {
    private Activity from;

    @Before
    public void setUp() {
        ModuleService.registerService(EnvUrlService.class, new EnvUrlService() {
            public String getDaily() { return getUrl(); }

            public String getPre() { return getUrl(); }

            public String getOnline() { return getUrl(); }

            public String getUrl() { return "http://h5.m.taobao.com"; }
        });
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPageUrlOpensTheActivityThatTheManifestBindsWithItsParameters() {
        // request takes sId 42 and uId 7; optionParams adds gId 3, item ids "11,12", picIndex 2
        // and a last value this test does not check.
        NavHelper.DetailPage.request(from, 42, 7).optionParams(3, "11,12", 2, 1).start();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.ishopping.detail.ui.activity.DetailActivity", started.getComponent().getClassName());
        assertEquals("/guang/item.html", started.getData().getPath());
        // parse reads the query back, so each value must round-trip unchanged through the URL.
        NavHelper.DetailPage page = NavHelper.DetailPage.parse(started);
        assertEquals(42, page.sId);
        assertEquals(7, page.uId);
        assertEquals(3, page.gId);
        assertEquals("11,12", page.itemid);
        assertEquals(2, page.picIndex);

        String web = "http://h5.m.taobao.com/guang/help.html";
        // The web address is hex-encoded before it goes into the page URL and decoded after parse.
        assertTrue(NavHelper.forwardForResult(from, NavHelper.HybridWebViewPage.request(from, HexUtil.encode(web))
                .optionParams(true, false, 0, "Help").getUrl(), 9));
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        // The request code 9 given to forwardForResult stays with the started intent.
        assertEquals(9, forResult.requestCode);
        assertEquals(HybridWVActivity.class.getName(), forResult.intent.getComponent().getClassName());
        NavHelper.HybridWebViewPage webPage = NavHelper.HybridWebViewPage.parse(forResult.intent);
        assertEquals(web, HexUtil.decode(webPage.url));
        assertEquals("Help", webPage.wv_actionbar_title);
    }

    @Test
    public void aUrlThatNoActivityBindsOpensNothing() {
        // No manifest filter matches this path, so resolveIntent gives null, forwardUrl returns
        // false and nothing is started.
        assertNull(NavHelper.resolveIntent(from, "http://h5.m.taobao.com/guang/nothing.html"));
        assertFalse(NavHelper.forwardUrl(from, "http://h5.m.taobao.com/guang/nothing.html", false));
        assertNull(shadowOf(from).getNextStartedActivity());
        // resolveIntent answers the class name of the bound activity, here the hybrid web view.
        assertEquals(HybridWVActivity.class.getName(), NavHelper.resolveIntent(from, NavHelper.HybridWebViewPage.URL));
    }

    @Test
    public void aParameterHoldingAnAmpersandArrivesWhole() {
        // An unencoded ampersand would split the query into two parameters; parse must give the
        // whole title back.
        assertTrue(NavHelper.forwardForResult(from, NavHelper.HybridWebViewPage.request(from, "")
                .optionParams(true, true, 0, "Help & Feedback").getUrl(), 9));
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals("Help & Feedback", NavHelper.HybridWebViewPage.parse(started).wv_actionbar_title);
    }
}
