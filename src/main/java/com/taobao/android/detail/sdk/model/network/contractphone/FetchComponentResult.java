/*
 * Mtop response wrapper whose payload is a FetchComponentData.
 */
package com.taobao.android.detail.sdk.model.network.contractphone;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 接口返回的 data 为 FetchComponentData
 */
public class FetchComponentResult extends BaseOutDo {

    private FetchComponentData data;

    /**
     * Returns the typed payload; null until setData has been called.
     */
    @Override
    public FetchComponentData getData() {
        return data;
    }

    public void setData(FetchComponentData data) {
        this.data = data;
    }
}
