/*
 * Hosts the test-entry screen. It adds nothing to onCreate and names this package, which holds
 * every test case shown, as its test-case package.
 */
package com.taobao.ishopping.thirdparty.test;

import android.os.Bundle;

import com.alibaba.android.testentry.TestEntryActivity;

public class TestActivity extends TestEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTestCasePackage() {
        return "com.taobao.ishopping.thirdparty.test";
    }
}
