/*
 * Wraps an mtop reply carrying an AttentionResult: setData stores it and getData returns it
 * through getAttentionResult, so code holding only a BaseOutDo reaches the payload.
 */
package com.taobao.ishopping.detail.mtop.service.response;

import com.taobao.ishopping.detail.mtop.model.AttentionResult;

import mtopsdk.mtop.domain.BaseOutDo;

public class AttentionResponse extends BaseOutDo {

    private AttentionResult data;

    /**
     * 返回mtop接口返回数据信息
     */
    @Override
    public Object getData() {
        return getAttentionResult();
    }

    public AttentionResult getAttentionResult() {
        return data;
    }

    public void setData(AttentionResult data) {
        this.data = data;
    }
}
