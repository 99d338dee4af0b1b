/*
 * Lifecycle shared by every section presenter: it receives the sku model and display options, is
 * told to refresh, hears back presses and visibility changes, and is destroyed.
 */
package com.taobao.tao.sku.presenter.base;

import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.dto.DisplayDTO;

/**
 * sku 界面各区块的 presenter
 */
public interface IBasePresenter {

    void setSkuModel(NewSkuModel skuModel);

    void setDisplayDTO(DisplayDTO displayDTO);

    void notifyDataSetChanged();

    boolean onBack();

    void onInvisible();

    void onVisible();

    void destroy();
}
