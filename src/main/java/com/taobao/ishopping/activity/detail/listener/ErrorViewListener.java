/*
 * Callbacks that show or hide the network error page.
 */
package com.taobao.ishopping.activity.detail.listener;

public interface ErrorViewListener {
	/**
	 * 显示错误页
	 */
	void showNetWorkError(boolean isOwnerError);

	/**
	 * 隐藏错误页
	 */
	void hideNetWorkError();
}
