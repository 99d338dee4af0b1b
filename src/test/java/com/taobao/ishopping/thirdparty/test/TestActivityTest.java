/*
 * Exercises the in-app test menu. A shadowed DexFile makes the menu's case scan see the compiled
 * classes in TestActivity's package. Each test finds a case button by its exact label, clicks it,
 * and checks the result through Robolectric's record of started activities or shown dialogs. Cases
 * that make network calls run against a local Gateway. The environment case temporarily replaces
 * the global env properties and restores them in finally.
 */
package com.taobao.ishopping.thirdparty.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.testentry.R;
import com.taobao.ishopping.common.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.detail.share.DefaultShareMenuDialog;
import com.taobao.ishopping.detail.ui.activity.DetailActivity;
import com.taobao.ishopping.envconfig.AppEnvUtil;
import com.taobao.ishopping.envconfig.EnvProperties;
import com.taobao.ishopping.envconfig.SwitchableEnvProperties;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.thirdparty.contacts.ContactsActivity;
import com.umeng.fb.ConversationActivity;

import dalvik.system.DexFile;

import gateway.Gateway;
import gateway.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestActivityTest.ShadowAppDexFile.class)
public class TestActivityTest {

    /** The host runs no dex: the app's "dex file" lists the test cases built into the app's classes. */
    @Implements(DexFile.class)
    public static class ShadowAppDexFile {
        /**
         * The constructor does nothing, so opening a dex path touches no file on the host JVM.
         */
        @Implementation
        protected void __constructor__(String fileName) {
        }

        @Implementation
        protected Enumeration<String> entries() {
            List<String> names = new ArrayList<String>();
            String self = TestActivity.class.getName().replace('.', '/') + ".class";
            // Resolves TestActivity.class as a classpath resource and takes its parent directory,
            // so the listing covers only the classes of that one package.
            File dir = new File(TestActivity.class.getClassLoader().getResource(self).getPath()).getParentFile();
            for (String file : dir.list()) {
                // Nested and anonymous classes (names with "$") are skipped; the 6 characters of
                // ".class" are cut and the package is prefixed, giving a binary class name.
                // Sorting gives the menu an order that does not depend on the file system's
                // listing.
                if (file.endsWith(".class") && !file.contains("$")) {
                    names.add(TestActivity.class.getPackage().getName() + "." + file.substring(0, file.length() - 6));
                }
            }
            Collections.sort(names);
            return Collections.enumeration(names);
        }

        @Implementation
        protected void close() {
        }
    }

    /**
     * Searches the view tree depth first for the first Button whose text equals the label exactly,
     * and returns null when none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the named case and returns the class of the activity the click started.
     * getNextStartedActivity removes the intent it returns, so each call sees only its own click's
     * start.
     */
    private static String startedBy(TestActivity activity, ViewGroup cases, String name) {
        Button button = findButton(cases, name);
        assertNotNull(name, button);
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void listsTheAppsTestCasesAndEachScreenCaseOpensItsScreen() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup cases = (ViewGroup) activity.findViewById(R.id.caseContainer);
        // This case is only checked for presence, not clicked.
        assertNotNull(findButton(cases, "测试Nav"));

        assertEquals(ConversationActivity.class.getName(), startedBy(activity, cases, "友盟反馈测试"));
        assertEquals(TestVoiceActivity.class.getName(), startedBy(activity, cases, "哆啦A梦"));
        assertEquals(ContactsActivity.class.getName(), startedBy(activity, cases, "跳转到通讯录"));
        assertEquals(DetailActivity.class.getName(), startedBy(activity, cases, "跳转详情测试_名字长点好找"));

        findButton(cases, "测试分享").performClick();
        // The share case shows a dialog in place instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultShareMenuDialog);

        // The web cases open the hybrid page with their address as it is (a file page here).
        findButton(cases, "分享-二维码、淘口令、复制").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridWVActivity.class.getName(), web.getComponent().getClassName());
        // The intent holds the page address hex-encoded; parsing the hybrid page intent and
        // decoding its url gives the asset address back.
        assertEquals("file:///android_asset/share_test.html",
                HexUtil.decode(NavHelper.HybridWebViewPage.parse(web).url));
    }

    @Test
    public void theUrlJumpCaseOpensTheTypedAddressForAResult() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup cases = (ViewGroup) activity.findViewById(R.id.caseContainer);
        View go = findButton(cases, "Go");
        // The address box is looked up from the Go button's parent and uses the app's R, not the
        // test entry library's R imported above.
        EditText address = (EditText) ((ViewGroup) go.getParent()).findViewById(com.taobao.ishopping.R.id.test_uri_edit);
        address.setText(NavHelper.DetailPage.URL + "?sId=7&uId=8");
        go.performClick();

        // The typed detail address, with its sId and uId query, must be opened for a result with
        // request code 1.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void aDetailQueryCaseSendsItsParametersToTheGateway() throws Exception {
        Gateway gw = Gateway.start();
        try {
            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            ViewGroup cases = (ViewGroup) activity.findViewById(R.id.caseContainer);
            findButton(cases, "group recommend").performClick();
            final String api = "mtop.taobao.phenix.app.detail.group.recommend";
            // Waits until the gateway records a call to the group recommend API, then checks the
            // item and user ids in its request data; stop() in finally runs even when an assertion
            // fails.
            Wait.until(() -> gw.lastCall(api) != null);
            assertEquals("45725577587", gw.lastCall(api).data().get("items").getAsString());
            assertEquals("106082612", gw.lastCall(api).data().get("userId").getAsString());
        } finally {
            gw.stop();
        }
    }

    @Test
    public void theEnvCaseOpensTheEnvironmentSwitchOfASwitchableBuild() {
        EnvProperties built = AppEnvUtil.ENV_PROPERTIES;
        // Installs a switchable instance so the case sees a switchable build; the field is static,
        // so the saved value is put back in finally for later tests.
        AppEnvUtil.ENV_PROPERTIES = new SwitchableEnvProperties();
        try {
            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            ViewGroup cases = (ViewGroup) activity.findViewById(R.id.caseContainer);
            findButton(cases, "切换环境").performClick();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The switch dialog's list is expected to offer three entries.
            assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        } finally {
            AppEnvUtil.ENV_PROPERTIES = built;
        }
    }

    @Test
    public void theVoiceTestScreenShowsItsPage() {
        TestVoiceActivity activity = Robolectric.buildActivity(TestVoiceActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The title is read as the first child of the content view's first child, so this depends
        // on the voice page keeping that layout position.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Voice test", title.getText().toString());
    }
}
