/*
 * Quantity view contract: tip and number text, separate enabling of the plus and minus buttons,
 * and a maximum-exceeded error.
 */
package com.taobao.tao.sku.view.buynum;

import com.taobao.tao.sku.view.base.IBaseSkuView;

public interface IBuyNumView extends IBaseSkuView {

    void setBuyNumTip(String buyNumTip);

    void enableIncrementButton(boolean enable);

    void enableDecrementButton(boolean enable);

    void setBuyNumText(String buyNumText);

    void showExceedMaximumError();
}
