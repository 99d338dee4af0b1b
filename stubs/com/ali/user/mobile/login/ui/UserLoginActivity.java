// Stand-in for the account SDK: the login screen. It shows the account login form; leaving it
// without signing in cancels the login.
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.security.ui.R;
import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(resName = "aliuser_user_login")
public class UserLoginActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TaobaoUserLoginFragment_ fragment = new TaobaoUserLoginFragment_();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.loginContainer, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        Intent intent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
        intent.putExtra("currentStep", "loginCancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        finish();
    }
}
