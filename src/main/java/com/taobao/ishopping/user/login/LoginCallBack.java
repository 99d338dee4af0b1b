package com.taobao.ishopping.user.login;

/**
 * No-op ILoginCallBack; subclasses override only the callbacks they need.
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
