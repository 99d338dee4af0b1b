/*
 * Wraps one MTSourceDetailVO as the basic goods-info block of the detail list, with sort index
 * GOODS_INFO (1), the smallest value in BaseIndex, and view type view_type_detail_info. The
 * wrapped object can be swapped after construction through its setter, and a divider flag is kept
 * beside it.
 */
package com.taobao.ishopping.adapter.model.detail;

import com.taobao.ishopping.service.pojo.MTSourceDetailVO;

/**
 * 商品信息
 */
public class GoodsInfoData implements IDetailDataBlock {
    /**
     * Starts false and changes only through setIsShowBottomDivider; no constructor sets it.
     */
    private boolean isShowBottomDivider = false;

    // 商品基础信息
    private MTSourceDetailVO mtSourceDetailVO;

    public GoodsInfoData(MTSourceDetailVO mtSourceDetailVO) {
        this.mtSourceDetailVO = mtSourceDetailVO;
    }

    public MTSourceDetailVO getMtSourceDetailVO() {
        return mtSourceDetailVO;
    }

    public void setMtSourceDetailVO(MTSourceDetailVO mtSourceDetailVO) {
        this.mtSourceDetailVO = mtSourceDetailVO;
    }

    @Override
    public int getSortIndex() {
        return BaseIndex.GOODS_INFO;
    }

    @Override
    public ViewTypes getViewType() {
        return ViewTypes.view_type_detail_info;
    }

    public boolean isShowBottomDivider() {
        return isShowBottomDivider;
    }

    public void setIsShowBottomDivider(boolean isShowBottomDivider) {
        this.isShowBottomDivider = isShowBottomDivider;
    }
}
