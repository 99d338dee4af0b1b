/*
 * Test entry that opens ContactsActivity from the test context when clicked; getName supplies the
 * label shown for it.
 */
package com.taobao.ishopping.thirdparty.test;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.thirdparty.contacts.ContactsActivity;

@UITestCase(groupName = "通讯录测试")
public class ContactsTestCase extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "跳转到通讯录";
    }
}
