/*
 * Names the four non-success login outcomes passed to SimpleLoginCallBack.onFailed(LoginAction).
 */
package com.taobao.android.loginbusiness;

/**
 * 登录未成功时的回调类型
 */
public enum LoginAction {

    NOTIFY_LOGIN_CANCEL,

    NOTIFY_LOGIN_FAILED,

    NOTIFY_LOGOUT,

    NOTIFY_IS_IN_LOGIN
}
