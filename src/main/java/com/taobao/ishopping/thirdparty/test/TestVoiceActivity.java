/*
 * Activity that only sets the voice test layout on creation. It adds no logic beyond the base
 * activity.
 */
package com.taobao.ishopping.thirdparty.test;

import android.os.Bundle;

import com.taobao.ishopping.R;
import com.taobao.ishopping.common.activity.BaseActivity;

public class TestVoiceActivity extends BaseActivity {

    public TestVoiceActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_voice);
    }
}
