package com.taobao.ishopping.user.login;

/**
 * Passed to ITaobaoLogin.initUI; implementations supply initAliUserLogin.
 */
public interface LoginUIContext {
	void initAliUserLogin();
}
