/*
 * Opens a hybrid web view on a remote page from a windvane-group tap. Like the enable check, it
 * encodes the URL with HexUtil before handing it to NavHelper, then calls start() on the built
 * request.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.nav.NavHelper;

@UITestCase(groupName = "windvane")
public class GCanvasTest extends DefaultTestCase{

    @Override
    public void onClickDelegate(View view) {
        NavHelper.HybridWebViewPage.request(context, HexUtil.encode("http://t.skip.daily.example/share/git/1.4.2/assets/www/html/main_wv.html")).start();
    }

    @Override
    public String getName() {
        return "GCanvasH5";
    }
}
