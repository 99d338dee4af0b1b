/*
 * Collapses the four non-success callbacks into one overridable onFailed(LoginAction). Those four
 * methods are final, so subclasses override only onSuccess and onFailed(LoginAction).
 */
package com.taobao.android.loginbusiness;

public class SimpleLoginCallBack extends LoginCallBack {
    @Override
    public void onSuccess() {

    }

    /**
     * 统一处理4种类型
     *
     * @param loginAction {@link LoginAction}
     */
    public void onFailed(LoginAction loginAction) {

    }

    @Override
    public final void onFailed() {
        onFailed(LoginAction.NOTIFY_LOGIN_FAILED);
    }

    @Override
    public final void onCancel() {
        onFailed(LoginAction.NOTIFY_LOGIN_CANCEL);
    }

    @Override
    public final void onLogout() {
        onFailed(LoginAction.NOTIFY_LOGOUT);
    }

    /**
     * A login already in progress is reported as a failure with NOTIFY_IS_IN_LOGIN.
     */
    @Override
    public final void isInLogin() {
        onFailed(LoginAction.NOTIFY_IS_IN_LOGIN);
    }
}
