package com.taobao.ishopping.user.login;

/**
 * 触发的事件类型，统一触发处理
 */
public enum LoginAction {
    /**
     * Passed to SimpleLoginCallBack.onFailed as the reason; no success constant exists.
     */
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGOUT,
    NOTIFY_IS_IN_LOGIN
}
