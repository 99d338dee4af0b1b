/*
 * Test case whose click toggles the login session. If the current session is valid it logs out.
 * Otherwise it starts an interactive login and, on success, reads the session values and shows
 * toasts.
 */
package com.taobao.ishopping.thirdparty.test;

import android.view.View;
import android.widget.Toast;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.android.loginbusiness.SimpleLoginCallBack;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.login4android.Login;

@UITestCase(groupName = "登录")
public class TestLogin extends DefaultTestCase {

    public TestLogin() {
        super();
    }

    @Override
    public void onClickDelegate(View btn) {
        // The branch depends on whether the session is valid, so repeated clicks alternate between
        // logging out and logging in.
        if (Login.checkSessionValid()) {
            Login.logout();
            Toast.makeText(context, "Login.logout", Toast.LENGTH_LONG).show();
        } else {
            TaobaoLogin.getInstance().login(new SimpleLoginCallBack() {
                @Override
                public void onSuccess() {
                    Login.getSid();
                    Login.getEcode();
                    Login.getNick();
                    // The session is checked again inside the callback, so the extra toast appears
                    // only if the login left a valid session.
                    if (Login.checkSessionValid()) {
                        Toast.makeText(context, "checkSessionValid", Toast.LENGTH_LONG).show();
                    }
                    Toast.makeText(context, "onSuccess", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public String getName() {
        return "测试登录";
    }

}
