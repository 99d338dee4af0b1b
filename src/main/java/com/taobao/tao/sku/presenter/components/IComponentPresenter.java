/*
 * Adds setExtKVS, which takes a key, a value and finish and append flags, and uncheckExtKey by
 * key.
 */
package com.taobao.tao.sku.presenter.components;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IComponentPresenter extends IBasePresenter {

    void setExtKVS(String key, String val, boolean finish, boolean append);

    void uncheckExtKey(String key);
}
