/*
 * Read-only view of a response's code, message and numeric what value.
 */
package com.taobao.ishopping.biz.mtop.base;

/**
 * @ClassName: BaseInterface
 * @PackageName: com.taobao.ishopping.biz.mtop.base
 */

public interface BaseInterface {
	String getCode();

	String getMsg();

	int getWhat();
}
