package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;

@UITestCase(groupName = "windvane")
public class ShareTest extends DefaultTestCase{
    String url ="file:///android_asset/share_test.html";

    @Override
    public void onClickDelegate(View view) {
        WVNavHelper.gotoHybridWVActivity(context,url,null);
    }

    @Override
    public String getName() {
        return "分享-二维码、淘口令、复制";
    }
}
