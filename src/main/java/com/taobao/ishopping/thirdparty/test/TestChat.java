/*
 * Declares a chat-test item in the Chat group. Its click handler is empty, so a tap does nothing.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(groupName = "Chat")
public class TestChat extends DefaultTestCase {
    @Override
    public void onClickDelegate(View view) {
    }

    @Override
    public String getName() {
        return "测试聊天";
    }
}
