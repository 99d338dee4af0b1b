/*
 * Wraps an mtop reply carrying a DetailVO, stored by setData and returned both by getDetailVO and
 * by the generic getData override.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import com.taobao.ishopping.detail.mtop.model.DetailVO;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop 单品详情信息结果集
 */
public class DetailInfoResponse extends BaseOutDo{

    private DetailVO data;

    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        return getDetailVO();
    }

    public DetailVO getDetailVO() {
        return data;
    }

    public void setData(DetailVO data) {
        this.data = data;
    }
}
