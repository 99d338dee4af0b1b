package com.taobao.ishopping.user.login;

/**
 * Funnels every non-success callback into onFailed(LoginAction); those four are final, so override
 * only onSuccess and onFailed(LoginAction).
 */
public class SimpleLoginCallBack extends LoginCallBack {
	@Override
	public void onSuccess() {

	}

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

	@Override
	public final void isInLogin() {
		onFailed(LoginAction.NOTIFY_IS_IN_LOGIN);
	}
}
