package com.taobao.ishopping.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

/** A case that is switched off and must not be listed. */
@UITestCase(groupName = "off", isOn = false)
public class OffCase extends DefaultTestCase {

    @Override
    public String getName() {
        return "Off";
    }

    @Override
    public void onClickDelegate(View v) {
    }
}
