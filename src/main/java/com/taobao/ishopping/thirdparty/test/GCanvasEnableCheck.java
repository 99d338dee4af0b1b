/*
 * Adds a windvane-group item whose tap opens a hybrid web view on a fixed check page. The URL is
 * passed through HexUtil.encode before NavHelper builds the request, and start() then launches it.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.nav.NavHelper;

@UITestCase(groupName = "windvane")
public class GCanvasEnableCheck extends DefaultTestCase{

    @Override
    public void onClickDelegate(View view) {
        // Loads a fixed remote page, so network access to that host is needed.
        NavHelper.HybridWebViewPage.request(context, HexUtil.encode("http://t.skip.daily.example/share/git/1.4.2/assets/www/cases/check/check_windvane.html")).start();
    }

    @Override
    public String getName() {
        return "GCanvasEnableCheck";
    }
}
