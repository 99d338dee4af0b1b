/*
 * Property presenter contract with two click callbacks: one by property id and value id, one by a
 * single prop value id.
 */
package com.taobao.tao.sku.presenter.property;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IPropertyPresenter extends IBasePresenter {

    void onPropValueBtnClicked(String propId, String valueId, boolean clicked);

    void onPropValueBtnClicked(String propValueId, boolean checked);
}
