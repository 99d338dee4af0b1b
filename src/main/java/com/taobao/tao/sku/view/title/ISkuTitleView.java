/*
 * Title view contract: preview picture URL with description, quantity text, choice tip, a
 * TitlePriceVO price, opening a large image, and dismiss.
 */
package com.taobao.tao.sku.view.title;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.tao.sku.entity.bean.TitlePriceVO;
import com.taobao.tao.sku.entity.dto.SkuImageVO;

public interface ISkuTitleView extends IBaseSkuView {

    void setPreviewPicUrl(String url, String desc);

    void setQuantity(String qString);

    void setChoiceTip(String choiceTip);

    void setPrice(TitlePriceVO priceVO);

    void viewLargeImage(SkuImageVO skuImageVO);

    void dismiss();
}
