package com.taobao.ishopping.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

/** A test case of the app's test package, as the test entry screen finds them. */
@UITestCase(groupName = "echo")
public class EchoCase extends DefaultTestCase {

    public static int runs;

    @Override
    public String getName() {
        return "Echo";
    }

    @Override
    public void onClickDelegate(View v) {
        runs++;
    }
}
