/*
 * Test case that opens the page in the url field inside the hybrid web-view page. The URL is
 * encoded with HexUtil.encode before the request is built and started.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.nav.NavHelper;

@UITestCase(groupName = "windvane")
public class WindvaneTest extends DefaultTestCase {


    /**
     * The field is package-private and not final, so the target page can be changed before a
     * click.
     */
    String url = "https://detail.m.tmall.com/item.htm?id=42153733548&id=42153733548";

    @Override
    public void onClickDelegate(View btn) {
        NavHelper.HybridWebViewPage.request(context, HexUtil.encode(url)).start();
    }

    @Override
    public String getName() {
        return "极有家h5";
    }

}
