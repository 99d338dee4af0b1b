/*
 * Service presenter contract: one callback with the clicked service id and a checked flag.
 */
package com.taobao.tao.sku.presenter.service;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IServicePresenter extends IBasePresenter {

    void onServiceItemClicked(String serviceId , boolean checked);
}
