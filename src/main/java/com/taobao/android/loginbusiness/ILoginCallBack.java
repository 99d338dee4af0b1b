/*
 * Callback receiving the outcome of login, logout, or a login already in progress.
 */
package com.taobao.android.loginbusiness;

/**
 * 登录的回调类
 * 和登录的api相互对应
 */
public interface ILoginCallBack {

    void onSuccess();

    void onFailed();

    void onCancel();

    void onLogout();

    void isInLogin();
}
