/*
 * Declares a push-registration item in the message-center test group. Its click handler has an
 * empty body, so a tap performs no action.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(groupName = "消息中心测试")
public class AgooTestCase extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
    }

    @Override
    public String getName() {
        return "push注册";
    }

}
