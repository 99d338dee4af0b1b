/*
 * Test entry that, when clicked, asks AnyNetworkAdapter for the unread message list and logs the
 * outcome from a Handler callback: code 1017 logs the returned object, 1018 logs a failure, and
 * other codes are ignored.
 */
package com.taobao.ishopping.thirdparty.test;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.thirdparty.anynetwork.AnyNetworkAdapter;

@UITestCase(groupName = "查询消息")
public class AAQueryMsgList extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        // The Handler is created inside the click handler, so its messages are delivered on the
        // clicking thread's looper.
        AnyNetworkAdapter.getInstance().queryUnReadMsgList(context, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1017:
                        Log.i("AAQueryMsgList", msg.obj.toString());
                        break;
                    case 1018:
                        Log.i("AAQueryMsgList", "msg fail");
                        break;
                }
            }

        });
    }

    @Override
    public String getName() {
        return "查询消息";
    }
}
