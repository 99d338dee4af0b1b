/*
 * Wraps an mtop reply carrying an ItemRelateVO, set through setData and read back either by
 * getItemRelateVO or by the generic getData.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import com.taobao.ishopping.detail.mtop.model.ItemRelateVO;

import mtopsdk.mtop.domain.BaseOutDo;

public class ItemRelateVOResponse extends BaseOutDo {

    private ItemRelateVO data;
    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        return getItemRelateVO();
    }

    public ItemRelateVO getItemRelateVO() {
        return data;
    }

    public void setData(ItemRelateVO data) {
        this.data = data;
    }
}
