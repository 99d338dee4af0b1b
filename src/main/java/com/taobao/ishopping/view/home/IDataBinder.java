/*
 * Contract for home header blocks: take data, and handle destroy, resume and pause.
 */
package com.taobao.ishopping.view.home;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

public interface IDataBinder<T extends BaseInfo> {
	
	public void refreshData(T data);
	public void destroy();

	public void resume();
	
	public void pause();
}
