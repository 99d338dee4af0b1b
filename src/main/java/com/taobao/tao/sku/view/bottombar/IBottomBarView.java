/*
 * Bottom bar view contract: apply a BottomBarStyleVO, navigate to buy or cart, finish the sku
 * screen, and show an error message.
 */
package com.taobao.tao.sku.view.bottombar;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.tao.sku.entity.bean.BottomBarStyleVO;

public interface IBottomBarView extends IBaseSkuView {

    void setBottomBarStyle(BottomBarStyleVO bottomBarStyleVO);

    void navi2buy();

    void navi2cart();

    void finishSku();

    void showCommonError(String errorMsg);
}
