/*
 * Top-level sku screen contract that section views call: open a large image, go to buy, cart or
 * recommend, set the area, forward an action, finish or request close.
 */
package com.taobao.tao.sku.view;

import com.taobao.tao.sku.entity.dto.NotifyActionModel;
import com.taobao.tao.sku.entity.dto.SkuImageVO;

/**
 * sku 主界面，各区块视图通过它跳转和关闭
 */
public interface IMainView {

    void viewLargeImage(SkuImageVO imageModel);

    void naviToBuy();

    void naviToCart();

    void finishSku();

    void setArea(String areaId);

    void naviToRecommend();

    void onAction(NotifyActionModel actionModel);

    void requestClose();
}
