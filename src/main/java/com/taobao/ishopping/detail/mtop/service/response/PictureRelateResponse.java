/*
 * Wraps an mtop reply carrying a PictureRelateVO; getData delegates to getPictureRelateVO, so both
 * return the object setData stored.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import com.taobao.ishopping.detail.mtop.model.PictureRelateVO;

import mtopsdk.mtop.domain.BaseOutDo;

public class PictureRelateResponse extends BaseOutDo{

    private PictureRelateVO data;
    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        return getPictureRelateVO();
    }

    public PictureRelateVO getPictureRelateVO() {
        return data;
    }

    public void setData(PictureRelateVO data) {
        this.data = data;
    }
}
