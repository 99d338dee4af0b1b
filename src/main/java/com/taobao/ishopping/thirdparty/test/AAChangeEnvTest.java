/*
 * Adds a test-entry item to the environment-switch group. A tap passes the test case's context to
 * EnvChanged.changeEnv, and the item's label is the same as the group name.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.main.utils.EnvChanged;

/**
 * 切换环境
 */
@UITestCase(groupName = "切换环境")
public class AAChangeEnvTest extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        EnvChanged.changeEnv(context);
    }

    @Override
    public String getName() {
        return "切换环境";
    }

}
