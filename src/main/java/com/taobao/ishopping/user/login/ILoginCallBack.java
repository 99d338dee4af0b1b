package com.taobao.ishopping.user.login;

/**
 * isInLogin is a notification that returns nothing, not a query.
 */
public interface ILoginCallBack {
    void onSuccess();
    void onFailed();
    void onCancel();
    void onLogout();
    void isInLogin();
}
