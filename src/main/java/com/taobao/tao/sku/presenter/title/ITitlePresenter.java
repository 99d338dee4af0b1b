/*
 * Title presenter contract: callbacks for a click on the preview picture, passing its image, and
 * for the close button.
 */
package com.taobao.tao.sku.presenter.title;

import com.taobao.tao.sku.presenter.base.IBasePresenter;
import com.taobao.tao.sku.entity.dto.SkuImageVO;

public interface ITitlePresenter extends IBasePresenter {

    void onTitlePicClicked(SkuImageVO imageVO);

    void onCloseBtnClicked();
}
