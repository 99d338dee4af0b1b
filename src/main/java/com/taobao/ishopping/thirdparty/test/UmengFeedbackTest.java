/*
 * Test case that opens the Umeng feedback screen. Each click creates a fresh FeedbackAgent with
 * the test context and starts its feedback activity.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.umeng.fb.FeedbackAgent;

@UITestCase()
public class UmengFeedbackTest extends DefaultTestCase {

    public UmengFeedbackTest() {
        super();
    }

    @Override
    public void onClickDelegate(View btn) {
        FeedbackAgent agent = new FeedbackAgent(context);
        agent.startFeedbackActivity();
    }

    @Override
    public String getName() {
        return "友盟反馈测试";
    }
}
