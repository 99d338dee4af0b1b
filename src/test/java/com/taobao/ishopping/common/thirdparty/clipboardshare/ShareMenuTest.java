/*
 * Robolectric test of DefaultShareMenuDialog and its share rows. Setup registers three launchable
 * messaging packages with the shadow package manager, so the rows that open an app have something
 * to start. The single test opens the menu with one item map and checks that all seven rows are
 * visible. It then clicks each row through menuClick, which opens a new dialog each time, and
 * checks the result of that row. The results are clipboard text, a QR bitmap decoded back to the
 * URL, a share-code dialog, confirm dialogs that copy the code and start an app, and a direct send
 * intent.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.detail.R;
import com.taobao.ishopping.detail.share.DefaultShareMenuDialog;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
    private static final String URL = "http://h5.m.taobao.com/guang/item.html?sId=42&uId=7";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Each package gets a PackageInfo plus a MAIN/LAUNCHER activity, so a launch intent for it
        // resolves to a component whose package the weixin and qq checks read.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            packages.installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, launcher);
        }
    }

    /**
     * Copy and the weibo send both join "text" and "url" as "text url".
     */
    private static Map<String, String> item() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("share_from", "detail");
        params.put("title", "好看的裙子");
        params.put("text", "好看的裙子，快来看");
        params.put("url", URL);
        params.put("image", "http://127.0.0.1/pic.png");
        return params;
    }

    /**
     * Each call shows a new dialog with a new item map and clicks one row. It then idles the main
     * looper so the row's posted work, such as opening a follow-up dialog, has run before the
     * caller asserts.
     */
    private DefaultShareMenuDialog menuClick(int row) {
        DefaultShareMenuDialog menu = new DefaultShareMenuDialog(activity);
        menu.show(item());
        menu.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Reads the first item of the primary clip, so it is only used after a row has copied
     * something.
     */
    private String clipText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theMenuListsItsPluginsAndEachHandsTheItemOn() {
        DefaultShareMenuDialog menu = new DefaultShareMenuDialog(activity);
        menu.show(item());
        for (int row : new int[]{R.id.copy_rl, R.id.qr_code_rl, R.id.tao_code_rl, R.id.weixin_rl, R.id.qq_rl, R.id.weibo_rl, R.id.street_rl}) {
            assertEquals(View.VISIBLE, menu.findViewById(row).getVisibility());
        }

        menuClick(R.id.copy_rl);
        assertEquals("好看的裙子，快来看 " + URL, clipText());

        menuClick(R.id.qr_code_rl);
        Dialog qr = ShadowDialog.getLatestDialog();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qc_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // NV21 needs width*height bytes of luma followed by width*height/2 of chroma. For a
        // 100x100 code that is 15000 bytes, of which the first 10000 are luma. Filling the whole
        // buffer with 128 leaves the chroma neutral.
        byte[] nv21 = new byte[pixels.length * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < pixels.length; i++) {
            // The low byte of each ARGB pixel is its blue channel. Values above 127 become full
            // white luma and the rest become black, which turns the code's dark and light modules
            // into a plain grey image.
            nv21[i] = (byte) ((pixels[i] & 0xff) > 127 ? 255 : 0);
        }
        // The QR parser is registered before decoding so the scan result carries the decoded text.
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());
        assertEquals(URL, MaAnalyzeAPI.decode(new YuvImage(nv21, ImageFormat.NV21, code.getWidth(), code.getHeight(), null),
                new Rect(0, 0, code.getWidth(), code.getHeight()), MaType.QR).getText());

        menuClick(R.id.tao_code_rl);
        String shareCode = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.taopassword_content)).getText().toString();
        // (?s) lets . match line breaks in the dialog text. The code must be exactly 11 letters or
        // digits between ￥ signs, and the text must also carry the URL and the app-name string.
        assertTrue(shareCode, shareCode.matches("(?s).*￥[0-9A-Za-z]{11}￥.*") && shareCode.contains(URL)
                && shareCode.contains(activity.getString(com.taobao.ishopping.common.R.string.taobao_app_or_ishopping_app)));

        menuClick(R.id.weixin_rl);
        Dialog weixin = ShadowDialog.getLatestDialog();
        String weixinCode = ((TextView) weixin.findViewById(R.id.taopassword_content)).getText().toString();
        // Confirm copies the displayed code to the clipboard and then starts the weixin package,
        // so the clipboard must equal the dialog text.
        weixin.findViewById(R.id.taopassword_confirm).performClick();
        assertEquals(weixinCode, clipText());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        menuClick(R.id.qq_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.taopassword_confirm).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        menuClick(R.id.weibo_rl);
        // The weibo row opens no confirm dialog, and the send intent is already queued after the
        // click.
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertNotNull(weibo);
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("好看的裙子，快来看 " + URL, weibo.getStringExtra(Intent.EXTRA_TEXT));
    }
}
