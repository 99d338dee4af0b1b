/*
 * Brings MainActivity to the main frame against a Gateway, then signs the user out. A click on the
 * group tab is followed by a completed login, and a click on the user tab follows. After each
 * switch the test checks the URL last loaded by that tab's WebView. loadedUrl finds the tab's
 * fragment among the activity's fragments and reads the URL through the WebView's shadow. Each
 * test starts its own gateway, then stops it and resets the app afterwards.
 */
package com.taobao.ishopping.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.main.ui.group.GroupFragment;
import com.taobao.ishopping.main.ui.user.UserFragment;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.taolive.LiveTestSupport;

import java.io.File;

import gateway.Gateway;
import gateway.Wait;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Group and Me tabs (after signing in) open their pages in the web container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class WebTabFragmentTest {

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
    public void groupAndMeTabsOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        // Signing out here makes the group tab ask for login, which completeLogin then finishes.
        LiveTestSupport.resetLogin();
        final MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);

        frame.findMenuView(MainFragment.MODULE_ITEM_ID_GROUP).performClick();
        LiveTestSupport.completeLogin();
        // The tab switch happens only after login, so the test waits for the shown module to
        // become group before reading the page.
        Wait.until(() -> MainFragment.MODULE_ITEM_ID_GROUP.equals(frame.getCurrentShowModule().moduleId));
        // The group tab's WebView must have loaded exactly the group page constant.
        assertEquals(Constants.H5_PAGE_TAB_GROUP, loadedUrl(main, GroupFragment.class));

        frame.findMenuView(MainFragment.MODULE_ITEM_ID_USER).performClick();
        // The user tab needs no second login, since the session from the group step is still
        // active.
        Wait.until(() -> MainFragment.MODULE_ITEM_ID_USER.equals(frame.getCurrentShowModule().moduleId));
        assertEquals(Constants.H5_PAGE_MY, loadedUrl(main, UserFragment.class));
    }

    /**
     * Returns the last URL loaded by the WebView of the first fragment of the given class, or
     * fails if no such fragment is attached.
     */
    private static String loadedUrl(MainActivity main, Class<? extends WebTabFragment> tab) {
        // Pending transactions are run first so that a fragment added by the tab switch is already
        // in the list.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses, so the first fragment assignable to the class is
            // taken.
            if (tab.isInstance(f)) {
                WebView web = ((WebTabFragment) f).getWebView();
                return shadowOf(web).getLastLoadedUrl();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
