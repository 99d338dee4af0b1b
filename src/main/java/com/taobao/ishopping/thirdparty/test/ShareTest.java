/*
 * Opens a bundled share test page in the hybrid web view from a windvane-group tap, after encoding
 * its URL with HexUtil.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.nav.NavHelper;

@UITestCase(groupName = "windvane")
public class ShareTest extends DefaultTestCase{
    /**
     * This is an android_asset file URL, so the page comes from the app's own assets rather than
     * from the network.
     */
    String url ="file:///android_asset/share_test.html";

    @Override
    public void onClickDelegate(View view) {
        NavHelper.HybridWebViewPage.request(context, HexUtil.encode(url)).start();
    }

    @Override
    public String getName() {
        return "分享-二维码、淘口令、复制";
    }
}
