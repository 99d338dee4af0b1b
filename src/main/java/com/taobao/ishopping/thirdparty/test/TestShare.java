/*
 * Test case that builds a new default share-menu dialog with the test context on each click and
 * shows it. Nothing is kept between clicks.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.detail.share.DefaultShareMenuDialog;

@UITestCase(groupName = "测试分享")
public class TestShare extends DefaultTestCase {

    public TestShare() {
        super();
    }

    @Override
    public void onClickDelegate(View btn) {
        DefaultShareMenuDialog dialog = new DefaultShareMenuDialog(context);
        dialog.show();
    }

    @Override
    public String getName() {
        return "测试分享";
    }
}
