/*
 * Adds a goods-detail item in its own test group. A tap creates a local Bundle and sets the
 * boolean wv_show_left_back to true in it.
 */
package com.taobao.ishopping.thirdparty.test;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

@UITestCase(groupName = "测试商品详情")
public class TestGoodsDetail extends DefaultTestCase {
    @Override
    public void onClickDelegate(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("wv_show_left_back", true);
    }

    @Override
    public String getName() {
        return "测试商品详情";
    }
}
