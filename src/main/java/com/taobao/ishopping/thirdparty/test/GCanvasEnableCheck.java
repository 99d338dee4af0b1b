package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;

@UITestCase(groupName = "windvane")
public class GCanvasEnableCheck extends DefaultTestCase{

    @Override
    public void onClickDelegate(View view) {
        // Loads a fixed remote page, so network access to that host is needed; the third argument
        // is null.
        WVNavHelper.gotoHybridWVActivity(context,"http://t.skip.daily.example/share/git/1.4.2/assets/www/cases/check/check_windvane.html",null);
    }

    @Override
    public String getName() {
        return "GCanvasEnableCheck";
    }
}
