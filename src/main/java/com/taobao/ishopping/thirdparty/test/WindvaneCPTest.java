package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;

@UITestCase(groupName = "windvane")
public class WindvaneCPTest extends DefaultTestCase{


    @Override
    public void onClickDelegate(View btn) {
        // Opens a fixed street page (id 1493) in the hybrid WindVane activity, passing null as the
        // third argument.
        WVNavHelper.gotoHybridWVActivity(context,
                "http://h5.wapa.taobao.com/guang/street.html?id=1493", null);
    }

    @Override
    public String getName() {
        return "彩票H5";
    }

}
