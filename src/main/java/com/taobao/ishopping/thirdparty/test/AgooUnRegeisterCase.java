/*
 * Adds an unregister item to the same message-center group as the push-registration entry. A tap
 * passes the test case's context straight to TaobaoRegister.unregister.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.agoo.TaobaoRegister;

@UITestCase(groupName = "消息中心测试")
public class AgooUnRegeisterCase extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        TaobaoRegister.unregister(context);
    }

    @Override
    public String getName() {
        return "注销";
    }

}
