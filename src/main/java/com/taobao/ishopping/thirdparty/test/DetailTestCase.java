/*
 * Opens DetailActivity from a test-entry tap, with fixed source and user ids passed as Intent
 * extras.
 */
package com.taobao.ishopping.thirdparty.test;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.detail.ui.activity.DetailActivity;

@UITestCase(groupName = "详情测试")
public class DetailTestCase extends DefaultTestCase {


    @Override
    public void onClickDelegate(View view) {
        Intent intent = new Intent(context, DetailActivity.class);
        // The long literals make these long extras, so the activity must read them with
        // getLongExtra; an int read would fall back to its default value.
        intent.putExtra("sid", 7606552602L);
        intent.putExtra("uid", 880357322L);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "跳转详情测试_名字长点好找";
    }

}
