/*
 * Receives a request's three outcomes, each handed the filled response object.
 */
package com.taobao.ishopping.biz.mtop.callback;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

public interface BaseCallback<T extends BaseInfo> {
	public void onError(T baseInfo);

	public void onSuccess(T baseInfo);

	public void onFailed(T baseInfo);

}
