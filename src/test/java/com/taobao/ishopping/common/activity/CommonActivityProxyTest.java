/*
 * Robolectric tests for behaviour wired into the app's activities, each with a Gateway stub
 * started before it and stopped after it, with app state reset through StartTest. The first test
 * runs MainActivity up to its main frame, then sends it to the background by reporting the process
 * as cached and stopping the activity. It puts a share-code text on the clipboard, reports the
 * process as foreground and resumes the activity. It then waits for a dialog and checks the code
 * reached the gateway. The second test sets BaseActivity's static proxy class name and clears it
 * again in a finally block.
 */
package com.taobao.ishopping.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.StartTest;
import com.taobao.ishopping.shell.MainActivity;

import java.io.File;
import java.util.Collections;

import gateway.Gateway;
import gateway.Wait;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Back to the foreground: the app's activity proxy checks the clipboard for a share code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class CommonActivityProxyTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        // A fresh gateway is started for each test from the default data directory, and tearDown
        // stops it.
        gateway = Gateway.start(new File(Gateway.DEFAULT_DATA_DIR));
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        // The gateway is stopped before the shared app state is reset.
        StartTest.resetApp();
    }

    @Test
    public void backToTheForegroundChecksTheClipboard() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        StartTest.runToMainFrame(main);
        // No check call may have happened yet, so the later call can only come from the return to
        // the foreground.
        assertTrue(gateway.calls("com.taobao.redbull.getpassworddetail").isEmpty());

        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // The process is reported as cached before the stop, so the activity leaves while the app
        // looks backgrounded.
        setImportance(am, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text holds both a code between ￥ signs and the app name in 【】, since the clipboard
        // checker needs both to make a call.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "好友分享 ￥AbCdEfGh123￥，打开【"
                + main.getString(R.string.taobao_app) + "】即可查看"));

        setImportance(am, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Foreground importance is set before restart, so resume sees the app in front and reads
        // the clipboard.
        controller.restart().start().resume();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The password sent to the gateway is the whole code, with its ￥ signs included.
        assertEquals("￥AbCdEfGh123￥", gateway.lastCall("com.taobao.redbull.getpassworddetail").data().get("password").getAsString());
    }

    @Test
    public void anActivityWithTheDefaultProxyKeepsItsBaseContext() {
        BaseActivity.setActivityProxyClsName(BaseActivityProxy.class.getName());
        try {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            assertNotNull(activity.getBaseContext());
        } finally {
            // The proxy name is static, so it is cleared even when the assertion fails, keeping
            // other tests on their default.
            BaseActivity.setActivityProxyClsName(null);
        }
    }

    /**
     * Replaces the shadow's process list with a single entry named after the app package, holding
     * the given importance.
     */
    private static void setImportance(ActivityManager am, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.taobao.ishopping";
        process.importance = importance;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }
}
