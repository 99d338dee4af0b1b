// Stand-in for the account SDK: the last register step. The password is set on the account web
// host; here the new account goes on to the login screen.
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity
public class AliUserRegisterSetLoginPassword extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginParam param = new LoginParam();
        param.loginAccount = getIntent().getStringExtra("mobileno");
        param.token = getIntent().getStringExtra("token");
        Intent intent = new Intent(this, UserLoginActivity_.class);
        intent.putExtra("key_loginParam", param);
        intent.putExtra("from_register", true);
        intent.putExtra("ut_from_register", true);
        startActivity(intent);
        finish();
    }
}
