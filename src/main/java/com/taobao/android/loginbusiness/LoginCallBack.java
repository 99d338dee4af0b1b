/*
 * No-op ILoginCallBack. Subclass it and override only the events needed, as SimpleLoginCallBack
 * does.
 */
package com.taobao.android.loginbusiness;

/**
 * 登录回调的默认空实现
 */
public class LoginCallBack implements ILoginCallBack {

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void isInLogin() {

    }
}
