/*
 * Banner presenter type that adds no methods to the base contract.
 */
package com.taobao.tao.sku.presenter.banner;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IBannerPresenter extends IBasePresenter {
}
