/*
 * Test case that opens a fixed H5 page in the hybrid web-view page. The URL goes through
 * HexUtil.encode before the request is built, and each click starts a new request.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.nav.NavHelper;

@UITestCase(groupName = "windvane")
public class WindvaneCPTest extends DefaultTestCase{


    @Override
    public void onClickDelegate(View btn) {
        // Opens a fixed street page (id 1493) in the hybrid WindVane activity.
        NavHelper.HybridWebViewPage.request(context, HexUtil.encode("http://h5.wapa.taobao.com/guang/street.html?id=1493")).start();
    }

    @Override
    public String getName() {
        return "彩票H5";
    }

}
