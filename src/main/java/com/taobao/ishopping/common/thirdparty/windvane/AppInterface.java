/*
 * Callback a host implements to learn that a page refresh has finished.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

public interface AppInterface {
	//刷新完成
	void refreshComplete();
}
