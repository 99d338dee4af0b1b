/*
 * Starts MainActivity under ShellApplication with a Gateway running on the default data directory,
 * and uses StartTest to bring it to the main frame. The test then works on the MainFragment held
 * in R.id.frame_main: it clicks its menu views and reads the module shown. Each test starts its
 * own gateway, then stops it and resets the app afterwards, so no state carries over between
 * tests.
 */
package com.taobao.ishopping.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.main.ui.MainFragment;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.phenix.compat.PhenixInitializer;

import java.io.File;

import com.taobao.login4android.constants.LoginStatus;

import gateway.Gateway;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The main frame: a tab that needs login opens the login screen and stays on the shown tab; back twice leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class MainFrameTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the gateway before resetting the app leaves no requests served to the next
        // test.
        gateway.stop();
        StartTest.resetApp();
    }

    @Test
    public void loginTabAsksLoginAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StartTest.runToMainFrame(main);
        assertTrue(StartTest.mainFrameShown(main));
        MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);

        // The home module is selected when the main frame first appears.
        assertTrue(frame.findMenuView(MainFragment.MODULE_ITEM_ID_HOME).isSelected());

        // Clearing the queued intents means the next assertion sees only what the user tab's click
        // started.
        shadowOf(main).clearNextStartedActivities();
        frame.findMenuView(MainFragment.MODULE_ITEM_ID_USER).performClick();
        // Running the main looper's pending work lets the click's posted steps start the login
        // screen.
        ShadowLooper.idleMainLooper();
        assertNotNull("the login screen opens", shadowOf(main).getNextStartedActivity());
        // The shown module stays home, because the user tab is not switched to until login
        // completes.
        assertEquals(MainFragment.MODULE_ITEM_ID_HOME, frame.getCurrentShowModule().moduleId);

        main.onBackPressed();
        // The first back press leaves the activity running; only a second one finishes it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
