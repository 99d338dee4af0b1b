/*
 * Test case whose click uses the Nav router, with request code 1, to open a fixed web page built
 * from a host and a path.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;

@UITestCase(groupName = "Nav")
public class TestNav extends DefaultTestCase {

    public TestNav() {
        super();
    }

    @Override
    public void onClickDelegate(View btn) {
        if (!Nav.from(context).forResult(1).toUri(NavUri.host("h5.m.taobao.com").path("/guang/index.html"))){
        }

    }

    @Override
    public String getName() {
        return "测试Nav";
    }

}
