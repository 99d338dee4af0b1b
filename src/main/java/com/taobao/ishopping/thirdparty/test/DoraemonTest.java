/*
 * Adds a test-entry item whose annotation gives no explicit group name. A tap starts
 * TestVoiceActivity from the test case's context.
 */
package com.taobao.ishopping.thirdparty.test;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase
public class DoraemonTest extends DefaultTestCase{
    @Override
    public void onClickDelegate(View view) {
        Intent intent = new Intent(context,TestVoiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "哆啦A梦";
    }
}
