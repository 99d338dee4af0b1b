/*
 * Checks the environment switch dialog while a switchable environment sits in the static
 * AppEnvUtil.ENV_PROPERTIES. Choosing item 2 stores 2 under EnvConfig/Env, a new
 * SwitchableEnvProperties then reports DAILY for WindVane, and the process is killed. The built
 * value is kept when the test object is made and put back in tearDown, so later tests see the
 * build's own environment.
 */
package com.taobao.ishopping.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;
import android.taobao.windvane.config.EnvEnum;

import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.envconfig.AppEnvUtil;
import com.taobao.ishopping.envconfig.EnvProperties;
import com.taobao.ishopping.envconfig.SwitchableEnvProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The environment switch of a build with a switchable environment: the chosen item is stored and
 * read by the next start's environment, and the process ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class EnvChangedTest {

    private final EnvProperties built = AppEnvUtil.ENV_PROPERTIES;

    @After
    public void tearDown() {
        AppEnvUtil.ENV_PROPERTIES = built;
    }

    @Test
    public void theChosenEnvironmentIsStored() {
        AppEnvUtil.ENV_PROPERTIES = new SwitchableEnvProperties();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnvChanged.changeEnv(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Item index 2 is stored as the value 2, which the next SwitchableEnvProperties reads as
        // DAILY.
        shadowOf(dialog).clickOnItem(2);

        assertEquals(2, SPHelper.getInt("EnvConfig", "Env"));
        assertEquals(EnvEnum.DAILY, new SwitchableEnvProperties().getWindVaneEnv());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
