/*
 * Tests for TaoPassword.check against a Gateway stub, each with a new gateway, activity and
 * clipboard. Text holding a ￥ code and the app name leads to a call to SHARE_PASSWORD_CHECK_API
 * and a dialog showing the item. The clipboard is then left holding a single space. A second check
 * of plain text made while the first is pending does not stop that dialog. Text lacking either the
 * code or the app name makes no call. Finishing the activity before the answer arrives means no
 * dialog appears.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPassword;
import com.taobao.ishopping.common.thirdparty.clipboardshare.copy.PasswordChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import gateway.Gateway;
import gateway.Wait;

@RunWith(RobolectricTestRunner.class)
public class TaoPasswordCheckTest {
    private Gateway gateway;
    private Activity activity;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        // Unlike the activity-proxy test, the gateway is started without a data directory.
        gateway = Gateway.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void aCopiedShareCodeIsCheckedWithTheGatewayAndItsItemShown() throws Exception {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "好友分享 ￥AbCdEfGh123￥，打开【"
                + activity.getString(R.string.taobao_app) + "】即可查看"));
        TaoPassword.check(activity);
        // The gateway answer arrives asynchronously, so the test polls until a dialog is showing
        // rather than asserting right after check.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("￥AbCdEfGh123￥", gateway.lastCall(PasswordChecker.SHARE_PASSWORD_CHECK_API).data().get("password").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text differs from the clipboard text.
        assertEquals("好友分享给你一件宝贝，打开看看吧", ((TextView) dialog.findViewById(R.id.taopassword_content)).getText().toString());
        // Once the code is handled, the clipboard is overwritten with a single space.
        assertEquals(" ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void otherTextCheckedWhileTheCodeIsCheckedStillShowsTheCodesItem() throws Exception {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "好友分享 ￥AbCdEfGh123￥，打开【"
                + activity.getString(R.string.taobao_app) + "】即可查看"));
        TaoPassword.check(activity);
        // The second check runs before the first answer arrives, and the dialog must still show
        // the first code's item.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "普通文字"));
        TaoPassword.check(activity);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("好友分享给你一件宝贝，打开看看吧", ((TextView) dialog.findViewById(R.id.taopassword_content)).getText().toString());
    }

    @Test
    public void textWithoutTheAppsNameAndSignShowsNothing() throws Exception {
        // The first text has a code but no app name, and the second has the app name but no code,
        // so neither triggers a call.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "￥AbCdEfGh123￥ 普通文字"));
        TaoPassword.check(activity);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "打开【" + activity.getString(R.string.taobao_app) + "】"));
        TaoPassword.check(activity);
        // Idling the main looper lets any posted work run, so the empty call list and the missing
        // dialog are final.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gateway.calls(PasswordChecker.SHARE_PASSWORD_CHECK_API).isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aScreenClosedWhileTheCodeIsCheckedShowsNoDialog() throws Exception {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "好友分享 ￥AbCdEfGh123￥，打开【"
                + activity.getString(R.string.taobao_app) + "】即可查看"));
        TaoPassword.check(activity);
        // The activity is finished right after check, before the gateway can answer.
        activity.finish();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the gateway has recorded the call, so the request has been made
                // before the answer is awaited.
                return gateway.lastCall(PasswordChecker.SHARE_PASSWORD_CHECK_API) != null;
            }
        });
        // the answer comes after the call, on the main looper
        Thread.sleep(1000);
        // Running the delivered answer on the main looper must not show a dialog for the finished
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
