/*
 * Quantity presenter contract with one callback each for the increment and decrement buttons.
 */
package com.taobao.tao.sku.presenter.buynum;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IBuyNumPresenter extends IBasePresenter {

    void onIncrementBtnClicked();

    void onDecrementBtnClicked();
}
