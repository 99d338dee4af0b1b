/*
 * Adds to the base presenter contract a single callback for the choose-area button.
 */
package com.taobao.tao.sku.presenter.area;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IAreaPresenter extends IBasePresenter {

    void onChoseAreaBtnClicked();
}
