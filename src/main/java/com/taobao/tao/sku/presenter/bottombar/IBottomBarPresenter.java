/*
 * Bottom bar presenter contract: a style change plus one callback each for the buy, cart and
 * confirm buttons.
 */
package com.taobao.tao.sku.presenter.bottombar;

import com.taobao.tao.sku.presenter.base.IBasePresenter;

public interface IBottomBarPresenter extends IBasePresenter {

    void onBottomBarStyleChanged(String bottomBarStyle);

    void onBuyBtnClicked();

    void onCartBtnClicked();

    void onConfirmBtnClicked();
}
