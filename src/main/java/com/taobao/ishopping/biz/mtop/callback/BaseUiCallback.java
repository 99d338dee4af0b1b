/*
 * Callbacks of this type are invoked on the main queue.
 */
package com.taobao.ishopping.biz.mtop.callback;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

public interface BaseUiCallback<T extends BaseInfo> extends BaseCallback<T> {
}
