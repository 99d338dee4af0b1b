/*
 * An activity that runs the BaseActivity setup and then calls setNeetUT(false).
 */
package com.taobao.ishopping.activity.home;

import android.os.Bundle;

import com.taobao.ishopping.common.activity.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeetUT(false);
    }
}
